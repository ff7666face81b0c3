/*
 * Two callbacks: a page finished loading, or an error text.
 */
package com.welmenix.etc.mvp.serve.view;

public interface SimpleLoadView {
    void onPageLoaded();

    void showError(String fail);
}
