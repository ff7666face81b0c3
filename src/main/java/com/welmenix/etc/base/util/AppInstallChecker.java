package com.welmenix.etc.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.welmenix.etc.base.BaseApplication;

/**
 * 应用版本、手机信息与第三方应用（支付宝）是否安装
 */
public class AppInstallChecker {

    public static String getAppVersion() {
        try {
            Context context = BaseApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel() {
        return getAppVersion();
    }

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getPhoneSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static boolean isAppInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
