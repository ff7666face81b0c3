/*
 * Callbacks for a paged list: items, network error, no results, load-more failure, location
 * request and end of data.
 */
package com.welmenix.etc.mvp.carcommunity.view;

import java.util.ArrayList;

public interface CommunityPageView {
    void showItems(ArrayList<?> arrayList1);

    void showNetworkError();

    void showNoResults();

    void onLoadMoreFailed();

    void requestLocation();

    void showNoMoreData();
}
