// Stand-in for the radio SDK (com.ximalaya, not served): the programme of a radio schedule entry.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import java.util.ArrayList;
import java.util.List;

public class Program {

    private String programName = "";
    private String backPicUrl = "";
    private List<LiveAnnouncer> announcerList = new ArrayList<>();

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    public List<LiveAnnouncer> getAnnouncerList() {
        return announcerList;
    }

    public void setAnnouncerList(List<LiveAnnouncer> announcerList) {
        this.announcerList = announcerList;
    }
}
