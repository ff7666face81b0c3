/*
 * Contract between the login screen and its data layer. LoginView receives results and can encrypt
 * a password against a server random number. LoginModel issues the random-number, login and
 * verification-code requests, each answering through a ResponseCallback.
 */
package com.welmenix.etc.mvp.login.contract;

import android.content.Context;

import cfca.mobile.sip.SipResult;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.bean.LoginRequest;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgWithCodeRequest;

public interface LoginContract {

    interface LoginView {
        /**
         * LoginPresenter passes the server random number here; a null SipResult is treated as an
         * invalid password and leads to showPasswordError.
         */
        SipResult encryptPassword(String pwd);

        void showPasswordError(String msg);

        void onLoginSuccess(LoginResponse data);

        void onLoginError(String msg);

        void onVerifySuccess();

        void onVerifyError(String msg);

        void showToastMessage(String msg);

        void showUpdatePassword(String msg);
    }

    /**
     * requestRandom must succeed before requestLogin, because the login request carries the random
     * number and the password encrypted with it.
     */
    interface LoginModel {

        void requestRandom(Context context, SerializableMarker paramKeyValueObjet, ResponseCallback<RandomResponse> randomCallBack);

        void requestLogin(Context context, LoginRequest paramKeyValueObjet, ResponseCallback<LoginResponse> callBack);

        void requestVerifyCode(Context context, VerifyMsgWithCodeRequest paramKeyValueObjet, ResponseCallback<BaseResponse> callBack);
    }

}
