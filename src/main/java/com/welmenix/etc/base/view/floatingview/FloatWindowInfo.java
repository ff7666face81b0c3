package com.welmenix.etc.base.view.floatingview;

/**
 * State of the radio float window, shared by every screen: whether it may show, whether it shows, and what plays.
 */
public class FloatWindowInfo {

    private static final FloatWindowInfo INSTANCE = new FloatWindowInfo();

    private boolean enabled;
    private boolean shown;
    private boolean playing;
    private boolean needStartPlayer;
    private String radioName;
    private String address;

    public static FloatWindowInfo getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isNeedStartPlayer() {
        return needStartPlayer;
    }

    public void setNeedStartPlayer(boolean needStartPlayer) {
        this.needStartPlayer = needStartPlayer;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
