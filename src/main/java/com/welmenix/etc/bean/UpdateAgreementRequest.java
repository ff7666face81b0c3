/*
 * Carries the single string isagree for the agreement request; its accepted values are not defined
 * here.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   : 同意协议请求类
 */
public class UpdateAgreementRequest extends SerializableMarker {

    private String isagree;

    public String getIsagree() {
        return isagree;
    }

    public void setIsagree(String isagree) {
        this.isagree = isagree;
    }
}
