/*
 * Names the app's folders. The picture and tabbar paths come from FileUtils, which creates them on
 * each call, while the download path is a bare relative string that creates nothing.
 */
package com.welmenix.etc.base.util;

import android.content.Context;

import java.io.File;

public class PathUtils {

    public static String getPicDir() {
        return FileUtils.getOrCreateDir("pic");
    }

    public static String getDownloadDir() {
        return (File.separator + "etc" + File.separator + "download" + File.separator);
    }

    public static String getTabbarDir(Context context) {
        return FileUtils.getOrCreateFilesDir(context, "tabbar");
    }
}
