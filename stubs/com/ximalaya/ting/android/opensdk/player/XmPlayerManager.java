// Stand-in for the radio SDK's player (com.ximalaya, not served): a plain stand-in for the media engine.
// It keeps the play list, the current entry, the play type (3 live, 2 playback of an earlier entry)
// and the playing state, and tells its listeners on the main thread; no sound is played.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.util.ModelUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XmPlayerManager {

    private static XmPlayerManager instance;

    private final List<Schedule> playList = new ArrayList<>();
    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int index = -1;
    private boolean playing;
    private int playType;
    private PlayableModel current;

    /**
     * The context is neither kept nor used in this stub, whereas the SDK's manager keeps it to
     * reach its player service.
     */
    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public void playLiveRadioForSDK(Radio radio, int startIndex, int count) {
        Schedule live = ModelUtil.radioToSchedule(radio);
        if (playing && current instanceof Schedule && ((Schedule) current).getRadioId() == radio.getDataId() && playType == 3) {
            return;
        }
        playList.clear();
        playList.add(live);
        switchTo(0, 3);
    }

    public void playSchedule(List<Schedule> schedules, int startIndex) {
        playList.clear();
        playList.addAll(schedules);
        if (playList.isEmpty()) {
            return;
        }
        int i = startIndex;
        if (i < 0 || i >= playList.size()) {
            i = 0;
            for (int k = 0; k < playList.size(); k++) {
                if (onAir(playList.get(k))) {
                    i = k;
                }
            }
        }
        switchTo(i, onAir(playList.get(i)) ? 3 : 2);
    }

    public void playPre() {
        if (hasPreSound()) {
            switchTo(index - 1, onAir(playList.get(index - 1)) ? 3 : 2);
        }
    }

    public void playNext() {
        if (index >= 0 && index + 1 < playList.size()) {
            switchTo(index + 1, onAir(playList.get(index + 1)) ? 3 : 2);
        }
    }

    public boolean hasPreSound() {
        return index > 0;
    }

    public void play() {
        if (current != null && !playing) {
            playing = true;
            fire(new Event() {
                public void to(IXmPlayerStatusListener l) {
                    l.onPlayStart();
                }
            });
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            fire(new Event() {
                public void to(IXmPlayerStatusListener l) {
                    l.onPlayPause();
                }
            });
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            fire(new Event() {
                public void to(IXmPlayerStatusListener l) {
                    l.onPlayStop();
                }
            });
        }
    }

    /**
     * The percent is ignored in this stub, unlike the SDK player, which moves the current sound to
     * that share of its length; no onPlayProgress, buffering or completion events are ever sent
     * here.
     */
    public void seekToByPercent(float percent) {
    }

    /** Drops nothing the screens read: the current sound stays for the float window. */
    public void clearPlayCache() {
    }

    public PlayableModel getCurrSound() {
        return current;
    }

    public int getCurrPlayType() {
        return playType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    private void switchTo(int i, int type) {
        final PlayableModel last = current;
        final PlayableModel next = playList.get(i);
        index = i;
        playType = type;
        current = next;
        playing = true;
        fire(new Event() {
            public void to(IXmPlayerStatusListener l) {
                l.onSoundSwitch(last, next);
                l.onPlayStart();
            }
        });
    }

    private static boolean onAir(Schedule schedule) {
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        String start = schedule.getStartTime() == null ? "" : schedule.getStartTime();
        String end = schedule.getEndTime() == null ? "" : schedule.getEndTime();
        return !start.isEmpty() && start.compareTo(now) <= 0 && (end.isEmpty() || now.compareTo(end) < 0);
    }

    private interface Event {
        void to(IXmPlayerStatusListener l);
    }

    private void fire(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                    event.to(l);
                }
            }
        });
    }
}
