/*
 * Mutable form object for a feedback submission. It holds the contact, type and description text,
 * a state number, and up to four attached files: one video and three pictures. Every field has a
 * plain getter and setter. Nothing here links state to the files that are set, so the caller must
 * keep the two consistent.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  意见反馈表单：文字字段与图片/视频文件（state 0 无附件，1 图片，2 视频）
 */
public class FeedBackRequest extends SerializableMarker {
    private String contact;
    private String type;
    private String description;
    /**
     * A primitive int starts at 0, the no-attachment value, until setState is called.
     */
    private int state;
    /**
     * Every file field starts null, and any picture that is never set stays null.
     */
    private java.io.File video;
    private java.io.File picture1;
    private java.io.File picture2;
    private java.io.File picture3;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public java.io.File getVideo() {
        return video;
    }

    public void setVideo(java.io.File video) {
        this.video = video;
    }

    public java.io.File getPicture1() {
        return picture1;
    }

    public void setPicture1(java.io.File picture1) {
        this.picture1 = picture1;
    }

    public java.io.File getPicture2() {
        return picture2;
    }

    public void setPicture2(java.io.File picture2) {
        this.picture2 = picture2;
    }

    public java.io.File getPicture3() {
        return picture3;
    }

    public void setPicture3(java.io.File picture3) {
        this.picture3 = picture3;
    }
}
