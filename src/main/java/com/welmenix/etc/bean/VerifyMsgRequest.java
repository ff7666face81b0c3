/*
 * Request holder pairing a phone number with a code sequence string, both null until set and
 * passed through unchanged.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  短信验证码请求
 */
public class VerifyMsgRequest extends SerializableMarker {

    private String phoneno;
    private String codeseq;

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
}
