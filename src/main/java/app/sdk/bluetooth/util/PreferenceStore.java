/*
 * Lazily creates one process-wide holder of the private SharedPreferences file "bt_device" and
 * hands it out; callers read and write through the public preferences field.
 */
package app.sdk.bluetooth.util;

import android.content.Context;
import android.content.SharedPreferences;

// 保存连接过的蓝牙设备
public class PreferenceStore {
    private static PreferenceStore instance;
    public SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("bt_device", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold the caller's Activity;
            // the context passed on any later call is ignored.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }
}
