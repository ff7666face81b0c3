// Stand-in for the iflytek speech SDK (not served): plain stand-in, no speech engine here.
// Init reports SUCCESS; a listening session has no engine behind it, so it begins and then ends
// with onError, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        listening = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listening) {
                    listening = false;
                    listener.onBeginOfSpeech();
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "no recognition engine"));
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }
}
