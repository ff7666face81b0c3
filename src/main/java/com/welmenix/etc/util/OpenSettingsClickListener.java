/*
 * Opens the system's main Settings screen from the no-network dialog and then dismisses the
 * dialog; nothing here re-checks the network or retries the screen that was blocked.
 */
package com.welmenix.etc.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.welmenix.etc.base.util.ThrottleClickListener;
import com.welmenix.etc.base.view.CommonHintDialog;

public final class OpenSettingsClickListener extends ThrottleClickListener {

    OpenSettingsClickListener(final Activity activity, final CommonHintDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    final Activity activity;
    final CommonHintDialog dialog;

    @Override
    protected void onValidClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        dialog.dismiss();
    }
}
