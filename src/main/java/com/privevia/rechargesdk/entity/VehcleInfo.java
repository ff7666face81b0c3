/*
 * Holds one vehicle's record as public fields with plain accessors and turns three of its integer
 * codes into display labels. The record covers plate, outline dimensions, axle, wheel and weight
 * figures, card serial and type codes. getPlateColorName, getVehicleTypeString and getUserType
 * each read a stored int and map it to a fixed Chinese label. They treat unknown codes
 * differently: plate colour and usage type give an empty string, while vehicle type gives 客一. Int
 * fields default to 0 and String fields to null until set. Unlike the request and response classes
 * in this package, this class is not Serializable.
 */
package com.privevia.rechargesdk.entity;

public class VehcleInfo {

    public int vehicleWidth;  //用户车辆外廓信息--整车宽

    public int vehicleLong; //用户车辆外廓信息--整车长

    public String plateNumber; //用户车辆 车牌号码

    public int plateColor; //用户车辆 车牌颜色： 0： 蓝色； 1：黄色； 2：黑色； 3： 白色； 例如： 0

    public int vehicleType; //车型

    public String serialNo; //卡序列号


    public int vehicleHeight; //整车高

    /**
     * usageType is stored as is by setUsageType and read raw by getUsageType. It is not restricted
     * to the values getUserType can label, so any int is accepted.
     */
    public int usageType; //用户类型


    public int vehicleAxles;  //车轴数

    public int vehicleWheels;  //车轮数

    public int vehicleWeightLimits;  //限重

    public String vehicleSpecificInformation;  //用户车辆外廓信息--车辆特征信息

    public String vehicleEngineNumber;  //用户车辆外廓信息--发动机号

    public int vehicleAxlesLen;  //车轴距


    public int getVehicleWidth() {
        return vehicleWidth;
    }

    public void setVehicleWidth(int vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
    }

    public int getVehicleLong() {
        return vehicleLong;
    }

    public void setVehicleLong(int vehicleLong) {
        this.vehicleLong = vehicleLong;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getPlateColor() {
        return plateColor;
    }

    public String getPlateColorName() {
        String[] arrayColors = {"蓝色", "黄色", "黑色", "白色", "渐变绿色",
                "黄绿双拼色", "蓝白渐变色"};
        // plateColor is used directly as the array index, so 0 to 6 map to the seven names in
        // order; for example 4 gives "渐变绿色". A negative value or anything above 6 returns
        // an empty string. Inserting or reordering names shifts the meaning of
        // every later code.
        if (this.plateColor < 0 || this.plateColor >= arrayColors.length) {
            return "";
        }
        return arrayColors[this.plateColor];
    }


    public void setPlateColor(int plateColor) {
        this.plateColor = plateColor;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public String getVehicleTypeString() {
        // strTypeName is assigned on every branch, including default, so the method never returns
        // null.
        String strTypeName;
        // Codes 2 to 6 map to 客二 through 客六, 11 to 16 to 货一 through 货六, and 21 to 24 to the four
        // 专项作业车 labels. There is no case for 1.
        switch (this.vehicleType) {
            case 2:
                strTypeName = "客二";
                break;
            case 3:
                strTypeName = "客三";
                break;
            case 4:
                strTypeName = "客四";
                break;
            case 5:
                strTypeName = "客五";
                break;
            case 6:
                strTypeName = "客六";
                break;
            case 11:
                strTypeName = "货一";
                break;
            case 12:
                strTypeName = "货二";
                break;
            case 13:
                strTypeName = "货三";
                break;
            case 14:
                strTypeName = "货四";
                break;
            case 15:
                strTypeName = "货五";
                break;
            case 16:
                strTypeName = "货六";
                break;
            case 21:
                strTypeName = "一类专项作业车";
                break;
            case 22:
                strTypeName = "二类专项作业车";
                break;
            case 23:
                strTypeName = "三类专项作业车";
                break;
            case 24:
                strTypeName = "四类专项作业车";
                break;
            // Every unlisted value falls here, including 1, 0 (the field's default), 7, 17 and
            // negatives. For example, vehicleType 9 returns 客一, so an unknown code cannot be told
            // apart from 1 by this method's result.
            default:
                strTypeName = "客一";
                break;
        }
        return strTypeName;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getVehicleHeight() {
        return vehicleHeight;
    }

    public void setVehicleHeight(int vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }

    public int getUsageType() {
        return usageType;
    }

    /**
     * There is no userType field: this derives its label from usageType. Only the nine codes 0, 6,
     * 8, 10, 12, 14, 15, 20 and 26 have labels. A new object has usageType 0 and so returns 普通用户.
     */
    public String getUserType() {
        // The switch below has no default, so any unlisted code, for example 1 or 7, returns this
        // initial empty string rather than null.
        String strUserTypeName = "";
        switch (this.usageType) {
            case 0:
                strUserTypeName = "普通用户";
                break;
            case 6:
                strUserTypeName = "公务车用户";
                break;
            case 8:
                strUserTypeName = "军警车用户";
                break;
            case 10:
                strUserTypeName = "紧急车用户";
                break;
            case 12:
                strUserTypeName = "免费用户";
                break;
            case 14:
                strUserTypeName = "车队用户";
                break;
            case 15:
                strUserTypeName = "定线客运班车用户";
                break;
            case 20:
                strUserTypeName = "折扣用户";
                break;
            case 26:
                strUserTypeName = "专用号牌车用户";
                break;
        }
        return strUserTypeName;
    }

    public void setUsageType(int usageType) {
        this.usageType = usageType;
    }

    public int getVehicleAxles() {
        return vehicleAxles;
    }

    public void setVehicleAxles(int vehicleAxles) {
        this.vehicleAxles = vehicleAxles;
    }

    public int getVehicleWheels() {
        return vehicleWheels;
    }

    public void setVehicleWheels(int vehicleWheels) {
        this.vehicleWheels = vehicleWheels;
    }

    public int getVehicleWeightLimits() {
        return vehicleWeightLimits;
    }

    public void setVehicleWeightLimits(int vehicleWeightLimits) {
        this.vehicleWeightLimits = vehicleWeightLimits;
    }

    public String getVehicleSpecificInformation() {
        return vehicleSpecificInformation;
    }

    public void setVehicleSpecificInformation(String vehicleSpecificInformation) {
        this.vehicleSpecificInformation = vehicleSpecificInformation;
    }

    public String getVehicleEngineNumber() {
        return vehicleEngineNumber;
    }

    public void setVehicleEngineNumber(String vehicleEngineNumber) {
        this.vehicleEngineNumber = vehicleEngineNumber;
    }

    public int getVehicleAxlesLen() {
        return vehicleAxlesLen;
    }

    public void setVehicleAxlesLen(int vehicleAxlesLen) {
        this.vehicleAxlesLen = vehicleAxlesLen;
    }
}
