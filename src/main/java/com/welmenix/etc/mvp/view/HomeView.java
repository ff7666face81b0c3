/*
 * Declares callbacks for home-screen data: a permission response, a list of banner items or a
 * separate empty-banner signal, and a loan detail response.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.HomePemissionResponse;
import com.welmenix.etc.mvp.etc.model.LoanDetailResponse;
import com.welmenix.etc.mvp.serve.model.HighwayMianLunboResponse;

import java.util.List;

/**
 * 首页的View.
 */

public interface HomeView {
    //展示权力
    public void showPermission(HomePemissionResponse homePemissionResponse);
    public void showBanners(List<HighwayMianLunboResponse.Data.HighItem> list);
    public void showEmptyBanner();

    public void showLoanDetail(LoanDetailResponse loanDetailResponse);
}
