/*
 * Request holder carrying a channel plus a vehicle plate and its colour, all as strings with plain
 * getters and setters. No field is checked or defaulted, so unset values stay null.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * desc   :  激活订单号查询请求
 */
public class EtcActivateOrderQueryRequest extends SerializableMarker {

    private String channel;
    private String vehiclePlate;
    private String vehiclePlateColor;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getVehiclePlateColor() {
        return vehiclePlateColor;
    }

    public void setVehiclePlateColor(String vehiclePlateColor) {
        this.vehiclePlateColor = vehiclePlateColor;
    }
}
