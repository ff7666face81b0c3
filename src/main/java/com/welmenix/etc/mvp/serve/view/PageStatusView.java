package com.welmenix.etc.mvp.serve.view;

import e.g_2;

/**
 * Page state callbacks: error text, two loading-hide variants, and an empty state.
 */
@g_2
public interface PageStatusView {

    void showError(final String fail);

    void hideLoading3();

    void hideLoading();

    void showEmpty();
}
