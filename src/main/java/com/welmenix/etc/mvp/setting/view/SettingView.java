/*
 * Four callbacks that report success, messages, errors and account cancellation to a view.
 */
package com.welmenix.etc.mvp.setting.view;

public interface SettingView {
    void onSuccess();

    void showMessage(String message);

    void showError(String message);

    void onAccountCancelled();
}
