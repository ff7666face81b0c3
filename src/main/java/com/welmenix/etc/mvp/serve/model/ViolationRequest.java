/*
 * Request values for a vehicle violation query (vehiclenum, vehicletype, vin, enginenum and
 * paging), all held as strings. Objects are built through the six-argument constructor, because
 * declaring it removes the default no-argument one.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public final class ViolationRequest extends SerializableMarker {

    private String vehiclenum;

    private String vehicletype;

    private String vin;

    private String enginenum;

    /**
     * Page number and size are strings passed through as given, with no range check.
     */
    private String pageNo;
    private String pageSize;



    public final String getEnginenum() {
        return this.enginenum;
    }

    public final String getPageNo() {
        return this.pageNo;
    }

    public final String getVehiclenum() {
        return this.vehiclenum;
    }

    public final String getVehicletype() {
        return this.vehicletype;
    }

    public final String getVin() {
        return this.vin;
    }

    public final void setEnginenum(String enginenum) {
        this.enginenum = enginenum;
    }

    public final void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public final void setVehiclenum(String vehiclenum) {
        this.vehiclenum = vehiclenum;
    }

    public final void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public final void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Parameters run vehiclenum, vehicletype, vin, enginenum, pageNo, pageSize; all six are
     * strings, so swapping two still compiles, and none is checked for null.
     */
    public ViolationRequest(String vehiclenum,String vehicletype,String vin,String enginenum,String pageNo,String pageSize){
        this.vehiclenum = vehiclenum;
        this.vehicletype = vehicletype;
        this.vin = vin;
        this.enginenum = enginenum;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public final String getPageSize() {
        return pageSize;
    }

    public final void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
