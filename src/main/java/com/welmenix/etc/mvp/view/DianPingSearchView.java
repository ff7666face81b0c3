package com.welmenix.etc.mvp.view;

import com.welmenix.etc.bean.DianPingSearchResponse;

/**
 * 点评搜索的View.
 */

public interface DianPingSearchView {
    /**
     * Results arrive as one response object; onSessionSuccess tells that the token is ready.
     */
    public void showDianPingSearch(DianPingSearchResponse dianPingSearchResponse);
    public void onSessionSuccess();
}
