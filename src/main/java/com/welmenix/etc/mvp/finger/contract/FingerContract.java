/*
 * Declares the fingerprint login contract: a view callback for a successful login and a model
 * login call that reports through a LoginResponse callback.
 */
package com.welmenix.etc.mvp.finger.contract;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.bean.LoginResponse;

/**
 * 指纹登录契约
 */
public interface FingerContract {
    interface FingerLoginView {
        void onLoginSuccess();
    }
    interface FingerLoginModel {
        void login(Context context, ResponseCallback<LoginResponse> callback);
    }
}
