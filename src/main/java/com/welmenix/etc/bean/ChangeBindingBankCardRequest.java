/*
 * A request body for binding a bank card: bankno, cardno, cardtype, phone, the vehicle's platenum
 * and platecolor, etcCardId and operstatus. All are strings with plain accessors, and any value,
 * null included, is stored as given.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  绑定银行卡请求
 */
public class ChangeBindingBankCardRequest extends SerializableMarker {

    private String bankno;
    private String cardno;
    private String cardtype;
    private String phone;
    private String platenum;
    private String platecolor;
    private String etcCardId;
    /**
     * DriverAddVehRequest carries a field of the same name; both are plain strings the caller
     * sets.
     */
    private String operstatus;

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlatenum() {
        return platenum;
    }

    public void setPlatenum(String platenum) {
        this.platenum = platenum;
    }

    public String getPlatecolor() {
        return platecolor;
    }

    public void setPlatecolor(String platecolor) {
        this.platecolor = platecolor;
    }

    public String getEtcCardId() {
        return etcCardId;
    }

    public void setEtcCardId(String etcCardId) {
        this.etcCardId = etcCardId;
    }

    public String getOperstatus() {
        return operstatus;
    }

    public void setOperstatus(String operstatus) {
        this.operstatus = operstatus;
    }
}
