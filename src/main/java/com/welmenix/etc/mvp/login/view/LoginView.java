package com.welmenix.etc.mvp.login.view;

import android.content.Context;

import com.welmenix.etc.mvp.login.model.TabPicResponse;

import kotlin.Metadata;

/**
 * Callbacks a login screen implements. showErrorDialog takes an image height, an image view type
 * and an image path.
 */
@Metadata
public interface LoginView {

    void finishView();

    void showMessage( String uri);

    void goBack();

    void showLoading();

    void hideLoading();

    void showCountdown(int count);

    Context getContext();

    void showStatus(int height,  String path);

    void onTabPicsFailed();

    void onLoginSuccess();

    void showTabPics(TabPicResponse data);

    void showErrorDialog(int height, int imgViewType, String imgUrl);

    void showToast(String imageName);

    void showMessageWithCode(int imgViewType, String imgUrl);

}
