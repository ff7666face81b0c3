/*
 * Plain holder for a serial number, a vehicle plate and a numeric plate colour, read and set
 * through public fields or accessors. ActiveResult has the same three fields, but this class has
 * no colour-name lookup and no toString override, so printing it gives Object's default form.
 */
package com.privevia.rechargesdk.entity;

public class ObuIssueResult {

    public String serialNumber; //obu号
    public String vehiclePlate; //车牌号
    public int vehiclePlateColor;//车牌颜色



    public String getSerialNumber() {
        return serialNumber;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public int getVehiclePlateColor() {
        return vehiclePlateColor;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public void setVehiclePlateColor(int vehiclePlateColor) {
        this.vehiclePlateColor = vehiclePlateColor;
    }

}
