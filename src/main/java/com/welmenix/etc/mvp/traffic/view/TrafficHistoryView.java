/*
 * Declares the callbacks through which the presenter reports to the pass history screen: vehicle
 * list ready, a page of records, a finished request, and errors.
 */
package com.welmenix.etc.mvp.traffic.view;

import com.welmenix.etc.mvp.traffic.model.TrafficHistoryResponse;

import java.util.List;

/**
 * @Description 通行历史界面
 */
public interface TrafficHistoryView {

    void onEtcListLoaded();

    void showTrafficRecords(List<TrafficHistoryResponse.Data.TrafficRecord> records);

    void showRefreshState(String message);

    void showError(String errorMsg);

    void showNetworkError();

}
