/*
 * Gathers strings that describe the client: the channel from a base module resource, the version
 * name from the package manager, the device model and OS release from Build, and whether the
 * Alipay package is present.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.R;

/**
 * 应用与设备信息：渠道、版本、机型、系统，以及支付宝是否安装
 */
public class AppInstallChecker {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static String getChannel() {
        Context context = BaseApplication.getInstance();
        return context.getString(R.string.app_channel);
    }

    /**
     * If the lookup of the app's own package fails, the result is an empty string, not null.
     */
    public static String getAppVersion() {
        Context context = BaseApplication.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Presence is tested by asking for the package's info; a NameNotFoundException means the
     * package is absent.
     */
    public static boolean isAlipayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
