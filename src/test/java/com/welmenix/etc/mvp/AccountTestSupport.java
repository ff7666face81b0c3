package com.welmenix.etc.mvp;

import android.widget.TextView;

import com.welmenix.etc.R;

import org.robolectric.shadows.ShadowToast;

/** Reads what the app's custom toast (ToastUtil) shows. */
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
}
