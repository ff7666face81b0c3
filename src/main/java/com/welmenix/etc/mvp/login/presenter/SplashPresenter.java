/*
 * Drives the splash screen for a weakly held LoginView. initAdvert sizes images, then shows either
 * the cached advert or a default image, and only afterwards asks AdvertCache to fetch an advert,
 * so this launch uses whatever was cached before the fetch. showAdvert sets playTime, which feeds
 * the countdown. onSplashFinish and navigateNext then pick the next screen from a stored flag.
 * loadTabPics and checkUpgrade issue independent network calls whose results go to the view or the
 * session.
 */
package com.welmenix.etc.mvp.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.login.model.AdvertBean;
import com.welmenix.etc.mvp.login.model.TabPicResponse;
import com.welmenix.etc.mvp.login.view.LoginView;
import com.welmenix.etc.util.AdvertCache;
import com.welmenix.etc.util.UserSession;

import kotlin.text.StringsKt;

public final class SplashPresenter extends WeakReferenceHolder<LoginView> {
    /**
     * Countdown length passed to showCountdown; it starts at 5 and is replaced by the advert's
     * play time only when a cached advert is shown.
     */
    private int playTime;
    private boolean splashFinished;

    public SplashPresenter() {
        this.playTime = 5;
    }

    public final void initAdvert() {
        AdvertCache advertCache = AdvertCache.getInstance();
        LoginView view = getRef();
        advertCache.computeImageSize(view.getContext());

        showAdvert();
        AdvertCache.getInstance().fetchAdvert(MyApplication.getInstance());
    }

    /**
     * Example: a cached type 2 advert that is not full, with image name "x", shows the default
     * image "splash_x" and then the advert image at the cached height. Unknown types show nothing
     * but still update playTime and the countdown.
     */
    private final void showAdvert() {
        LoginView view;
        if (AdvertCache.getInstance().hasCachedImage()) {
            AdvertBean advert = AdvertCache.getInstance().getAdvert();
            String path = AdvertCache.getInstance().getCachePath();
            AdvertCache advertCache;
            switch (advert.getType()) {
                case 1:
                case 2:
                    // A full image advert replaces the default image entirely, so no "splash_"
                    // background is shown beneath it.
                    if (advert.isFull()) {
                        view = getRef();
                        int type = advert.getType();
                        view.showSplashImage(type, path);
                        break;
                    }
                    view = getRef();
                    advertCache = AdvertCache.getInstance();
                    view.showDefaultImage("splash_" + advertCache.getImageName());

                    view = getRef();
                    advertCache = AdvertCache.getInstance();
                    view.showAdvertImage(advertCache.getImageHeight(), advert.getType(), path);
                    break;
                case 3:
                    view = getRef();
                    advertCache = AdvertCache.getInstance();
                    view.showDefaultImage("splash_" + advertCache.getImageName());
                    // a full-screen advert is shown without a height limit
                    int imageHeight = advert.isFull() ? -1 : AdvertCache.getInstance().getImageHeight();
                    view = getRef();
                    view.showAdvertVideo(imageHeight, path);
                    break;
                default:
                    break;
            }
            this.playTime = advert.getPlayTime();
        } else {
            view = getRef();
            AdvertCache advertCache = AdvertCache.getInstance();
            String imageName = advertCache.getImageName();
            view.showDefaultImage(imageName);
        }
        view = getRef();
        view.showCountdown(this.playTime);
    }

    /**
     * Only URLs starting with "http" (which includes "https", compared case-sensitively) act;
     * navigation to the next screen happens before the browser opens, so the app has moved on when
     * the user returns.
     */
    public final void onAdClick() {
        String clickUrl = AdvertCache.getInstance().getAdvert().getClickUrl();
        if (!TextUtils.isEmpty(clickUrl)) {
            if (StringsKt.startsWith(clickUrl, "http", false)) {
                navigateNext();
                LoginView view = getRef();
                view.openInBrowser(clickUrl);
            }
        }
    }

    /**
     * The view check comes first, so the flag stays false when the view is already gone.
     */
    public final void onSplashFinish() {
        if (getRef() == null) {
            return;
        }
        this.splashFinished = true;
        LoginView view = getRef();
        view.showSkipText();

        view = getRef();
        view.goToNextPage();
    }

    /**
     * Deletes the cached advert file before showing the default image, so the cached image is not
     * shown in its place.
     */
    public final void showDefaultImage() {
        AdvertCache.getInstance().deleteFile(AdvertCache.getInstance().getCachePath());
        LoginView view = getRef();
        AdvertCache advertCache = AdvertCache.getInstance();
        String imageName = advertCache.getImageName();
        view.showDefaultImage(imageName);
    }

    public final void navigateNext() {
        if (getRef() == null) {
            return;
        }
        // Defaults to false when the key is absent, which leads to openGuide.
        if (SpUtils.getBoolean("isFirstUse", "isFirstUse", false)) {
            // A stored true opens the main screen directly.
            LoginView view = getRef();
            view.openMain();
            return;
        }
        LoginView view = getRef();
        view.openGuide();
    }

    public final void skipSplash() {
        LoginView view = getRef();
        view.closeSplash();
    }

    public final void loadTabPics(Context context) {
        EtcApi.queryTabPic(context, new ResponseCallback<TabPicResponse>() {
            @Override
            public void onSuccess(TabPicResponse response) {
                // A null response is ignored without any callback to the view, unlike a failure,
                // which calls onTabPicsFailed.
                if (response != null) {
                    Logger.log("aaaa--->", JsonUtils.toJson(response));
                    if (getRef() != null) {
                        getRef().showTabPics(response);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                LoginView view = getRef();
                if (view != null) {
                    view.onTabPicsFailed();
                }
            }
        });
    }

    /**
     * Refreshes the session only when a token is held; RefreshSessionCallback stores the returned
     * user data.
     */
    public final void checkUpgrade(Context context) {
        if (UserSession.INSTANCE.hasToken()) {
            EtcApi.refreshSession(context, new RefreshSessionCallback());
        }
    }
}
