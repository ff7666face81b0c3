package com.welmenix.etc.mvp.serve.view;

/**
 * View contract that shows an error text and declares onPageLoaded.
 */
public interface RetryErrorView {
    void showError(final String fail);
    void onPageLoaded();
}
