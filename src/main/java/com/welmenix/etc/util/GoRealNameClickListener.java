/*
 * Moves the user from the real-name prompt to NewRealNameActivity and then dismisses the prompt;
 * the start carries no extras, no request code and no session check, unlike openRealName, which
 * requires login.
 */
package com.welmenix.etc.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;
import com.welmenix.etc.mvp.setting.view.NewRealNameActivity;

public final class GoRealNameClickListener extends ThrottleClickListener {

    GoRealNameClickListener(final Activity activity, final CommonHintDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    final Activity activity;
    final CommonHintDialog dialog;

    @Override
    protected void onValidClick(View v) {
        Intent intent = new Intent(activity, NewRealNameActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
