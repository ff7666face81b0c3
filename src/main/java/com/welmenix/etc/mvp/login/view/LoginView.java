package com.welmenix.etc.mvp.login.view;

import android.content.Context;

import com.welmenix.etc.mvp.login.model.TabPicResponse;

import kotlin.Metadata;

/**
 * Callbacks a login screen implements. showErrorDialog takes a message id, a count and a token.
 */
@Metadata
public interface LoginView {

    void finishView();

    void showMessage( String msg);

    void goBack();

    void showLoading();

    void hideLoading();

    void showCountdown(int percentDone);

    Context getRef();

    void showStatus(int id,  String msg);

    void clearInput();

    void onLoginSuccess();

    void showTabPics(TabPicResponse data);

    void showErrorDialog(int msgId, int count, String token);

    void showToast(String msg);

    void showMessageWithCode(int code, String msg);

}
