/*
 * Callback contract for reporting a password change, its failure, or an error message.
 */
package com.welmenix.etc.mvp.ewallet.view;

public interface EWalletLoadingView {
    void showError(String message);
    void onPasswordChanged();
    void showChangeFailed();
}
