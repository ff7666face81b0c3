/*
 * A response with one person's certificate details, name, idno, sex and photo, all strings inside
 * data. Data is an inner class.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  证件信息
 */
public class CertificationEntity extends BaseResponse {

    /**
     * Public as well as behind getData and setData, so code may read or replace it either way.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private String name;
        private String idno;
        private String sex;
        private String photo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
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
    }
}
