package com.welmenix.etc.mvp.view;

/**
 * Toast 栏的View.
 */

public interface ToastView {
    /**
     * Errors are reported as text; showSubmitSuccess reports a finished submit.
     */
    public void showError(String message);
    public void showSubmitSuccess();
}
