/*
 * Request holder for changing profile fields: a phone number with an SMS code and its sequence,
 * plus photo, nickname and sex, all strings. Nothing checks which fields are set, so unset ones
 * stay null.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  用户信息修改请求
 */
public class UserUpdateRequest extends SerializableMarker {

    private String mobi;
    private String msgcode;
    /**
     * codeseq is held apart from msgcode; both are carried as given and neither is derived here.
     */
    private String codeseq;
    private String photo;
    private String nickname;
    private String sex;

    public String getMobi() {
        return mobi;
    }

    public void setMobi(String mobi) {
        this.mobi = mobi;
    }

    public String getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public String getCodeseq() {
        return codeseq;
    }

    public void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
