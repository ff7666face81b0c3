/*
 * Carries the fields for changing an e-wallet password. It holds the old password and the new one
 * entered twice, and each has a version encrypted with the random factor in randomid. No field has
 * @SerializedName, so under Gson the field names themselves are the JSON keys, and renaming a
 * field changes what is sent.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class EWalletChangePwdRequest extends SerializableMarker {

    private String oldpwd;            //旧密码
    /**
     * enrandomold is the encrypted form of oldpwd, just as enrandom1 and enrandom2 pair with
     * newpwd1 and newpwd2. All three use the same randomid.
     */
    private String enrandomold;        //使用随机因子加密的旧密码
    private String newpwd1;            //新密码，第一次输入
    private String newpwd2;            //新密码，第二次输入
    private String enrandom1;          //使用随机因子加密的密码
    private String enrandom2;        //使用随机因子加密的确认密码
    private String randomid;           //随机因子

    public String getOldpwd() {
        return oldpwd;
    }

    public void setOldpwd(String oldpwd) {
        this.oldpwd = oldpwd;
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

    public String getEnrandomold() {
        return enrandomold;
    }

    public void setEnrandomold(String enrandomold) {
        this.enrandomold = enrandomold;
    }
}
