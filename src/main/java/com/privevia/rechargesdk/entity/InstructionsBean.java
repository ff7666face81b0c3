/*
 * Carries a FileData string and a Mac string. The getters and setters expose them as
 * respInstructions and respMac, and toString labels FileData as instructions.
 */
package com.privevia.rechargesdk.entity;

public class InstructionsBean {

    public String FileData;
    public String Mac;

    public String getRespInstructions() {
        return FileData;
    }

    public String getRespMac() {
        return Mac;
    }

    public void setRespInstructions(String respInstructions) {
        this.FileData = respInstructions;
    }

    public void setRespMac(String respMac) {
        this.Mac = respMac;
    }

    @Override
    public String toString() {
        return "InstructionsBean{" +
                "instructions='" + FileData + '\'' +
                ", respMac='" + Mac + '\'' +
                '}';
    }
}
