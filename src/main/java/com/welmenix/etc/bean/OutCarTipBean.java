/*
 * Holds one tip as three strings: a number label, a description and a title. Since num is a
 * string, any ordering by it is textual, and the full constructor takes num, des, title in that
 * order, with title last.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  出行提示项
 */
public class OutCarTipBean extends SerializableMarker {

    private String num;
    private String des;
    private String title;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OutCarTipBean() {
    }

    public OutCarTipBean(String num, String des, String title) {
        this.num = num;
        this.des = des;
        this.title = title;
    }
}
