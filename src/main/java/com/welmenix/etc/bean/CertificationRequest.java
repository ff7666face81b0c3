/*
 * A request body with three strings, code, phone and codeseq, and plain getters and setters.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  证件变更请求
 */
public class CertificationRequest extends SerializableMarker {

    /**
     * code and codeseq are set separately; nothing here ties one to the other.
     */
    private String code;
    private String phone;
    private String codeseq;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCodeseq() {
        return codeseq;
    }

    public void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }
}
