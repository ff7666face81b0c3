package com.welmenix.etc.mvp.view;

public interface ResultView {
    public void showError(String message);

    public void showMessage(String message);

    /**
     * Both hideLoading3 and hideLoading are declared; implementers must provide each.
     */
    public void hideLoading3();

    public void hideLoading();

    public void showContent();

    public void showEmpty();
}
