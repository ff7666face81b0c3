// Stands in for the face SDK's (cn.lansatec, not served) screen helper: the display width.
package cn.lansatec.libproject.util;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
