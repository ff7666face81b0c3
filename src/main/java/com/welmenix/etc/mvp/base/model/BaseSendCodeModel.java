package com.welmenix.etc.mvp.base.model;

import java.io.Serializable;

/**
 * The SMS code and its sequence number that a send-code screen adds to the request it submits.
 */
public class BaseSendCodeModel implements Serializable {
    private String code;
    private String codeseq;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeseq() {
        return codeseq;
    }

    public void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }
}
