/*
 * Holds the session token, user identifiers, profile strings and several int status flags in a
 * nested Data object. Strings default to null and ints to 0 until set, so a flag that reads 0
 * cannot be told apart from one never filled in. Data is a non-static inner class and needs an
 * outer instance to construct.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  登录 / 刷新会话返回的用户数据
 */
public class LoginResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {
        /**
         * token is just a stored string; nothing in this class saves it anywhere else or refreshes
         * it.
         */
        private String token;
        private String userId;
        /**
         * userId and uid are two separate fields; this class never derives one from the other.
         */
        private String uid;
        private String admdiv;
        private String userName;
        private String photo;
        private String nickname;
        private String sex;
        private String mobi;
        /**
         * updatepass is a string while passFlage is an int; they are separate fields and nothing
         * here links them.
         */
        private String updatepass;
        private int status;
        private int passFlage;
        private int isLogin;
        private int faceImageFlag;
        private int realtype;
        private int ewalletstatus;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAdmdiv() {
            return admdiv;
        }

        public void setAdmdiv(String admdiv) {
            this.admdiv = admdiv;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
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

        public String getMobi() {
            return mobi;
        }

        public void setMobi(String mobi) {
            this.mobi = mobi;
        }

        public String getUpdatepass() {
            return updatepass;
        }

        public void setUpdatepass(String updatepass) {
            this.updatepass = updatepass;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPassFlage() {
            return passFlage;
        }

        public void setPassFlage(int passFlage) {
            this.passFlage = passFlage;
        }

        public int getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(int isLogin) {
            this.isLogin = isLogin;
        }

        public int getFaceImageFlag() {
            return faceImageFlag;
        }

        public void setFaceImageFlag(int faceImageFlag) {
            this.faceImageFlag = faceImageFlag;
        }

        public int getRealtype() {
            return realtype;
        }

        public void setRealtype(int realtype) {
            this.realtype = realtype;
        }

        /**
         * The getter returns Integer while the field and setter use int, so the value is autoboxed
         * and is never null, reading 0 when unset. Compare it through intValue or equals, since ==
         * between two Integer objects compares references.
         */
        public Integer getEwalletstatus() {
            return ewalletstatus;
        }

        public void setEwalletstatus(int ewalletstatus) {
            this.ewalletstatus = ewalletstatus;
        }
    }
}
