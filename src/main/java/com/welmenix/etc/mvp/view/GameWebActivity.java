/*
 * Hosts web content full screen: the base web view activity is reused with its title bar hidden,
 * the system bars hidden, and the WebView drawn on a hardware layer. While the screen is in the
 * foreground it also holds transient audio focus for music playback. It requests focus in onResume
 * and gives it up in onPause, and both calls share the same cached AudioManager and listener.
 */
package com.welmenix.etc.mvp.view;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.base.view.BaseWebViewActivity;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;


public class GameWebActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();
        hideTitleBar();
        // A hardware layer makes the WebView render through the GPU.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);

    }

    @Override
    protected void initImmersionBar() {
        // reset() clears earlier bar settings before FLAG_HIDE_BAR hides the status and navigation
        // bars.
        ImmersionBar.with(this)
                .reset()
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the hidden-bar setup again each time a configuration change is delivered here.
        initImmersionBar();
    }

    @Override
    protected void initLogic() {
        super.initLogic();
    }

    /**
     * Both fields are filled lazily on the first focus request and kept, so every later request
     * and abandon uses the same instances.
     */
    AudioManager audioManager = null;
    private AudioManager.OnAudioFocusChangeListener focusListener = null;
    /**
     * Requests transient audio focus on the music stream and returns the AudioManager result code;
     * below API 8 it returns 0 without asking.
     */
    private int addShareButton() {
        // API 8以下没有音频焦点接口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return 0;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // One listener is reused because abandonAudioFocus releases focus by matching the listener
        // that requested it.
        if(null == focusListener){
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN://获得audiofocus
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS://失去audiofocus很长时间
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去audiofocus
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://暂时失去audiofocus，可降低音量
                            break;
                    }
                }
            };
        }

        //申请audiofocus
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //我们在需要焦点的时候 用该方法申请焦点
        addShareButton();
    }


    @Override
    protected void onPause() {
        // Gives focus back when the screen leaves the foreground, pairing with the request in
        // onResume.
        super.onPause();
        // 资源放掉后 记得释放焦点
        abandonAudioFocus(focusListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private  void  abandonAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
        // Skips release when nothing has been requested yet, for example on the pre-API-8 path
        // where both fields stay null.
        if (audioManager != null && l != null) {
            audioManager.abandonAudioFocus(l);
        }
    }

    @Override
    protected WeakReferenceHolder createPresenter() {
        return null;
    }

    @Override
    protected boolean isFloatWindowEnabled() {
        return false;
    }
}
