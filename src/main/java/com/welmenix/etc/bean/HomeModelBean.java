/*
 * Describes one home-screen entry as an int resource id, a title and a mode id. The no-argument
 * constructor leaves resId at 0 and both strings null; the three-argument one sets all fields in
 * one step.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  首页功能入口
 */
public class HomeModelBean extends SerializableMarker {

    private int resId;
    private String title;
    private String modeId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModeId() {
        return modeId;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public HomeModelBean() {
    }

    public HomeModelBean(int resId, String title, String modeId) {
        this.resId = resId;
        this.title = title;
        this.modeId = modeId;
    }
}
