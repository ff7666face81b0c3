/*
 * Response model whose nested data returns the phone number, sex, photo and nickname as strings.
 * Each stays null until set, and Data is a non-static inner class, so it is built through an outer
 * instance.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  用户信息修改结果
 */
public class UserUpdateReponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private String mobi;
        private String sex;
        /**
         * photo is a string here, as in the update request, so the same value type passes both
         * ways with no conversion.
         */
        private String photo;
        private String nickname;

        public String getMobi() {
            return mobi;
        }

        public void setMobi(String mobi) {
            this.mobi = mobi;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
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
    }
}
