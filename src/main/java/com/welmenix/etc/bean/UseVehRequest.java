/*
 * Carries the four string parameters of a bind-vehicle request: plate number, plate color, card id
 * and bank card number. Nothing is validated, so null or empty values pass through unchanged.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   : 绑定车辆请求类
 */
public class UseVehRequest extends SerializableMarker {

    /**
     * platenum : string
     * platecolor : string
     * etccardid : string
     * bankcardno : string
     */

    private String platenum;
    private String platecolor;
    private String etccardid;
    /**
     * Stores the bank card number exactly as given; no masking or formatting is applied here.
     */
    private String bankcardno;

    public String getPlatenum() {
        return platenum;
    }

    public void setPlatenum(String platenum) {
        this.platenum = platenum;
    }

    public String getPlatecolor() {
        return platecolor;
    }

    public void setPlatecolor(String platecolor) {
        this.platecolor = platecolor;
    }

    public String getEtccardid() {
        return etccardid;
    }

    public void setEtccardid(String etccardid) {
        this.etccardid = etccardid;
    }

    public String getBankcardno() {
        return bankcardno;
    }

    public void setBankcardno(String bankcardno) {
        this.bankcardno = bankcardno;
    }
}
