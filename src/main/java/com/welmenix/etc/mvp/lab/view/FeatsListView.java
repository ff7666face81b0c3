/*
 * View callbacks for medal results: an error message, or the MedallistBean list from
 * FeatsListModel.
 */
package com.welmenix.etc.mvp.lab.view;

import com.welmenix.etc.mvp.lab.model.FeatsListModel;

import java.util.List;

public interface FeatsListView {

    void showError(String msg);

    void showMedals(List<FeatsListModel.DataBean.MedallistBean> data);

}
