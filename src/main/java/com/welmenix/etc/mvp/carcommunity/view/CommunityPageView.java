package com.welmenix.etc.mvp.carcommunity.view;

import e.g_2;

import java.util.ArrayList;
import java.util.Objects;

@g_2
public interface CommunityPageView {
    void showItems(ArrayList<Objects> arrayList1);

    void showLoadingView();

    void hideLoadingView();

    void showRetry();

    void showEmptyState();

    void onRefreshFinished();
}
