/*
 * Models the user profile reply: the response holds a Data with ID number, phone, message, traffic
 * and bank-card counts, plate, e-wallet balance and status, lab flag, real-name type,
 * operator-manager flag and face-capture flag. Most values arrive as strings, including the counts
 * and the true/false manager flag; only realtype and faceImageFlag are ints. Getters return stored
 * values unchanged, so any display formatting happens in callers.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.google.gson.annotations.SerializedName;

public class MineInfoResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner, non-static class, so building one in code needs an enclosing
     * MineInfoResponse instance, as in response.new Data().
     */
    public class Data extends SerializableMarker {
        private String peopleIdno;
        private String peopleTel;
        /**
         * Counts are strings, so numeric use needs parsing, and a missing value is null rather
         * than 0.
         */
        private String msgCount;
        private String trafficCount;
        private String bankCardCount;
        private String plateNum;
        private String ewalletbal;//电子钱包余额 不为null的情况下在数字前面加上￥显示
        private String ewalletstatus;//电子钱包状态 1首次激活  2 已激活  3未激活
        private String labuserflag;//实验室标识 1是实验室用户 空不是
        private int realtype;//实名类型（0=个人，1=企业）
        private String isoperatemanager;//是否是操作管理员true false
        /**
         * Maps the lowercase key faceimageflag onto the camel-case field; the other fields rely on
         * their names matching the keys exactly.
         */
        @SerializedName("faceimageflag")
        private int faceImageFlag;//是否人脸采集 1代表已经验证

        public String getPeopleTel() {
            return peopleTel;
        }

        public void setPeopleTel(String peopleTel) {
            this.peopleTel = peopleTel;
        }

        public String getPlateNum() {
            return plateNum;
        }

        public void setPlateNum(String plateNum) {
            this.plateNum = plateNum;
        }

        public String getMsgCount() {
            return msgCount;
        }

        public void setMsgCount(String msgCount) {
            this.msgCount = msgCount;
        }

        public String getTrafficCount() {
            return trafficCount;
        }

        public void setTrafficCount(String trafficCount) {
            this.trafficCount = trafficCount;
        }

        public String getBankCardCount() {
            return bankCardCount;
        }

        public void setBankCardCount(String bankCardCount) {
            this.bankCardCount = bankCardCount;
        }

        /**
         * Returns the raw balance; the currency sign used for display is not added here.
         */
        public String getEwalletbal() {
            return ewalletbal;
        }

        public void setEwalletbal(String ewalletbal) {
            this.ewalletbal = ewalletbal;
        }

        public String getEwalletstatus() {
            return ewalletstatus;
        }

        public void setEwalletstatus(String ewalletstatus) {
            this.ewalletstatus = ewalletstatus;
        }

        public String getLabuserflag() {
            return labuserflag;
        }

        public void setLabuserflag(String labuserflag) {
            this.labuserflag = labuserflag;
        }

        public String getPeopleIdno() {
            return peopleIdno;
        }

        public void setPeopleIdno(String peopleIdno) {
            this.peopleIdno = peopleIdno;
        }

        /**
         * An int that reads 0 when absent, the same as the personal type, so absence and personal
         * cannot be told apart here.
         */
        public int getRealtype() {
            return realtype;
        }

        public void setRealtype(int realtype) {
            this.realtype = realtype;
        }

        /**
         * Returns the string form, so checks must compare against "true" rather than use a
         * boolean.
         */
        public String getIsoperatemanager() {
            return isoperatemanager;
        }

        public void setIsoperatemanager(String isoperatemanager) {
            this.isoperatemanager = isoperatemanager;
        }

        public int getFaceImageFlag() {
            return faceImageFlag;
        }

        public void setFaceImageFlag(int faceImageFlag) {
            this.faceImageFlag = faceImageFlag;
        }
    }
}
