/*
 * Callback contract for a detail screen: show wallet information or an error message.
 */
package com.welmenix.etc.mvp.ewallet.view;

public interface EWalletDetailView {
    void showError(String message);

    void showWalletInfo();
}
