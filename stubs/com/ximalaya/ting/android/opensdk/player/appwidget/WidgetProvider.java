// Stand-in for the radio SDK (com.ximalaya, not served): the dp to px helper of its player widget.
package com.ximalaya.ting.android.opensdk.player.appwidget;

import android.content.Context;

public class WidgetProvider {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
