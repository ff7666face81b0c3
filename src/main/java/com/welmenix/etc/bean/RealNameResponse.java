/*
 * Response model whose nested data holds a name and sex as strings and realType as an int.
 * realType is primitive, so it reads 0 when unset instead of null, and Data needs an outer
 * instance to construct.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  实名认证结果
 */
public class RealNameResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data extends SerializableMarker {

        private String peopleName;
        private String sex;
        private int realType;

        public String getPeopleName() {
            return peopleName;
        }

        public void setPeopleName(String peopleName) {
            this.peopleName = peopleName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getRealType() {
            return realType;
        }

        public void setRealType(int realType) {
            this.realType = realType;
        }
    }
}
