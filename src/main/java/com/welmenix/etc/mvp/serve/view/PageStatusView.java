package com.welmenix.etc.mvp.serve.view;

/**
 * Page state callbacks: error text, a loaded page, a failed load and an empty state.
 */
public interface PageStatusView {

    void showError(final String fail);

    void onPageLoaded();

    void showEmptyState();

    void onAllPagesLoaded();
}
