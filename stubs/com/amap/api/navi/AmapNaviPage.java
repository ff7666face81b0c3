// Plain stand-in for the AMap navigation SDK (com.amap.api.navi, not served): a navigation engine and renderer,
// which cannot run on this host. Only the members the app calls.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** No route page can be drawn here: reports that navigation could not start. */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        if (callback != null) {
            callback.onInitNaviFailure();
        }
    }
}
