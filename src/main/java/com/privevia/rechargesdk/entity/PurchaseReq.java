/*
 * Holds the fields of one recharge request as plain strings, so a caller can fill them and pass
 * the object on whole. A caller can set each field directly or through its setter. The getters and
 * setters read and write the same public fields, so both ways of access always agree. Nothing is
 * copied or checked on the way. No value is parsed, trimmed or validated here: amounts, times and
 * keys stay exactly as set, and a field that is never set stays null. Because every instance field
 * is a String and the class is Serializable, an instance can go through Java serialization as is.
 */
package com.privevia.rechargesdk.entity;

import java.io.Serializable;

/**
 * @description 充值请求报文。
 */

public class PurchaseReq implements Serializable {

    /**
     * Java serialization compares this value with the one recorded in a serialized stream.
     * Changing it makes instances written under the old value fail to deserialize into this class.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Each field is public, mutable and starts as null. Assigning it directly or through its
     * setter has the same effect, and null is accepted either way.
     */
    public String userid;
    /**
     * deviceno here and deviceNo further down are two distinct fields with separate accessors
     * (getDeviceno and getDeviceNo). Writing one leaves the other unchanged, so the caller must
     * fill the one its reader expects.
     */
    public String deviceno;
    public String sessionId;
    public String rechargeplatform;
    public String loadtype;
    public String paytype;
    /**
     * money, payMoney and balance are kept as text, so no rounding, unit or range is applied here.
     * Whatever format the caller supplies is carried unchanged.
     */
    public String money;
    public String payMoney;
    public String balance;
    public String cardno;
    public String state;
    public String deviceType;
    public String deviceNo;
    public String chipType;
    public String cardArea;
    public String chipCompanyCode;
    public String deviceCompanyCode;
    public String algorithmId;
    public String applicationType;
    public String institutionCode;
    public String accountId;
    /**
     * tradetime is plain text with no format or clock applied; the caller decides how the time is
     * written.
     */
    public String tradetime;
    public String signdata;
    /**
     * msgtype here and msgType further down are separate fields, exposed by getMsgtype and
     * getMsgType, and they can hold different values at the same time.
     */
    public String msgtype;
    public String signRandom;
    public String random1;
    public String pkcs10;
    public String billno;
    /**
     * instructionResps and instructionRespsMac are stored independently, as are the other MAC and
     * signature strings. This class never computes or compares them against their values, so the
     * caller must set matching pairs itself.
     */
    public  String instructionResps;
    public  String masterkey;
    public  String authData;
    public  String tradeno;
    public  String clientHMAC ;
    public  String payaccount ;
    public  String barcodeJson ;
    public  String id;
    public  String orderJson;
    public  String undoMode;
    public  String clientCertificate;
    public  String instructionRespsMac ;
    public  String msgType ;
    /**
     * Every accessor in the class follows the plain JavaBean pattern: each getter returns the
     * field as stored, and each setter overwrites it, including with null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayaccount() {
        return payaccount;
    }

    public void setPayaccount(String payaccount) {
        this.payaccount = payaccount;
    }

    public String getClientHMAC() {
        return clientHMAC;
    }

    public void setClientHMAC(String clientHMAC) {
        this.clientHMAC = clientHMAC;
    }

    public String getInstructionResps() {
        return instructionResps;
    }

    public void setInstructionResps(String instructionResps) {
        this.instructionResps = instructionResps;
    }

    public String getMasterkey() {
        return masterkey;
    }

    public void setMasterkey(String masterkey) {
        this.masterkey = masterkey;
    }

    public String getAuthData() {
        return authData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public String getBarcodeJson() {
        return barcodeJson;
    }

    public void setBarcodeJson(String barcodeJson) {
        this.barcodeJson = barcodeJson;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    public String getUndoMode() {
        return undoMode;
    }

    public void setUndoMode(String undoMode) {
        this.undoMode = undoMode;
    }

    public String getClientCertificate() {
        return clientCertificate;
    }

    public void setClientCertificate(String clientCertificate) {
        this.clientCertificate = clientCertificate;
    }

    public String getInstructionRespsMac() {
        return instructionRespsMac;
    }

    public void setInstructionRespsMac(String instructionRespsMac) {
        this.instructionRespsMac = instructionRespsMac;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }
    public String getPkcs10() {
        return pkcs10;
    }

    public void setPkcs10(String pkcs10) {
        this.pkcs10 = pkcs10;
    }


    public String getRandom1() {
        return random1;
    }

    public void setRandom1(String random1) {
        this.random1 = random1;
    }


    public String getSignRandom() {
        return signRandom;
    }

    public void setSignRandom(String signRandom) {
        this.signRandom = signRandom;
    }









    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }









    public String getSigndata() {
        return signdata;
    }

    public void setSigndata(String signdata) {
        this.signdata = signdata;
    }


    public String getTradetime() {
        return tradetime;
    }

    public void setTradetime(String tradetime) {
        this.tradetime = tradetime;
    }





    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRechargeplatform() {
        return rechargeplatform;
    }

    public void setRechargeplatform(String rechargeplatform) {
        this.rechargeplatform = rechargeplatform;
    }

    public String getLoadtype() {
        return loadtype;
    }

    public void setLoadtype(String loadtype) {
        this.loadtype = loadtype;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getChipType() {
        return chipType;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public String getCardArea() {
        return cardArea;
    }

    public void setCardArea(String cardArea) {
        this.cardArea = cardArea;
    }

    public String getChipCompanyCode() {
        return chipCompanyCode;
    }

    public void setChipCompanyCode(String chipCompanyCode) {
        this.chipCompanyCode = chipCompanyCode;
    }

    public String getDeviceCompanyCode() {
        return deviceCompanyCode;
    }

    public void setDeviceCompanyCode(String deviceCompanyCode) {
        this.deviceCompanyCode = deviceCompanyCode;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getInstitutionCode() {
        return institutionCode;
    }

    public void setInstitutionCode(String institutionCode) {
        this.institutionCode = institutionCode;
    }

    /**
     * Static, so it is called on the class rather than an instance; it returns the same constant
     * 1L that serialization uses.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
