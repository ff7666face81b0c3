package com.welmenix.etc.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * 页面状态
 */
public class ActivityUtils {

    /**
     * False when the context is an Activity that is finishing or destroyed.
     */
    public static boolean isActive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
