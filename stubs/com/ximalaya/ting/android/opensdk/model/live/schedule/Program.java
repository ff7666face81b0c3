// Stand-in for the radio SDK (com.ximalaya, not served): the programme of a radio schedule entry.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class Program {

    private String programName;
    private String backPicUrl;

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
}
