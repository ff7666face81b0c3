/*
 * Reads system bar heights in pixels from framework dimension resources.
 */
package com.welmenix.etc.base.util;

import android.content.Context;

import java.lang.reflect.Field;

public class DisplayUtils {

    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;
        Object dimenInstance = null;
        Field field = null;
        int resourceId = 0, statusBarHeight = 0;
        try {
            // Reads the resource id of status_bar_height from the internal R$dimen class by
            // reflection; any failure prints the stack and returns -1.
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimenInstance = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is absent, which maps to a height of 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

}
