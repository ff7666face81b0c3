package com.welmenix.etc.mvp.serve.view;

import kotlin.Metadata;

/**
 * Page state callbacks: error text, two loading-hide variants, and an empty state.
 */
@Metadata
public interface PageStatusView {

    void showError(final String fail);

    void onPageLoaded();

    void hideLoading();

    void showEmpty();
}
