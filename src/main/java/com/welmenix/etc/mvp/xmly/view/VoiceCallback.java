package com.welmenix.etc.mvp.xmly.view;

import kotlin.Metadata;

/**
 * Callback with getRef and onError2; onError2 receives the error text.
 */
@Metadata
public interface VoiceCallback {
    void getRef();

    void onError2(String error);
}
