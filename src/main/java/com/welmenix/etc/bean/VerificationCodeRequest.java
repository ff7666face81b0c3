/*
 * Parameters for sending a verification code: a phone number, a vcode and the vehicle's plate
 * color and number, added on top of whatever BaseSendCodeModel supplies.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.mvp.base.model.BaseSendCodeModel;

/**
 * desc   : 发送验证码请求的参数类
 */
public class VerificationCodeRequest extends BaseSendCodeModel {

    /**
     * telphone : string
     */
    private String telphone;
    /**
     * vcode, platecolor and platenum are absent from the key sketch above, which lists only
     * telphone.
     */
    private String vcode;

    private String platecolor;
    private String platenum;

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getVcode() { return vcode; }

    public void setVcode(String vcode) { this.vcode = vcode; }

    public String getPlatecolor() { return platecolor; }

    public void setPlatecolor(String platecolor) { this.platecolor = platecolor; }

    public String getPlatenum() { return platenum; }

    public void setPlatenum(String platenum) { this.platenum = platenum; }
}
