/*
 * A request body carrying the app's current version as a string for the version check.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  版本检查请求
 */
public class CheckVersionReq extends SerializableMarker {

    private String curVersion;

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }
}
