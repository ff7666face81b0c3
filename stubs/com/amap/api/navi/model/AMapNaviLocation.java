// Stand-in for AMap navigation (com.amap.api.navi, not served): plain stand-in, no route engine here.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
