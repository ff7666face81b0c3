package com.welmenix.etc.mvp.login.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * The splash advert the server hands out (unlogin/queryadvert); kept as JSON in SP advert/data.
 */
public class AdvertBean extends SerializableMarker {
    private String url;
    private int type;
    private boolean full;
    private int playTime;
    private String clickUrl;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isFull() {
        return full;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
