/*
 * Declares callbacks to show an error message or to open device selection.
 */
package com.welmenix.etc.mvp.view;

/**
 * 错误
 */

public interface ErrorView {
    public void showError(String message);
    public void openChooseDevice();
}
