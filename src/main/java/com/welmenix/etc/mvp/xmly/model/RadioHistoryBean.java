/*
 * Plain mutable record for one radio entry. It holds schedule and data ids, station and programme
 * names, an image URL, a time string and a like flag. The full constructor sets every field except
 * isLike, which stays 0 until setIsLike is called. The empty constructor leaves the strings null
 * and the numbers 0.
 */
package com.welmenix.etc.mvp.xmly.model;

/**
 * 电台收听历史 / 收藏 / 搜索记录
 */
public class RadioHistoryBean {

    private long scheduleID;
    private String radioName;
    private String imageUrl;
    private String programName;
    /**
     * The time is stored as given in a string, with no format or parsing applied here.
     */
    private String time;
    private long dataId;
    /**
     * Kept as an int rather than a boolean, and this class gives its values no meaning.
     */
    private int isLike;

    public RadioHistoryBean() {
    }

    public RadioHistoryBean(long scheduleID, String radioName, String imageUrl, String programName, String time, long dataId) {
        this.scheduleID = scheduleID;
        this.radioName = radioName;
        this.imageUrl = imageUrl;
        this.programName = programName;
        this.time = time;
        this.dataId = dataId;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
