/*
 * Carries the fields for checking a phone verification code: phone number, codeseq, the
 * verification code and a device number. All four are strings with no validation, so null values
 * pass through unchanged.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   : 验证手机验证码请求实体
 */
public class VerifyMsgWithCodeRequest extends SerializableMarker {

    /**
     * phoneno : string
     * codeseq : string
     * verifycode : string
     */

    private String phoneno;
    /**
     * Kept as an opaque string; nothing here pairs it with a sent code.
     */
    private String codeseq;
    private String verifycode;
    /**
     * The one field missing from the key sketch above; it is a plain string like the rest.
     */
    private String deviceNumber;

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getCodeseq() {
        return codeseq;
    }

    public void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
