/*
 * Wraps PermissionRequester for a FragmentActivity. Each request method hands a fixed group of
 * runtime permissions to request, which turns the per-permission result map into one call on the
 * PermissionCallback given to the constructor. requestPermission handles the overlay permission
 * separately through system settings. Companion builds the intent for the app's details page in
 * system settings.
 */
package com.welmenix.etc.util.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.welmenix.etc.base.permission.DynamicPermissionEntity;
import com.welmenix.etc.base.permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按用途申请权限组，全部授予时回调 onPermissionsGranted，否则回调 onPermissionsDenied（带上被拒绝的权限）
 */
public class PermissionHelper {

    public static final Companion Companion = new Companion();

    private final FragmentActivity activity;
    private final PermissionCallback callback;

    public PermissionHelper(FragmentActivity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface PermissionCallback {
        /**
         * Gets every permission of the requested group.
         */
        void onPermissionsGranted(String... permissions);

        /**
         * Gets only the permissions that were refused.
         */
        void onPermissionsDenied(String... permissions);
    }

    public void requestCameraAndStoragePermission(int requestCode) {
        request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void requestLocationPermission(int requestCode) {
        request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void requestRecordAudioPermission(int requestCode) {
        request(Manifest.permission.RECORD_AUDIO);
    }

    public void requestRecordCameraPermission(int requestCode) {
        request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public void requestStoragePermission(int requestCode) {
        request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The overlay permission (drawing over other apps), which is granted in the system settings.
     */
    public void requestPermission() {
        // Before API 23 the overlay permission comes with the install, so only newer systems check
        // canDrawOverlays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            callback.onPermissionsGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
        } else {
            // Reported as denied at once, before the settings screen opens; nothing here reports
            // again when the user comes back, so a later grant is seen only by calling this method
            // again.
            callback.onPermissionsDenied(Manifest.permission.SYSTEM_ALERT_WINDOW);
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    private void request(final String... permissions) {
        new PermissionRequester(activity).request(new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionResult(Map<String, DynamicPermissionEntity> result) {
                List<String> denied = new ArrayList<>();
                for (String permission : permissions) {
                    DynamicPermissionEntity entity = result.get(permission);
                    // A permission missing from the result map counts as refused, the same as an
                    // inactive one. For example, asking for location with fine granted and coarse
                    // refused calls onPermissionsDenied(ACCESS_COARSE_LOCATION).
                    if (entity == null || !entity.isActive()) denied.add(permission);
                }
                if (denied.isEmpty()) {
                    // When all are granted, the callback gets the whole group in the order asked.
                    callback.onPermissionsGranted(permissions);
                } else {
                    callback.onPermissionsDenied(denied.toArray(new String[0]));
                }
            }
        }, permissions);
    }

    public static class PermissionIntents {
        /**
         * Points the system's application details screen at the given package.
         */
        public static Intent getAppSettingsIntent(String packageName) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            return intent;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the same intent as PermissionIntents.getAppSettingsIntent, reachable through
         * PermissionHelper.Companion.
         */
        public Intent createAppSettingsIntent(String packageName) {
            return PermissionIntents.getAppSettingsIntent(packageName);
        }
    }
}
