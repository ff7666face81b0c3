/*
 * Carries the parameters of a request to start or stop a vehicle: plate number and color, the
 * requested operation status, a card id and an owner type. All five are strings that default to
 * null and are never validated, so whatever the caller sets goes out as is.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   : 启停车辆请求类
 */
public class OperateEtcRequest extends SerializableMarker {

    /**
     * platenum : string
     * platecolor : string
     * operstatus : string
     * etccardid : string
     * ownertype : string
     */

    private String platenum;
    /**
     * platenum and platecolor are set as a pair here, as in the bind, unbind and code requests
     * beside this class.
     */
    private String platecolor;
    /**
     * Free text; this class defines no allowed status values, so any value is taken unchecked.
     */
    private String operstatus;
    private String etccardid;
    private String ownertype;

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

    public String getOperstatus() {
        return operstatus;
    }

    public void setOperstatus(String operstatus) {
        this.operstatus = operstatus;
    }

    public String getEtccardid() {
        return etccardid;
    }

    public void setEtccardid(String etccardid) {
        this.etccardid = etccardid;
    }

    public String getOwnertype() {
        return ownertype;
    }

    public void setOwnertype(String ownertype) {
        this.ownertype = ownertype;
    }
}
