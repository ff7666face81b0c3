package com.welmenix.etc.mvp.xmly.view;

import kotlin.Metadata;

/**
 * Callback with onRadiosLoaded and onRadiosLoadFailed; onRadiosLoadFailed receives the error text.
 */
@Metadata
public interface VoiceCallback {
    void onRadiosLoaded();

    void onRadiosLoadFailed(String error);
}
