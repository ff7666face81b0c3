package com.welmenix.etc.mvp.view;

public interface ResultView {
    public void showError(String message);

    public void showMessage(String message);

    /**
     * Both onCardRead and hideLoading are declared; implementers must provide each.
     */
    public void onCardRead();

    public void hideLoading();

    public void onCardIssued();

    public void openActivateSuccess();
}
