// Stand-in for AMap navigation (com.amap.api.navi, not served): plain stand-in, no route engine here.
package com.amap.api.navi;

public enum AmapNaviTheme {
    WHITE
}
