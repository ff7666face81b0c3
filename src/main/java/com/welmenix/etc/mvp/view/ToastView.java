package com.welmenix.etc.mvp.view;

/**
 * Toast 栏的View.
 */

public interface ToastView {
    /**
     * Errors are reported as text; hideLoading3 is the only loading callback here.
     */
    public void showError(String message);
    public void hideLoading3();
}
