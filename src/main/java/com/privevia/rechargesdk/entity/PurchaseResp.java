/*
 * Carries the fields of one recharge response: public String fields plus two Integer limits. Each
 * field can be read directly or through its getter and replaced through its setter. Nothing is
 * parsed or checked here, so a field left unset stays null. toString renders a fixed subset of the
 * fields in declaration order. The class is Serializable, so a whole instance can pass through
 * Java serialization.
 */
package com.privevia.rechargesdk.entity;

import java.io.Serializable;

/**
 * @description 充值应答报文
 */

public class PurchaseResp implements Serializable {

    /**
     * Serialization version. Changing it stops streams written under the old value from being read
     * back into this class.
     */
    public static final long serialVersionUID = 1L;

    public String code;
    public String sessionId;
    /**
     * serverCertificate and serverCert (declared further down) are separate fields with separate
     * accessors; a value set in one is not visible through the other.
     */
    public String serverCertificate;
    public String signServerCer;
    public String random2;
    public String serverHMAC;
    public String instructions;

    /**
     * instructionsMac, workkeyMac and mackeyMac are held beside the values they pair with but are
     * never compared with them in this class. Any check happens in the code that reads this
     * object.
     */
    public String instructionsMac;
    public String signdata;
    public String workkey;

    public String workkeyMac;
    public String mackey;
    public String mackeyMac;

    public String billno;
    /**
     * The two limits are boxed Integers, so unlike an int they can be null when not supplied.
     * Unboxing a null limit in arithmetic or a comparison such as rechargeUpperLimit > x throws
     * NullPointerException.
     */
    public Integer rechargeUpperLimit;
    public Integer rechargeDownLimit;
    public String amount;
    public String message;
    public String barcodeDesc;

    public String orderId;
    /**
     * This field and every field declared after it, through splitMoney, are not appended by
     * toString. They never appear in its output unless an append is added there.
     */
    public String serverCert;

    public String data;
    public String ansData;
    public String deviceCert;
    public String deviceNo;
    public String returnMoney;
    public String currentTime;

    public String validityDate;

    public String splitMoney;

    public String getSplitMoney() {
        return splitMoney;
    }

    public void setSplitMoney(String splitMoney) {
        this.splitMoney = splitMoney;
    }

    public String getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(String returnMoney) {
        this.returnMoney = returnMoney;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }


    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAnsData() {
        return ansData;
    }

    public void setAnsData(String ansData) {
        this.ansData = ansData;
    }

    public String getDeviceCert() {
        return deviceCert;
    }

    public void setDeviceCert(String deviceCert) {
        this.deviceCert = deviceCert;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /**
     * This method and getSerialversionuid below both return the identical constant 1L, so either
     * spelling gives the same result.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    public String getServerCert() {
        return serverCert;
    }

    public void setServerCert(String serverCert) {
        this.serverCert = serverCert;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBarcodeDesc() {
        return barcodeDesc;
    }

    public void setBarcodeDesc(String barcodeDesc) {
        this.barcodeDesc = barcodeDesc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Integer getRechargeUpperLimit() {
        return rechargeUpperLimit;
    }

    public void setRechargeUpperLimit(Integer rechargeUpperLimit) {
        this.rechargeUpperLimit = rechargeUpperLimit;
    }

    public Integer getRechargeDownLimit() {
        return rechargeDownLimit;
    }

    public void setRechargeDownLimit(Integer rechargeDownLimit) {
        this.rechargeDownLimit = rechargeDownLimit;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getServerHMAC() {
        return serverHMAC;
    }

    public void setServerHMAC(String serverHMAC) {
        this.serverHMAC = serverHMAC;
    }

    public String getInstructionsMac() {
        return instructionsMac;
    }

    public void setInstructionsMac(String instructionsMac) {
        this.instructionsMac = instructionsMac;
    }

    public String getSigndata() {
        return signdata;
    }

    public void setSigndata(String signdata) {
        this.signdata = signdata;
    }

    public String getWorkkeyMac() {
        return workkeyMac;
    }

    public void setWorkkeyMac(String workkeyMac) {
        this.workkeyMac = workkeyMac;
    }

    public String getMackeyMac() {
        return mackeyMac;
    }

    public void setMackeyMac(String mackeyMac) {
        this.mackeyMac = mackeyMac;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getServerCertificate() {
        return serverCertificate;
    }

    public void setServerCertificate(String serverCertificate) {
        this.serverCertificate = serverCertificate;
    }

    public String getSignServerCer() {
        return signServerCer;
    }

    public void setSignServerCer(String signServerCer) {
        this.signServerCer = signServerCer;
    }

    public String getRandom2() {
        return random2;
    }

    public void setRandom2(String random2) {
        this.random2 = random2;
    }


    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getWorkkey() {
        return workkey;
    }

    public void setWorkkey(String workkey) {
        this.workkey = workkey;
    }

    public String getMackey() {
        return mackey;
    }

    public void setMackey(String mackey) {
        this.mackey = mackey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Builds text such as PurchaseResp{code='00', sessionId='...', ...} in declaration order
        // from code through orderId. String fields are wrapped in single quotes. A null field
        // prints as the word null, so an unset code gives code='null'. Values are not escaped, so
        // a value containing a quote is shown unchanged.
        final StringBuilder sb = new StringBuilder("PurchaseResp{");
        sb.append("code='").append(code).append('\'');
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append(", serverCertificate='").append(serverCertificate).append('\'');
        sb.append(", signServerCer='").append(signServerCer).append('\'');
        sb.append(", random2='").append(random2).append('\'');
        sb.append(", serverHMAC='").append(serverHMAC).append('\'');
        sb.append(", instructions='").append(instructions).append('\'');
        sb.append(", instructionsMac='").append(instructionsMac).append('\'');
        sb.append(", signdata='").append(signdata).append('\'');
        sb.append(", workkey='").append(workkey).append('\'');
        sb.append(", workkeyMac='").append(workkeyMac).append('\'');
        sb.append(", mackey='").append(mackey).append('\'');
        sb.append(", mackeyMac='").append(mackeyMac).append('\'');
        sb.append(", billno='").append(billno).append('\'');
        // The Integer limits are appended without quotes, so 500 prints as rechargeUpperLimit=500
        // and an unset limit prints as rechargeUpperLimit=null.
        sb.append(", rechargeUpperLimit=").append(rechargeUpperLimit);
        sb.append(", rechargeDownLimit=").append(rechargeDownLimit);
        sb.append(", amount='").append(amount).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", barcodeDesc='").append(barcodeDesc).append('\'');
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
