/*
 * Declares what a pass history view must offer its presenter: a Context, display of multi-type
 * history items, pass records, and a plate list with its current plate. It also covers load-more
 * completion, messages, errors, and clearing or empty-state control.
 */
package com.welmenix.etc.mvp.traffic.view;

import android.content.Context;

import com.welmenix.etc.bean.EtcListResponse;
import com.welmenix.etc.mvp.traffic.model.PassHistoryInfoResponse;

import java.util.List;

public interface PassHistoryInfoView {

    Context getContext();

    void showHistoryItems(Boolean enable, Boolean isEnded, List<com.chad.library.adapter.base.entity.MultiItemEntity> linkedList);

    void showPassHistory(List<PassHistoryInfoResponse.PassHistoryInfo> data);

    void showPlateList(List<EtcListResponse.Data.DataItem> plateList, String currentPlate);

    void showMessage(String number);

    void onLoadMoreEnded(String plateDetailInfo, Boolean enable);

    void showError(String errorMsg);

    void hideLoadingAndEmptyViews();

    void clearHistory();

    void showEmptyView();
}
