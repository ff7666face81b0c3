/*
 * A plain holder of string fields for a card operation request, filled through setters and handed
 * to EtcApi.operateCard. BindCardPresenter fills one for binding, and CardListPresenter.deleteCard
 * sends whichever instance its caller built.
 */
package com.welmenix.etc.mvp.bankcard.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class BindCardRequest extends SerializableMarker {
    private String cardno;
    // 卡类型: 1 借记卡, 3 信用卡
    private String cardtype;
    private String cardphone;
    private String cardalias;
    /**
     * AddBankCardActivity sets this to an empty string before binding.
     */
    private String defaultflag;
    /**
     * AddBankCardActivity sets "003" for every bind.
     */
    private String bankid;
    /**
     * BindCardPresenter.bindCard sets "1".
     */
    private String operatype;
    private String cardname;
    /**
     * Holds the SMS code. AddBankCardActivity only passes it on once the entered code is at least
     * 6 characters long.
     */
    private String verficode;
    /**
     * BindCardPresenter uses "105" here and for the verification-code request in sendVerifyCode,
     * so both requests carry the same sequence value.
     */
    private String codeseq;
    /**
     * Has a setter but no getter. bindCard writes "2".
     */
    private String version;

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardphone() {
        return cardphone;
    }

    public void setCardphone(String cardphone) {
        this.cardphone = cardphone;
    }

    public String getCardalias() {
        return cardalias;
    }

    public void setCardalias(String cardalias) {
        this.cardalias = cardalias;
    }

    public String getDefaultflag() {
        return defaultflag;
    }

    public void setDefaultflag(String defaultflag) {
        this.defaultflag = defaultflag;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getOperatype() {
        return operatype;
    }

    public void setOperatype(String operatype) {
        this.operatype = operatype;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getVerficode() {
        return verficode;
    }

    public void setVerficode(String verficode) {
        this.verficode = verficode;
    }

    public String getCodeseq() {
        return codeseq;
    }

    public void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }

    /**
     * Writes version, which no getter in this class reads back.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
