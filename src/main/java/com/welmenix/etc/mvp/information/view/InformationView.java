/*
 * Callbacks for the information list: a page of rows to show, or failure text; InformationFragment
 * implements both.
 */
package com.welmenix.etc.mvp.information.view;

import com.welmenix.etc.mvp.information.model.InformationResponse;

import java.util.List;

/**
 * 资讯列表
 */
public interface InformationView {

    void showInformationList(List<InformationResponse.Data.InformationItem> informationList);

    void showError(String fail);
}
