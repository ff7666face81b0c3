/*
 * Waits for camera and storage permission, then opens the card scan screen for a result, using the
 * request code given by requestCardScan. On grant it fills a Bundle of scan options (frame colors,
 * hint text and font, orientation, image output paths and flags) and launches through the
 * navigator's static wrapper, so no login check applies. On denial it does nothing, and the caller
 * gets no scan result.
 */
package com.welmenix.etc.util;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.util.permission.PermissionHelper;
import com.intsig.ccrengine.ISCardScanActivity;

public final class CardScanPermissionCallback implements PermissionHelper.PermissionCallback {
    CardScanPermissionCallback(FragmentActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    final FragmentActivity activity;
    final int requestCode;

    @Override
    public void onPermissionsGranted(String... perimssons) {
        Bundle params = new Bundle();
        params.putInt("EXTRA_KEY_COLOR_MATCH", Color.RED);
        params.putInt("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
        params.putString("EXTRA_KEY_TIPS", "请将银行卡放在框内识别");
        params.putString("EXTRA_KEY_APP_KEY", "YOUR_CARD_SCAN_APP_KEY");
        params.putBoolean("EXTRA_KEY_GET_NUMBER_IMG", true);
        params.putString("EXTRA_KEY_ORIENTATION", "ORIENTATION_HORIZONTAL");
        // Both image paths sit in the directory that FileUtils.getOrCreateDir returns for
        // "is_card", and every grant reuses the same two file names.
        params.putString("EXTRA_KEY_GET_TRIMED_IMG", FileUtils.getOrCreateDir("is_card") + "/trimedcard.jpg");
        params.putString("EXTRA_KEY_GET_ORIGINAL_IMG", FileUtils.getOrCreateDir("is_card") + "/origianlcard.jpg");
        params.putInt("EXTRA_KEY_TIPS_FONT_SIZE", 23);
        params.putInt("EXTRA_KEY_TIPS_FONT_COLOR", Color.WHITE);
        params.putBoolean("EXTRA_KEY_BOOL_FLAG_SECURE", true);
        ActivityNavigator.openWithBundleForResult(ActivityNavigator.INSTANCE, activity, ISCardScanActivity.class, params, requestCode);
    }

    @Override
    public void onPermissionsDenied(String... perimssons) {
    }
}
