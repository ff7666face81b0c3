/*
 * Declares callbacks that report a successful apply or an error message.
 */
package com.welmenix.etc.mvp.view;

/**
 * 消息列表的View.
 */

public interface MessageView {
    public void onApplySuccess();

    public void showError(String message);
}
