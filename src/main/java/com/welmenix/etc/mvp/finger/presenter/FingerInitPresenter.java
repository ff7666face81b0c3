/*
 * Plain holder for the fingerprint-login settings state: the phone number used as account key, the
 * FingerManager in use, the enabled flag and two check states. Nothing here reads any stored flag
 * or calls the manager; callers set each value and read it back.
 */
package com.welmenix.etc.mvp.finger.presenter;

import com.welmenix.etc.base.mvp.presenter.WeakReferenceHolder;
import com.welmenix.etc.mvp.finger.manager.FingerManager;

/**
 * State of the fingerprint-login switch. The on/off flag is kept per phone number (the account
 * key) in SP "finger_package".
 */
public class FingerInitPresenter extends WeakReferenceHolder<Object> {
    /**
     * getAccountKey returns this value as it stands, so the account key is null until setPhone is
     * called.
     */
    private String phone;
    private FingerManager fingerManager;
    private boolean fingerEnabled;
    private int deviceFitState;
    private int fingerCheckState;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccountKey() {
        return phone;
    }

    public FingerManager getFingerManager() {
        return fingerManager;
    }

    public void setFingerManager(FingerManager fingerManager) {
        this.fingerManager = fingerManager;
    }

    public boolean isFingerEnabled() {
        return fingerEnabled;
    }

    public void setFingerEnabled(boolean fingerEnabled) {
        this.fingerEnabled = fingerEnabled;
    }

    public int getDeviceFitState() {
        return deviceFitState;
    }

    public void setDeviceFitState(int deviceFitState) {
        this.deviceFitState = deviceFitState;
    }

    public int getFingerCheckState() {
        return fingerCheckState;
    }

    public void setFingerCheckState(int fingerCheckState) {
        this.fingerCheckState = fingerCheckState;
    }
}
