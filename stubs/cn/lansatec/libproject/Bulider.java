// Stands in for the face-liveness SDK's settings builder (cn.lansatec, not served): plain
// stand-in. It keeps the settings, opens the liveness screen and hands the app's verdict to it.
package cn.lansatec.libproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import cn.lansatec.libproject.callback.FrontLiveCallback;

public class Bulider {
    public static int liveLevel = 1;
    /** Width of the liveness page in pixels; 0 means the screen width. */
    public static int pageWidth;

    static Bulider current;

    String licence;
    FrontLiveCallback frontLiveCallback;
    boolean frontHack;
    boolean serverLive;
    boolean resultPage;
    String publicFilePath;
    ArrayList<Integer> lives;
    int liveCount;
    int liveTime;

    public Bulider setLicence(String licence) {
        this.licence = licence;
        return this;
    }

    public Bulider setFrontLiveFace(FrontLiveCallback callback) {
        this.frontLiveCallback = callback;
        return this;
    }

    public Bulider isFrontHack(boolean frontHack) {
        this.frontHack = frontHack;
        return this;
    }

    public Bulider isServerLive(boolean serverLive) {
        this.serverLive = serverLive;
        return this;
    }

    public Bulider isResultPage(boolean resultPage) {
        this.resultPage = resultPage;
        return this;
    }

    public Bulider setPublicFilePath(String publicFilePath) {
        this.publicFilePath = publicFilePath;
        return this;
    }

    public Bulider setLives(ArrayList<Integer> lives, int liveCount, boolean random, boolean prompt, int level) {
        this.lives = lives;
        this.liveCount = liveCount;
        return this;
    }

    public Bulider setLiveTime(int liveTime) {
        this.liveTime = liveTime;
        return this;
    }

    public void startActivity(Activity activity, Intent intent) {
        current = this;
        activity.startActivity(intent);
    }

    /** The app's verdict on the faces it was given; the liveness screen shows it. */
    public void setFaceResult(Context context, int state, double score, String log, String msg) {
        LiveActivity live = LiveActivity.running;
        if (live != null && resultPage) {
            live.startResultActivity(state == 5, score, log, state, msg);
        }
    }
}
