/*
 * Holds an ETC card's bank binding details as seven strings: accNo1, acctNo, acctType,
 * bankCardType, brandColor, cardNum and plateNo. Each has a getter and a setter that store the
 * value without checks.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  ETC 卡更换绑定银行卡
 */
public class ChangeBindingBankCardBean extends SerializableMarker {

    /**
     * accNo1 and acctNo are separate fields; setting one leaves the other as it was.
     */
    private String accNo1;
    private String acctNo;
    private String acctType;
    private String bankCardType;
    private String brandColor;
    private String cardNum;
    private String plateNo;

    public String getAccNo1() {
        return accNo1;
    }

    public void setAccNo1(String accNo1) {
        this.accNo1 = accNo1;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public String getBrandColor() {
        return brandColor;
    }

    public void setBrandColor(String brandColor) {
        this.brandColor = brandColor;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
