/*
 * Declares callbacks a screen implements to receive an association list with its count, errors,
 * load and network failures, unbind success and a user-change mark.
 */
package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.AssociateResponse;

import java.util.List;

/**
 * 填写关联界面的View.
 */

public interface AssociateView {
    public void showAssociateList(int count,List<AssociateResponse.Data.AssociateItem> itemList);
    public void showError(String message);
    public void onLoadFailed();
    public void showNetworkError();
    public void onUnbindSuccess();
    public void markUsersChanged();
}
