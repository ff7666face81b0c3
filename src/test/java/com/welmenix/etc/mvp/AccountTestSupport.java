package com.welmenix.etc.mvp;

import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.bean.LoginResponse;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Reads what the app's custom toast (ToastUtil) shows; logs a user in as the login screen does. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** The text of the latest ToastUtil toast, or null when none was shown. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Starts a server session for the user and keeps it in the app's UserSession (named by class
     * name: it joins the build with the screens), sending its token as the app's session header (ApiTestSupport.signIn).
     */
    public static void loginAs(BackendServer server, BackendServer.User user) throws Exception {
        final String token = ApiTestSupport.signIn(server, user);
        LoginResponse.Data data = new LoginResponse().new Data();
        data.setToken(token);
        data.setUid(user.uid);
        data.setUserId(user.userId);
        data.setMobi(user.mobi);
        data.setUserName(user.userName);
        data.setRealtype(user.realtype);
        Class<?> session = Class.forName("com.welmenix.etc.util.UserSession");
        session.getMethod("saveUserData", LoginResponse.Data.class).invoke(session.getField("INSTANCE").get(null), data);
    }
}
