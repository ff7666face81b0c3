/*
 * Carries the eight string values of a vehicle-info request through plain getters and setters: the
 * instruction code, phone number, security code, serial number, plate number and colour,
 * coefficient and random. toString prints all eight. No method validates or transforms a value, so
 * any encoding the receiver expects has to be applied before the setters are called.
 */
package com.privevia.rechargesdk.model;

public class ObuReqGetVehicleInfo {


    public String getCoefficient() {
        return coefficient;
    }

    public String getInstructionCode() {
        return instructionCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRandom() {
        return random;
    }

    public String getSecurityCode() {
        return securityCode;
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

    /**
     * Stores the phone number exactly as passed, with no trimming and no check of its format.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setVlp(String vlp) {
        this.vlp = vlp;
    }

    public void setVlpc(String vlpc) {
        this.vlpc = vlpc;
    }

    /**
     * The fields follow the accessors; Java resolves members regardless of declaration order, so
     * the getters above refer to these declarations.
     */
    public String instructionCode;

    public String phoneNumber;

    public String securityCode;

    public String serialNo;

    public String vlp;

    public String vlpc;

    public String coefficient;

    public String random;

    /**
     * Prints every field in declaration order, phoneNumber and securityCode included, in full and
     * unmasked; unset fields appear as 'null'.
     */
    @Override
    public String toString() {
        return "ObuReqGetVehicleInfo{" +
                "instructionCode='" + instructionCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", securityCode='" + securityCode + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", vlp='" + vlp + '\'' +
                ", vlpc='" + vlpc + '\'' +
                ", coefficient='" + coefficient + '\'' +
                ", random='" + random + '\'' +
                '}';
    }
}
