/*
 * Callback contract for a screen: one failure message for code verification, reset success or
 * failure, sent code, general errors.
 */
package com.welmenix.etc.mvp.ewallet.view;

public interface EWalletCardView {
    void showVerifyCodeFailed(String message);

    void showResetFailed();
    void onCodeSent();
    void showResetSuccess();
    void showError(String message);
}
