/*
 * Carries the six string values of a system-info request (instruction code, serial number, plate
 * number and colour, coefficient and random) through plain getters and setters, and prints them
 * all in toString. The class adds no checks, so callers must fill every field they need before
 * using the object.
 */
package com.privevia.rechargesdk.model;

public class ObuReqGetSystemInfo {

    public String getCoefficient() {
        return coefficient;
    }

    public String getInstructionCode() {
        return instructionCode;
    }

    public String getRandom() {
        return random;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getVlp() {
        return vlp;
    }

    public String getVlpc() {
        return vlpc;
    }

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public void setInstructionCode(String instructionCode) {
        this.instructionCode = instructionCode;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * The plate number and colour are stored as given, with no check on their format or on whether
     * both are set together.
     */
    public void setVlp(String vlp) {
        this.vlp = vlp;
    }

    public void setVlpc(String vlpc) {
        this.vlpc = vlpc;
    }

    //指令代码
    public String instructionCode;
    //指令序列号
    public String serialNo;
    //车牌号码
    public String vlp;
    //车牌颜色
    public String vlpc;
    //指令系数
    public String coefficient;
    //随机数
    public String random;

    /**
     * Output follows the field declaration order; a null field prints as 'null', so a missing
     * plate colour shows as vlpc='null'.
     */
    @Override
    public String toString() {
        return "ObuReqGetSystemInfo{" +
                "instructionCode='" + instructionCode + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", vlp='" + vlp + '\'' +
                ", vlpc='" + vlpc + '\'' +
                ", coefficient='" + coefficient + '\'' +
                ", random='" + random + '\'' +
                '}';
    }
}
