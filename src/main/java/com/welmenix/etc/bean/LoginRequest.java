/*
 * Holds the fields of a login call: username and password, logintype and verifytype, enrandom and
 * randomid, user type, code sequence, device tokens, uuid and msgcode. Every field is a String
 * with no default, and each setter stores its argument unchanged, so any field the caller skips
 * stays null. No field is derived from another here, and which ones a given login needs is left to
 * the caller.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class LoginRequest extends SerializableMarker {
    private String username;
    private String password;
    /**
     * logintype and verifytype are free strings; nothing here restricts them to known codes.
     */
    private String logintype;
    private String verifytype;
    private String enrandom;
    private String randomid;
    private String usertype;
    private String codeseq;
    /**
     * devicetokens holds one string despite its plural name and is not split or parsed here.
     */
    private String devicetokens;
    private String uuid;
    private String msgcode;

    public String getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(String msgcode) {
        this.msgcode = msgcode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getVerifytype() {
        return verifytype;
    }

    public void setVerifytype(String verifytype) {
        this.verifytype = verifytype;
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

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getCodeseq() {
        return codeseq;
    }

    public void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }

    public String getDevicetokens() {
        return devicetokens;
    }

    public void setDevicetokens(String devicetokens) {
        this.devicetokens = devicetokens;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
