/*
 * Holds a serial number, a vehicle plate and a numeric plate colour code, and getPlateColorName
 * turns that code into a display name. The fields are public and are also exposed through getters
 * and setters with no checks. toString prints the three raw fields.
 */
package com.privevia.rechargesdk.entity;

public class ActiveResult {

    public String serialNumber; //obu号
    public String vehiclePlate; //车牌号
    public int vehiclePlateColor;//车牌颜色


    /**
     * Maps vehiclePlateColor to its name by position, in the 0–6 order listed in the comment
     * below. Values outside 0–6 give an empty string. An unset color is 0 and gives the first
     * entry.
     */
    public String getPlateColorName() {

        //车牌颜色，0：蓝色，1：黄色，2：黑色，3：白色，4：渐变绿色，5：黄绿双拼色，6：蓝白渐变色

        String[] plateColorArray = new String[]{
                "\u84dd\u8272"
                ,
                "\u9ec4\u8272"

                ,
                "\u9ed1\u8272"

                ,
                "\u767d\u8272"

                ,
                "\u6e10\u53d8\u7eff\u8272"

                ,
                "\u9ec4\u7eff\u53cc\u62fc\u8272"

                ,
                "\u84dd\u767d\u6e10\u53d8\u8272"
        };

        // The lookup array is rebuilt on each call and is not stored on the object.
        int index = this.vehiclePlateColor;
        // The bounds check keeps an out-of-range code from throwing
        // ArrayIndexOutOfBoundsException: -1 or 7 returns "", while 2 returns the third entry.
        if (index < 0 || index >= plateColorArray.length) {
            return "";
        }
        return plateColorArray[index];
    }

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

    /**
     * Prints vehiclePlateColor as its number, not as the name from getPlateColorName.
     */
    @Override
    public String toString() {
        return "ActiveResult{" +
                "serialNumber='" + serialNumber + '\'' +
                ", vehiclePlate='" + vehiclePlate + '\'' +
                ", vehiclePlateColor=" + vehiclePlateColor +
                '}';
    }
}
