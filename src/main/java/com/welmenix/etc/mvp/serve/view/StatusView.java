package com.welmenix.etc.mvp.serve.view;

/**
 * View contract with an error text callback and onPageLoaded.
 */
public interface StatusView {
    void showError(final String fail);
    void onPageLoaded();
}
