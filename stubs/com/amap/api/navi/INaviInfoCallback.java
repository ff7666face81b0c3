// Plain stand-in for the AMap navigation SDK (com.amap.api.navi, not served): a navigation engine and renderer,
// which cannot run on this host. Only the members the app calls.
package com.amap.api.navi;

import android.view.View;

import com.amap.api.navi.model.AMapNaviLocation;

public interface INaviInfoCallback {
    void onInitNaviFailure();

    void onGetNavigationText(String text);

    void onLocationChange(AMapNaviLocation location);

    void onArriveDestination(boolean arrived);

    void onStartNavi(int type);

    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);

    void onStopSpeaking();

    void onReCalculateRoute(int type);

    void onExitPage(int pageType);

    void onStrategyChanged(int strategy);

    void onArrivedWayPoint(int wayPointIndex);

    void onMapTypeChanged(int mapType);

    View getCustomNaviView();

    View getCustomNaviBottomView();
}
