/*
 * Opens the speech helper screen once audio recording permission is granted, through openChecked
 * with login required, so a guest still gets the login dialog; on denial it does nothing.
 */
package com.welmenix.etc.util;

import android.support.v4.app.FragmentActivity;

import com.welmenix.etc.mvp.lab.activity.SpeechHelperActivity;
import com.welmenix.etc.util.permission.PermissionHelper;

public final class SpeechPermissionCallback implements PermissionHelper.PermissionCallback {
    SpeechPermissionCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    final FragmentActivity activity;

    @Override
    public void onPermissionsGranted(String... perimssons) {
        ActivityNavigator.openChecked(ActivityNavigator.INSTANCE, activity, SpeechHelperActivity.class, true);
    }

    @Override
    public void onPermissionsDenied(String... perimssons) {
    }
}
