/*
 * Callback contract for a toast message, a received random identifier, and password being set.
 */
package com.welmenix.etc.mvp.ewallet.view;

public interface EWalletToastView {

    void showToastMessage(String msg);
    void onRandomReceived(String randomId);
    void onPasswordSet();
}
