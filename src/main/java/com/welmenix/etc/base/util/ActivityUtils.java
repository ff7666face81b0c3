package com.welmenix.etc.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * 页面状态
 */
public class ActivityUtils {

    /**
     * False when the context is a destroyed Activity. Finishing is not asked: the splash reports itself finishing
     * all along (so no loading dialog covers it), and its tab icons and session refresh must still arrive.
     */
    public static boolean isActive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed();
        }
        return context != null;
    }
}
