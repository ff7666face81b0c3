// Stand-in for AMap navigation (com.amap.api.navi, not served): plain stand-in, no route engine here.
// The route page is not shown; the caller is told the page could not start its navigation.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        if (callback != null) {
            callback.onInitNaviFailure();
        }
    }
}
