/*
 * Two callbacks the near-post fragment implements: one page of loaded posts, or an error message.
 */
package com.welmenix.etc.mvp.carcommunity.view;

import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;

import java.util.List;

public interface CarCommunityView {


    void showCarCommunities(List<CarCommunityBean> items);

    void showError(String message);
}
