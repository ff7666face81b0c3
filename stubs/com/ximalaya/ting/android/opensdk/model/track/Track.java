// Stand-in for the radio SDK (com.ximalaya, not served): a playable sound of a radio station.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {

    private long radioId;
    private String radioName = "";
    private String trackTitle = "";

    public Track() {
        setKind("track");
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }
}
