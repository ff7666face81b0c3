/*
 * Callbacks the transfer screen implements, letting a presenter supply card data, return a random
 * key with the amount, and report outcomes.
 */
package com.welmenix.etc.mvp.ewallet.view;

public interface TransferMoneyView {
    void setCardInfo(String bankName, String bankCode, double balance);
    void submitTransfer(String randomKey, double amount);

    void onTransferSuccess() ;
    void showErrorDialog(String message);

    void showToastMessage(String msg);
    void showFailureDialog(String message);

    void closePage();
}
