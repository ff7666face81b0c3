/*
 * Callbacks the real-name presenter drives: show an error dialog, and signal a register check.
 */
package com.welmenix.etc.mvp.view.realname;

/**
 * 实名认证View
 */
public interface FaceRecognitionView {

    void showErrorDialog(String msg);

    void onRegisterChecked();
}
