package com.welmenix.etc.mvp.carcommunity.view;

import kotlin.Metadata;

import java.util.ArrayList;
import java.util.Objects;

@Metadata
public interface CommunityPageView {
    void showItems(ArrayList<Objects> arrayList1);

    void showLoadingView();

    void hideLoadingView();

    void showRetry();

    void showEmptyState();

    void onRefreshFinished();
}
