// Stand-in for the radio SDK (com.ximalaya, not served): the host of a programme.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class LiveAnnouncer {

    private String nickName = "";

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
