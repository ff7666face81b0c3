/*
 * Holds the data of a card confirmation: serial number, card number, vehicle plate and colour, and
 * an ID type code and ID number. getIdTypeName and getPlateColorName turn the two integer codes
 * into display names by array position and return an empty string for codes outside 0–6. toString
 * prints only cardNo, vehiclePlate and vehiclePlateColor, leaving out serialNumber, idType and
 * idNum.
 */
package com.privevia.rechargesdk.entity;

public class CardConfirmResult {

    public String serialNumber; //OBU序列号
    public String cardNo; //卡号
    public String vehiclePlate; //车牌号
    public int vehiclePlateColor; //车牌颜色
    /**
     * Used as an index into the seven-entry table in getIdTypeName, so the meaningful values are
     * 0–6.
     */
    public int idType; //证件类型，枚举-取固定的七个值
    public String idNum; //证件号

    public String getCardNo() {
        return cardNo;
    }

    public String getIdNum() {
        return idNum;
    }

    public int getIdType() {
        return idType;
    }

    /**
     * Maps idType to one of seven ID type names by position, so idType must be 0–6. Other values
     * give an empty string, and an unset idType is 0 and gives the first name.
     */
    public String getIdTypeName() {
        // The table has seven entries, so its length sets the upper bound checked below: idType 6
        // returns the last entry, and idType 7 returns "".
        String[] plateColorArray = new String[]{
                "\u8eab\u4efd\u8bc1" , "\u519b\u5b98\u8bc1" , "\u62a4\u7167" , "\u5165\u5883\u8bc1\uff08\u9650\u6e2f\u53f0\u5c45\u6c11\uff09"
                , "\u8425\u4e1a\u6267\u7167\uff08\u4fe1\u7528\u4ee3\u7801\uff09" , "\u7ec4\u7ec7\u673a\u6784\u4ee3\u7801\u8bc1" , "\u793e\u4f1a\u56e2\u4f53\u6cd5\u4eba"
        };

        if (this.idType < 0 || this.idType >= plateColorArray.length) {
            return "";
        }
        return plateColorArray[this.idType];
    }


    /**
     * Uses the same seven-entry colour table and bounds rule as ActiveResult.getPlateColorName,
     * applied to vehiclePlateColor: 4 returns the fifth entry, and 9 or -1 returns "".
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

        if (this.vehiclePlateColor < 0 || this.vehiclePlateColor >= plateColorArray.length) {
            return "";
        }
        return plateColorArray[this.vehiclePlateColor];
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

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdType(int idType) {
        this.idType = idType;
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

    @Override
    public String toString() {
        return "CardConfirmResult{" +
                "cardNo='" + cardNo + '\'' +
                ", vehiclePlate='" + vehiclePlate + '\'' +
                ", vehiclePlateColor=" + vehiclePlateColor +
                '}';
    }
}
