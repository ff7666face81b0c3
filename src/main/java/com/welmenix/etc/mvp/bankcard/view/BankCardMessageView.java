/*
 * Callbacks reporting a bind success, a sent code, errors and messages.
 */
package com.welmenix.etc.mvp.bankcard.view;

public interface BankCardMessageView {

    void onBindSuccess();

    void onCodeSent();

    void showError(String error);

    void showMessage(String message);

}
