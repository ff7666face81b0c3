// Stand-in for the radio SDK (com.ximalaya, not served): one entry of a radio station's schedule
// ("HH:mm" start and end), a sound of kind "schedule" whose track title is the programme's name.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class Schedule extends Track {

    private Program relatedProgram;
    private String startTime = "";
    private String endTime = "";

    public Schedule() {
        setKind("schedule");
    }

    public Program getRelatedProgram() {
        return relatedProgram;
    }

    public void setRelatedProgram(Program relatedProgram) {
        this.relatedProgram = relatedProgram;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
