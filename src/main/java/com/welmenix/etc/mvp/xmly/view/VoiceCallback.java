package com.welmenix.etc.mvp.xmly.view;

/**
 * Callback with onRadiosLoaded and onRadiosLoadFailed; onRadiosLoadFailed receives the error text.
 */
public interface VoiceCallback {
    void onRadiosLoaded();

    void onRadiosLoadFailed(String error);
}
