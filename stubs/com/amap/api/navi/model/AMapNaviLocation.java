// Plain stand-in for the AMap navigation SDK (com.amap.api.navi, not served): a navigation engine and renderer,
// which cannot run on this host. Only the members the app calls.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
