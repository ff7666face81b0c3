/*
 * Holds a single access_token string with its getter and setter.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  点评开放平台会话
 */
public class DianPingSessionResponse extends SerializableMarker {

    /**
     * Stored as given; nothing here checks or refreshes it.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
