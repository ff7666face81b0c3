/*
 * Filters an order-list query by plate number and check status; both are strings that stay null
 * unless set, and neither is checked here.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class EtcOrderListRequest extends SerializableMarker {

    private String platenum;
    private String checkstatus;

    public String getPlatenum() {
        return platenum;
    }

    public void setPlatenum(String platenum) {
        this.platenum = platenum;
    }

    public String getCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }
}
