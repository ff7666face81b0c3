package com.welmenix.etc.base.util;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {

    /**
     * 界面已关闭时不再回调结果；非Activity的Context总是有效
     */
    public static boolean isActive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
