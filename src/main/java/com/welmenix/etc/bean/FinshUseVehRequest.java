/*
 * Identifies one vehicle by plate number and plate colour; both strings start null and are passed
 * through unchanged, so an unset one stays null.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class FinshUseVehRequest extends SerializableMarker {

    private String platenum;
    private String platecolor;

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
