/*
 * Provides static wrappers that read and write SharedPreferences files named by spName, opened
 * from the application instance. Each method is synchronized on the class, so calls from different
 * threads run one at a time. Writes use apply, which updates memory at once and saves to disk in
 * the background. Getters without a default fall back to "" for strings and 0 for longs.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmenix.etc.base.BaseApplication;

/**
 * 获取保存的数据
 */

public class SpUtils {

    /**
     * This mode is passed to every getSharedPreferences call here; MODE_PRIVATE limits the files
     * to this app.
     */
    private static int sharedPrefsMode = Context.MODE_PRIVATE;
    public synchronized static void putString(String spName, String key, String content) {
        BaseApplication.getInstance().getSharedPreferences(spName,
                sharedPrefsMode).edit().putString(key, content).apply();
    }

    /**
     * content is unboxed, so a null Boolean throws NullPointerException. The same holds for
     * putLong and for null defaults passed to getBoolean and getLongOrDefault.
     */
    public synchronized static void putBoolean(String spName, String key, Boolean content) {
        BaseApplication.getInstance().getSharedPreferences(spName,
                sharedPrefsMode).edit().putBoolean(key, content).apply();
    }


    public synchronized static void putLong(String spName, String key, Long content) {
        BaseApplication.getInstance().getSharedPreferences(spName,
                sharedPrefsMode).edit().putLong(key, content).apply();
    }


    public synchronized static String getString(String spName, String key) {
        return getStringOrDefault(spName, key, "");
    }

    public synchronized static String getStringOrDefault(String spName, String key,
                                                         String defaultContent) {
        return BaseApplication.getInstance().getSharedPreferences(spName,
                sharedPrefsMode).getString(key, defaultContent);
    }

    public synchronized static boolean getBoolean(String spName, String key,
                                                   Boolean defaultContent) {
        return BaseApplication.getInstance().getSharedPreferences(spName,
                sharedPrefsMode).getBoolean(key, defaultContent);
    }

    public synchronized static Long getLong(String spName, String key) {
        return getLongOrDefault(spName, key, 0L);
    }

    public synchronized static Long getLongOrDefault(String spName, String key,
                                                     Long defaultContent) {
        return BaseApplication.getInstance().getSharedPreferences(spName,
                sharedPrefsMode).getLong(key, defaultContent);
    }

    public synchronized static void removeKey(String spName,String key){
        SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(spName,
                sharedPrefsMode);
        // The edit is made only when the key exists, so removing an absent key writes nothing.
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply();
        }

    }
}
