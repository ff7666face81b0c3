package com.welmenix.etc.mvp.carcommunity.view;

import java.util.ArrayList;

public interface CommunityPageView {
    void showItems(ArrayList<?> arrayList1);

    void showLoadingView();

    void hideLoadingView();

    void showRetry();

    void showEmptyState();

    void onRefreshFinished();
}
