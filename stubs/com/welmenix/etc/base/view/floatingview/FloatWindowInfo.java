// Stand-in for the floating view library (com.imuxuan floatingview) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.floatingview;

/** What the floating radio window shows and whether it is on: one instance for the whole app. */
public class FloatWindowInfo {
    private static final FloatWindowInfo INSTANCE = new FloatWindowInfo();

    private String radioName;
    private boolean playing;
    private boolean shown;
    private boolean enabled = true;
    private boolean needStartPlayer;

    public static FloatWindowInfo getInstance() {
        return INSTANCE;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isNeedStartPlayer() {
        return needStartPlayer;
    }

    public void setNeedStartPlayer(boolean needStartPlayer) {
        this.needStartPlayer = needStartPlayer;
    }
}
