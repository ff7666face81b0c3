package com.welmenix.etc.mvp.ewallet.view;

/**
 * Card screen callbacks: success with card number, refresh, loading, errors.
 */
public interface EWalletCardView {
    void showSuccess(String cardsNo);

    void onRefresh();
    void onCodeSent();
    void showLoading();
    void showError(String message);
}
