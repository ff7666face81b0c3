/*
 * Holds a transfer request built by EWalletPresenter. It carries the amount as a string, the
 * password value from the view, its version encrypted with the random factor, and randomid, which
 * is filled from the presenter's cached random factor.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class EwalletTransferRequest extends SerializableMarker {

    private String amt; //金额
    private String pass; //密码
    private String enrandom; //使用随机因子加密后的密码
    private String randomid; //随机因子

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getEnrandom() {
        return enrandom;
    }

    public void setEnrandom(String enrandom) {
        this.enrandom = enrandom;
    }

    public String getRandomid() {
        return randomid;
    }

    public void setRandomid(String randomid) {
        this.randomid = randomid;
    }
}
