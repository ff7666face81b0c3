package com.welmenix.etc.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The app's video player: the standard player that tells a FullScreenChangeListener when it goes full screen and
 * when it comes back. The listener is the one set in fullScreenChangeListener, else the screen holding the player
 * when that screen is a listener.
 */
public class MyJz extends JZVideoPlayerStandard {

    public interface FullScreenChangeListener {
        void enterFullScreen();

        void exitFullScreen();
    }

    public static FullScreenChangeListener fullScreenChangeListener;

    public MyJz(Context context) {
        super(context);
    }

    public MyJz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FullScreenChangeListener listener() {
        if (fullScreenChangeListener != null) {
            return fullScreenChangeListener;
        }
        return getContext() instanceof FullScreenChangeListener ? (FullScreenChangeListener) getContext() : null;
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        FullScreenChangeListener listener = listener();
        if (listener != null) {
            listener.enterFullScreen();
        }
    }

    @Override
    public void playOnThisJzvd() {
        super.playOnThisJzvd();
        FullScreenChangeListener listener = listener();
        if (listener != null) {
            listener.exitFullScreen();
        }
    }
}
