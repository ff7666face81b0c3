/*
 * A request body for adding a vehicle: operstatus plus platenum and platecolor, all strings.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  添加车辆请求
 */
public class DriverAddVehRequest extends SerializableMarker {

    /**
     * ChangeBindingBankCardRequest has a field of the same name; the caller sets its value.
     */
    private String operstatus;
    private String platenum;
    private String platecolor;

    public String getOperstatus() {
        return operstatus;
    }

    public void setOperstatus(String operstatus) {
        this.operstatus = operstatus;
    }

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
}
