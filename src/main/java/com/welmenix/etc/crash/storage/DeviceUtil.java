/*
 * Static helpers that read device state through Android system services: a minute-precision
 * timestamp, whether the active network is Wi-Fi or mobile, a used/total RAM string and the
 * ANDROID_ID setting. A missing service or value becomes false or an empty string rather than
 * null.
 */
package com.welmenix.etc.crash.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备信息：当前时间、网络类型、内存占用、设备标识
 */
public class DeviceUtil {

    public static String getCurrentTime() {
        // A new formatter per call keeps SimpleDateFormat instances unshared between threads; the
        // output is 12 digits down to the minute.
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date());
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network is checked, so isWifiConnected reads false whenever a mobile
        // network is the active one.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static String getRamUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return "";
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long used = info.totalMem - info.availMem;
        // Shifting by 20 divides by 1,048,576 and drops the remainder: total 4,294,967,296 with
        // 1,073,741,824 available gives "3072M/4096M".
        return (used >> 20) + "M/" + (info.totalMem >> 20) + "M";
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
