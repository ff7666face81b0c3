package com.welmenix.etc.mvp.xmly.view;

import kotlin.Metadata;

/**
 * Callback with onRadiosLoaded and onError2; onError2 receives the error text.
 */
@Metadata
public interface VoiceCallback {
    void onRadiosLoaded();

    void onError2(String error);
}
