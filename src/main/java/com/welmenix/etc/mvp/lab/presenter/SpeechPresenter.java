/*
 * Configures the speech recognizer and supplies the init and recognition listeners that pass
 * recognizer events to the page returned by getRef. configure must run before each startListening
 * because it clears every earlier parameter first. Volume changes, init codes and errors are
 * forwarded at once, while results are buffered: each non-final result is kept in lastResult, and
 * only when the last one arrives is the kept result sent on. An error is reported to the page only
 * as onEnd.
 */
package com.welmenix.etc.mvp.lab.presenter;

import android.os.Bundle;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.mvp.lab.view.SpeechCallback;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 *         语音识别
 */
public class SpeechPresenter<T> extends WeakReferenceHolder<SpeechCallback> {

    /**
     * Latest non-final result; replaced by a placeholder at the start of speech and forwarded when
     * the last result arrives.
     */
    private RecognizerResult lastResult;

    // 引擎类型，使用云端
    private String engineType = SpeechConstant.TYPE_CLOUD;
    // 识别语言
    private String language = "zh_cn";
    // 返回结果格式
    private String resultFormat = "json";


    /**
     * Clears all parameters, then sets engine, result format, language and accent, endpoint
     * timeouts, punctuation and audio saving, in that order.
     */
    public void configure(SpeechRecognizer recognizer) {
        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);


        // 设置识别引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);

        // Separate from the activity's own resultType, which is also "json".
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, resultFormat);

        // 设置语言区域
        if (language.equals("zh_cn")) {
            // Chinese gets the mandarin accent; other languages are set without an accent.
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            String accent = "mandarin";

            recognizer.setParameter(SpeechConstant.ACCENT, accent);

        } else {
            recognizer.setParameter(SpeechConstant.LANGUAGE, language);

        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理 单位：ms
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0");

        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each session is recorded as wav to the same iat.wav path in the msc directory.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, FileUtils.getOrCreateDir("msc") + "iat.wav");

    }


    /**
     * 初始化监听器。
     */
    public InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // With no page the init code is dropped.
            SpeechCallback page = getRef();
            if (page != null) {
                page.onInitResult(code);
            }
        }
    };

    public RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Volume and audio bytes go straight to the page's onAudioData.
            SpeechCallback page = getRef();
            if (page != null) {
                page.onAudioData(volume, data);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            lastResult = new RecognizerResult("reslut");
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Example: r1 and r2 non-final, then r3 last, means the page gets r2 with isLast true
            // and r3 is not passed on; with no non-final result since speech began, the
            // placeholder is sent.
            if (isLast) {
                SpeechCallback page = getRef();
                if (page != null && lastResult != null) {
                    page.onResult(lastResult, isLast);
                }
            } else {
                lastResult = results;
            }
        }

        // Recognizer events are ignored.
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            // Every error is reported as onEnd, which makes the page restart listening.
            SpeechCallback page = getRef();
            if (page != null) {
                page.onEnd();
            }
        }
    };
}
