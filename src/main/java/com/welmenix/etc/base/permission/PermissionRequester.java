/*
 * Checks each requested permission. When any is missing, it adds a headless fragment that asks the
 * system for all of them and reports back once. The result map is built up front and shared with
 * that fragment, which rewrites the entries for the names the system returns. The callback gets
 * one entry per requested permission, in request order, and entries that were already granted keep
 * state 4.
 */
package com.welmenix.etc.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 动态权限申请：已授予的权限直接回调（状态 4），其余通过一个无界面的 Fragment 申请，
 * 结果为 2 授予、3 拒绝且不再询问、1 拒绝。
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "PermissionRequester";
    /**
     * Tags the fragment's request so that results carrying other request codes are ignored.
     */
    private static final int REQUEST_CODE = 0x5a;

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public interface PermissionCallback {
        void onPermissionResult(Map<String, DynamicPermissionEntity> result);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(PermissionCallback callback, String... permissions) {
        Map<String, DynamicPermissionEntity> result = new LinkedHashMap<>();
        boolean allGranted = true;
        for (String permission : permissions) {
            DynamicPermissionEntity entity = new DynamicPermissionEntity();
            entity.setPermissionName(permission);
            if (hasPermission(activity, permission)) {
                entity.setPermissionState(4);
            } else {
                allGranted = false;
            }
            result.put(permission, entity);
        }
        // An empty permissions array also ends here, giving an immediate callback with an empty
        // map.
        if (allGranted) {
            callback.onPermissionResult(result);
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // The data travels in plain fields, not arguments, so a fragment the system re-creates has
        // null fields; onCreate then sends no request and the result handler returns early.
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.result = result;
        fragment.permissions = permissions;
        // Not committed now: a request may come from a fragment callback while the manager runs a transaction.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        Map<String, DynamicPermissionEntity> result;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            for (int i = 0; i < names.length; i++) {
                DynamicPermissionEntity entity = result.get(names[i]);
                if (entity == null) continue;
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    entity.setPermissionState(2);
                } else if (!shouldShowRequestPermissionRationale(names[i])) {
                    entity.setPermissionState(3);
                } else {
                    entity.setPermissionState(1);
                }
            }
            callback.onPermissionResult(result);
            // Clearing the callback makes the handler one-shot, so a second result is dropped.
            callback = null;
            // getFragmentManager is null once the fragment is detached, and then the fragment is
            // not removed.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
