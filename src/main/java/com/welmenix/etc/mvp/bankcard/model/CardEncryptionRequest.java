/*
 * Holds ten string fields describing a card applicant and the order they belong to, read and
 * written only through plain getter and setter pairs with no checks or conversions. Nothing in the
 * class encrypts or transforms a value: each is stored exactly as set. Any field that is never set
 * stays null, so whatever reads the object must cope with null in each field.
 */
package com.welmenix.etc.mvp.bankcard.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  申请信用卡的加密请求（客户信息）
 */
public class CardEncryptionRequest extends SerializableMarker {
    /**
     * Every field is a String, including cardType and carCheckResult, so codes and results are
     * compared as text; a setter stores null or empty input unchanged.
     */
    private String customerName;
    private String cardType;
    private String cardNumber;
    private String phone;
    private String channelSource;
    private String address;
    private String carNo;
    private String carCheckResult;
    private String cardProductCode;
    private String orderNum;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarCheckResult() {
        return carCheckResult;
    }

    public void setCarCheckResult(String carCheckResult) {
        this.carCheckResult = carCheckResult;
    }

    public String getCardProductCode() {
        return cardProductCode;
    }

    public void setCardProductCode(String cardProductCode) {
        this.cardProductCode = cardProductCode;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
