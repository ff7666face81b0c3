/*
 * Declares a broad set of user-screen callbacks: four message channels, dialog and list signals, a
 * user-update response, no-card and no-ETC notices, and three separate base-response callbacks,
 * which lets one implementer tell three results apart.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.bean.UserUpdateReponse;

/**
 * 用户通用的View.
 */

public interface UserView {


    public void showError(String message);

    public void showMessage(String message);

    public void showWarning(String message);

    public void showTip(String message);

    public void showAgreementDialog();

    public void showEtcList();

    /**
     * 展示修改结果
     * @param userUpdateReponse
     */
    public void showUserUpdate(UserUpdateReponse userUpdateReponse);
    public void showNoBankCard(String name);
    public void showNoEtc(String message);

    public void showBaseResult(BaseResponse baseResponse);

    public void showSecondaryResult(BaseResponse baseResponse);

    public void showThirdResult(BaseResponse baseResponse);

    public void showCardList();
}
