package com.welmenix.etc.mvp.login.view;

import android.content.Context;

import com.welmenix.etc.mvp.login.model.TabPicResponse;

/**
 * Callbacks a login screen implements. showAdvertImage takes an image height, an image view type
 * and an image path.
 */
public interface LoginView {

    void showSkipText();

    void openInBrowser( String uri);

    void openMain();

    void closeSplash();

    void goToNextPage();

    void showCountdown(int count);

    Context getContext();

    void showAdvertVideo(int height,  String path);

    void onTabPicsFailed();

    void openGuide();

    void showTabPics(TabPicResponse data);

    void showAdvertImage(int height, int imgViewType, String imgUrl);

    void showDefaultImage(String imageName);

    void showSplashImage(int imgViewType, String imgUrl);

}
