/*
 * Carries the plate number, plate color and numeric uid of a vehicle-unbind request, without
 * checking any of them.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   : 解绑车辆的请求类
 */
public class UnbindMsauserrelRequest extends SerializableMarker {

    /**
     * platenum : string
     * platecolor : string
     * uid : 0
     */

    private String platenum;
    private String platecolor;
    /**
     * A primitive int, so an unset uid is 0 rather than null, matching the sample in the key
     * sketch above.
     */
    private int uid;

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

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
