/*
 * Holds the fields that PasswordRemoteModel.submitForgetPassword posts to "unlogin/uppw". These
 * are user and verify types, a user id, a new password and its repeat, msgcode and vcode, a device
 * number, a login type, two en-prefixed strings, a random id and codeseq. usertype and logintype
 * default to "3" and verifytype to "2", and every other field starts as an empty string. Apart
 * from the null checks in two setters, the class only stores values and validates nothing.
 */
package com.welmenix.etc.mvp.password.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

import kotlin.jvm.internal.Intrinsics;

public final class ForgetPasswordRequest extends SerializableMarker {
    /**
     * These defaults hold until a setter replaces them, because the constructor assigns nothing.
     */
    private String usertype = "3";
    private String verifytype = "2";
    private String userid = "";

    private String newPass = "";
    private String newPass2 = "";

    private String msgcode = "";

    private String vcode = "";

    private String deviceNumber = "";

    private String logintype = "3";

    /**
     * This request carries two en-prefixed fields and no old-password field, while EditRequest
     * carries three of them plus oldPass.
     */
    private String enrandom = "";

    private String enrandom2 = "";

    private String randomid = "";

    private String codeseq = "";

    public ForgetPasswordRequest() {
    }

    public final String getUsertype() {
        return this.usertype;
    }

    /**
     * This setter and setVerifytype pass their value through Intrinsics.checkParameterIsNotNull first. setLogintype here does
     * not, unlike EditRequest.setLogintype.
     */
    public final void setUsertype(String usertype) {
        Intrinsics.checkParameterIsNotNull(usertype, "<set-?>");
        this.usertype = usertype;
    }

    public final String getVerifytype() {
        return this.verifytype;
    }

    public final void setVerifytype(String verifytype) {
        Intrinsics.checkParameterIsNotNull(verifytype, "<set-?>");
        this.verifytype = verifytype;
    }

    public final String getUserid() {
        return this.userid;
    }

    /**
     * Setters without a check store null as given, so a null argument replaces the empty default.
     */
    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final String getNewPass() {
        return this.newPass;
    }

    public final void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public final String getNewPass2() {
        return this.newPass2;
    }

    public final void setNewPass2(String newPass2) {
        this.newPass2 = newPass2;
    }

    public final String getMsgcode() {
        return this.msgcode;
    }

    public final void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public final String getVcode() {
        return this.vcode;
    }

    public final void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public final String getDeviceNumber() {
        return this.deviceNumber;
    }

    public final void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public final String getLogintype() {
        return this.logintype;
    }

    public final void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public final String getEnrandom() {
        return enrandom;
    }

    public final void setEnrandom(String enrandom) {
        this.enrandom = enrandom;
    }

    public final String getEnrandom2() {
        return enrandom2;
    }

    public final void setEnrandom2(String enrandom2) {
        this.enrandom2 = enrandom2;
    }

    public final String getRandomid() {
        return randomid;
    }

    public final void setRandomid(String randomid) {
        this.randomid = randomid;
    }

    public final String getCodeseq() {
        return codeseq;
    }

    public final void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }
}
