// Stand-in for the radio SDK (com.ximalaya, not served): something the player can play.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {

    private String kind;
    private long dataId;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }
}
