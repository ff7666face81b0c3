/*
 * Holds an order returned by the order call, together with the user's vehicle plate and colour,
 * card number, serial number and phone number. All fields are public, with matching getters and
 * setters that do no validation. toString prints all eight fields in declaration order.
 */
package com.privevia.rechargesdk.entity;

public class OrderInfo {

    //调用订单接口返回的
    public String listNo; //订单编号（后台生成）
    /**
     * This is a String, not a ChannelType, so this class does not restrict it to ICC, SE or AC.
     */
    public String channel; //(POS通道(包括公务卡)、AC)
    //以下为用户信息
    public String vehiclePlate; //车牌号
    /**
     * Stored as a plain int, with no range check against the 0–6 codes used by the colour-name
     * lookups in the other result classes.
     */
    public int vehiclePlateColor;//车牌颜色，调用圈存流程接口，请使用vehicleclass字段
    public String cardNo; //卡号
    public String serialNumber; //obu编号
    public String tel; //电话
    //是否调用下发公钥接口(nextInterface=1时调用，0不用调用)
    public int nextInterface;

    public String getCardNo() {
        return cardNo;
    }

    public String getChannel() {
        return channel;
    }

    public String getListNo() {
        return listNo;
    }

    /**
     * Returns the raw int, so the caller compares it against 1 and 0 itself; other values pass
     * through unchanged.
     */
    public int getNextInterface() {
        return nextInterface;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTel() {
        return tel;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public int getVehiclePlateColor() {
        return vehiclePlateColor;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setListNo(String listNo) {
        this.listNo = listNo;
    }

    public void setNextInterface(int nextInterface) {
        this.nextInterface = nextInterface;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public void setVehiclePlateColor(int vehiclePlateColor) {
        this.vehiclePlateColor = vehiclePlateColor;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "listNo='" + listNo + '\'' +
                ", channel='" + channel + '\'' +
                ", vehiclePlate='" + vehiclePlate + '\'' +
                ", vehiclePlateColor=" + vehiclePlateColor +
                ", cardNo='" + cardNo + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", tel='" + tel + '\'' +
                ", nextInterface=" + nextInterface +
                '}';
    }
}
