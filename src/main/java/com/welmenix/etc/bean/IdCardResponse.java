/*
 * Response model for an ID card recognition result: the nested data holds each recognised field as
 * an unvalidated string. Data is a non-static inner class, so it needs an outer instance to
 * construct, and every field is null until set.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  身份证识别结果
 */
public class IdCardResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private String name;
        private String sex;
        private String address;
        private String id_number;
        private String nation;
        /**
         * birth is kept as a string with no date parsing, so its format is whatever was set.
         */
        private String birth;
        /**
         * certno is stored separately from id_number; nothing here copies one into the other, so
         * callers read whichever one they need.
         */
        private String certno;
        /**
         * validitya and validityb are independent strings; no format or ordering between the two
         * is checked.
         */
        private String validitya;
        private String validityb;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getCertno() {
            return certno;
        }

        public void setCertno(String certno) {
            this.certno = certno;
        }

        public String getValiditya() {
            return validitya;
        }

        public void setValiditya(String validitya) {
            this.validitya = validitya;
        }

        public String getValidityb() {
            return validityb;
        }

        public void setValidityb(String validityb) {
            this.validityb = validityb;
        }
    }
}
