package com.welmenix.etc.mvp.finger.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.finger.contract.FingerContract;

/**
 * A fingerprint login renews the stored session (user/refreshsession) instead of sending a password.
 */
public class FingerLoginModel implements FingerContract.FingerLoginModel {

    @Override
    public void login(Context context, ResponseCallback<LoginResponse> callback) {
        EtcApi.refreshSession(context, callback);
    }
}
