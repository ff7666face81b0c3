// Stand-in for the radio SDK's player (com.ximalaya, not served): a plain stand-in for the media engine.
// It keeps the play list, the current entry and the playing state; no sound is played.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {

    private static XmPlayerManager instance;

    private final List<Schedule> playList = new ArrayList<>();
    private int index = -1;
    private boolean playing;

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public void playSchedule(List<Schedule> schedules, int startIndex) {
        playList.clear();
        playList.addAll(schedules);
        index = startIndex >= 0 && startIndex < playList.size() ? startIndex : (playList.isEmpty() ? -1 : 0);
        playing = index >= 0;
    }

    public PlayableModel getCurrSound() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }
}
