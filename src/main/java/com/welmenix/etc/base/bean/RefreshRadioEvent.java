/*
 * Event carrying a single playing-state flag that receivers read through isPlaying.
 */
package com.welmenix.etc.base.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

/**
 * 刷新广播播放状态的事件
 */
public class RefreshRadioEvent extends SerializableMarker {
    private boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
