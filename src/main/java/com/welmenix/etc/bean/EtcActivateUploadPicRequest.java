/*
 * Request holder for one activation photo: the list number it belongs to, a picture type and the
 * picture data, all strings. Because picData is a String, image bytes must be turned into text by
 * the caller before setPicData.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  激活照片上传
 */
public class EtcActivateUploadPicRequest extends SerializableMarker {

    private String listNo;
    private String picType;
    private String picData;

    public String getListNo() {
        return listNo;
    }

    public void setListNo(String listNo) {
        this.listNo = listNo;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getPicData() {
        return picData;
    }

    public void setPicData(String picData) {
        this.picData = picData;
    }
}
