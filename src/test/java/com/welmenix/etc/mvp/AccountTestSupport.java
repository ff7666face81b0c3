package com.welmenix.etc.mvp;

import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;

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

    /** Logs the user in as the login screen does (ApiTestSupport.signIn). */
    public static void loginAs(BackendServer server, BackendServer.User user) throws Exception {
        ApiTestSupport.signIn(server, user);
    }
}
