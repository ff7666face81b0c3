/*
 * Carries the fields for resetting a forgotten e-wallet password through a phone verification
 * code. It holds the new password entered twice and its encrypted pair, both tied to randomid. It
 * also holds the cell number, the code the user typed and codeseq, the serial number of the code
 * that was sent. No field has @SerializedName, so under Gson the field names are the JSON keys.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class EWalletForgetPwdRequest extends SerializableMarker {

    //cell	手机号	string
    //codeseq	验证码序列号	string
    //newpwd1	新密码，第一次输入	string
    //newpwd2	新密码，第二次输入	string

    private String verificationcode;  //验证码
    private String cell;  //手机号
    /**
     * codeseq and verificationcode go together: the serial number names the code that the typed
     * value answers.
     */
    private String codeseq;  //验证码序列号
    private String enrandom1;        //使用随机因子加密的密码
    private String enrandom2;        //使用随机因子加密的确认密码
    private String randomid;           //随机因子
    private String newpwd1;            //新密码，第一次输入
    private String newpwd2;            //新密码，第二次输入

    public String getVerificationcode() {
        return verificationcode;
    }

    public void setVerificationcode(String verificationcode) {
        this.verificationcode = verificationcode;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getCodeseq() {
        return codeseq;
    }

    public void setCodeseq(String codeseq) {
        this.codeseq = codeseq;
    }

    public String getRandomid() {
        return randomid;
    }

    public void setRandomid(String randomid) {
        this.randomid = randomid;
    }

    public String getNewpwd1() {
        return newpwd1;
    }

    public void setNewpwd1(String newpwd1) {
        this.newpwd1 = newpwd1;
    }

    public String getNewpwd2() {
        return newpwd2;
    }

    public void setNewpwd2(String newpwd2) {
        this.newpwd2 = newpwd2;
    }

    public String getEnrandom1() {
        return enrandom1;
    }

    public void setEnrandom1(String enrandom1) {
        this.enrandom1 = enrandom1;
    }

    public String getEnrandom2() {
        return enrandom2;
    }

    public void setEnrandom2(String enrandom2) {
        this.enrandom2 = enrandom2;
    }
}
