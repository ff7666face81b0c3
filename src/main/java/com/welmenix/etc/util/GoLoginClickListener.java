/*
 * Sends a guest from the login prompt to LoginActivity and starts it before dismissing the dialog;
 * the plain startActivity call returns no result to the screen that asked for login.
 */
package com.welmenix.etc.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.login.view.LoginActivity;

public final class GoLoginClickListener extends ThrottleClickListener {
    GoLoginClickListener(final Activity activity, final CommonHintDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    final Activity activity;
    final CommonHintDialog dialog;

    @Override
    protected void onValidClick(View v) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
