/*
 * Carries the five string values of one instruction request (code, serial number, coefficient,
 * random and content) through plain getters and setters, and prints them all in toString; nothing
 * validates or formats the values.
 */
package com.privevia.rechargesdk.model;

public class ObuReqActivation {

    public String getCoefficient() {
        return coefficient;
    }


    public String getContent() {
        return content;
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

    /**
     * Setters store whatever they receive, null included, without checking its length or hex form.
     */
    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public void setContent(String content) {
        this.content = content;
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

    //指令代码
    public String instructionCode;
    //指令序列号
    public String serialNo;
    //指令系数
    public String coefficient;
    //随机数
    public String random;
    //数据内容
    public String content;

    /**
     * Prints the fields in declaration order, each in single quotes; an unset field appears as the
     * text null inside the quotes, for example random='null'.
     */
    @Override
    public String toString() {
        return "ObuReqActivation{" +
                "instructionCode='" + instructionCode + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", coefficient='" + coefficient + '\'' +
                ", random='" + random + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
