package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.DianPingSearchResponse;

/**
 * 点评搜索的View.
 */

public interface DianPingSearchView {
    /**
     * Results arrive as one response object. showLoading has no matching hide method.
     */
    public void showDianPingSearch(DianPingSearchResponse dianPingSearchResponse);
    public void onSessionSuccess();
}
