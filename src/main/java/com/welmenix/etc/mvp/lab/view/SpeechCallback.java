/*
 * Callbacks a speech recognizer reports through: init progress, recognition results with a last
 * flag, raw audio chunks, end.
 */
package com.welmenix.etc.mvp.lab.view;

import com.iflytek.cloud.RecognizerResult;

/**
 * Function:智能语音 Callbacks
 */

public interface SpeechCallback {

    void onInitResult(int progress);

    void onResult(RecognizerResult results, boolean isLast);

    void onAudioData(int size, byte[] data);

    void onEnd();
}
