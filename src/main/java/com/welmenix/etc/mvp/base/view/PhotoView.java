/*
 * Declares callbacks through which a view is told to finish, show messages, phone screens or
 * agreement text.
 */
package com.welmenix.etc.mvp.base.view;

public interface PhotoView {
    void finishWithResult(int resultCode);

    void showError(String msg);

    void onCodeSent(String phone);

    void showToastMessage(String msg);

    void showPhoneInput();

    void showBoundPhone();

    void showAgreementText();

    void openEWalletOpen();
}
