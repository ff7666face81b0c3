// Stand-in for the radio SDK (com.ximalaya, not served): a live radio station (a plain bean, also
// stored as JSON by the app).
package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * Unlike the SDK's Radio, which extends PlayableModel, this bean stands alone, so it cannot be
 * passed where a PlayableModel is expected.
 */
public class Radio {

    private long dataId;
    private String radioName = "";
    private String programName = "";
    private String coverUrlSmall = "";
    private String coverUrlLarge = "";
    private long scheduleID;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }
}
