/*
 * Holds the request body for setting a first e-wallet password. Each field has a @SerializedName,
 * so under Gson the JSON keys are newpwd1, newpwd2, enrandom1, enrandom2 and randomid, not the
 * Java names. Renaming a field leaves the key unchanged, but editing an annotation changes what is
 * sent. The values come in pairs: one pair for the password and its confirmation, and one pair for
 * their encrypted forms.
 */
package com.welmenix.etc.mvp.ewallet.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.google.gson.annotations.SerializedName;

public class EWalletAddPasswordRequest extends SerializableMarker {

    @SerializedName("newpwd1")
    private String password;          //密码
    @SerializedName("newpwd2")
    private String confirmPassword;   //确认密码
    /**
     * enRandom and confirmEnRandom are both encrypted with the random factor named by randomId, so
     * all three belong to one random fetch.
     */
    @SerializedName("enrandom1")
    private String enRandom;        //使用随机因子加密的密码
    @SerializedName("enrandom2")
    private String confirmEnRandom; //使用随机因子加密的确认密码
    @SerializedName("randomid")
    private String randomId;        //随机因子

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getEnRandom() {
        return enRandom;
    }

    public void setEnRandom(String enRandom) {
        this.enRandom = enRandom;
    }

    public String getConfirmEnRandom() {
        return confirmEnRandom;
    }

    public void setConfirmEnRandom(String confirmEnRandom) {
        this.confirmEnRandom = confirmEnRandom;
    }

    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }
}
