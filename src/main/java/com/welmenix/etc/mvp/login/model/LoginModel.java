/*
 * Sends three requests through the HttpManager singleton, which the constructor fetches once:
 * login, random number, and verify message with code, all to server paths under "unlogin/". Each
 * request method checks its arguments, then hands the request bean and a JsonCallback subclass to
 * sendEncryptedSimple. That subclass receives the parsed response and routes it to the caller's
 * ResponseCallback. A msgcde equal to "0000" goes to onSuccess, any other code goes to onFailure
 * with the server message, and an exception caught while sending or while handling goes to
 * onError. The three callback classes repeat the same routing and differ only in response type.
 */
package com.welmenix.etc.mvp.login.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.bean.LoginRequest;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgWithCodeRequest;
import com.welmenix.etc.mvp.login.contract.LoginContract;

import kotlin.jvm.internal.Intrinsics;

public final class LoginModel implements LoginContract.LoginModel {

    /**
     * Set once in the constructor and shared by all three request methods.
     */
    private final HttpManager httpManager;

    @Override
    public void requestLogin(Context context, LoginRequest bean, ResponseCallback<LoginResponse> callBack) {
        // These checks sit outside the try, so a null argument throws to the caller instead of
        // reaching callBack.onError.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        // The catch covers only exceptions thrown while sendEncryptedSimple runs; the server's
        // answer is routed by LoginCallback.
        try {
            this.httpManager.sendEncryptedSimple(context, "unlogin/login", bean, true, new LoginCallback(callBack, LoginResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }

    }

    @Override
    public void requestRandom(Context context,  SerializableMarker bean, ResponseCallback<RandomResponse> callBack) {


        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");

        try {
            this.httpManager.sendEncryptedSimple(context, "unlogin/getrdnum", bean, true, new RandomCallback(callBack, RandomResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }

    }

    @Override
    public void requestVerifyCode(Context context,  VerifyMsgWithCodeRequest bean, ResponseCallback<BaseResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");

        try {
            this.httpManager.sendEncryptedSimple(context, "unlogin/verifymsgwithcode", bean, true, new VerifyCallback(callBack, BaseResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }

    }


    /**
     * Holds the caller's ResponseCallback as a raw type and routes a parsed RandomResponse to it
     * by msgcde.
     */
    public final class RandomCallback extends JsonCallback<RandomResponse> {
        RandomCallback(final ResponseCallback callBack, Class<RandomResponse> responseClass) {
            super(responseClass);
            this.callBack = callBack;
        }

        final ResponseCallback callBack;

        @Override
        public void onSuccess(RandomResponse response, String msg) {
            try {
                // throwNpe turns a null response into a NullPointerException, which the catch
                // below reports as onError rather than onFailure.
                if (response == null) {
                    Intrinsics.throwNpe();
                }
                // Example: msgcde "0000" calls onSuccess with the whole response, while msgcde
                // "1001" calls onFailure with getMsg(). A null msgcde throws here and ends in
                // onError.
                if (response.getMsgcde().equals("0000")) {
                    this.callBack.onSuccess(response);
                } else {
                    this.callBack.onFailure(response.getMsg());

                }

            } catch (Exception e) {
                e.printStackTrace();
                this.callBack.onError();
            }

        }

        /**
         * Prefers the BaseResponse message when one is present and otherwise passes the msg
         * argument on. There is no try here, so an exception from the caller's onFailure is not
         * converted to onError.
         */
        @Override
        public void onFailure(BaseResponse response, String msg) {
            if (response != null) {
                callBack.onFailure(response.getMsg());
            } else {
                callBack.onFailure(msg);
            }

        }
    }


    /**
     * Same routing as RandomCallback, applied to LoginResponse.
     */
    public final class LoginCallback extends JsonCallback<LoginResponse> {
        LoginCallback(final ResponseCallback callBack, Class<LoginResponse> responseClass) {
            super(responseClass);
            this.callBack = callBack;
        }

        final ResponseCallback callBack;

        @Override
        public void onSuccess(LoginResponse response, String msg) {
            try {
                if (response == null) {
                    Intrinsics.throwNpe();
                }
                if (response.getMsgcde().equals("0000")) {
                    this.callBack.onSuccess(response);
                } else {
                    this.callBack.onFailure(response.getMsg());

                }

            } catch (Exception e) {
                e.printStackTrace();
                this.callBack.onError();
            }

        }

        @Override
        public void onFailure(BaseResponse response, String msg) {
            if (response != null) {
                callBack.onFailure(response.getMsg());
            } else {
                callBack.onFailure(msg);
            }

        }
    }

    // Raw type: with BaseResponse as type argument the success and failure handlers would clash.
    public final class VerifyCallback extends JsonCallback {


        /**
         * The raw constructor parameters match the raw JsonCallback superclass; requestVerifyCode
         * passes BaseResponse.class.
         */
        VerifyCallback(final ResponseCallback callBack, Class responseClass) {
            super(responseClass);
            this.callBack = callBack;
        }

        final ResponseCallback callBack;

        /**
         * The raw superclass hands the response over as Object. The cast needs the class given to
         * the constructor to be a BaseResponse type; any other type throws ClassCastException
         * here, outside handleResponse's try.
         */
        @Override
        public void onSuccess(Object response, String msg) {
            handleResponse((BaseResponse) response, msg);
        }

        /**
         * Applies the same "0000" test and null-to-onError handling as the other callbacks, to a
         * plain BaseResponse.
         */
        public void handleResponse(BaseResponse response, String msg) {
            try {
                if (response == null) {
                    Intrinsics.throwNpe();
                }
                if (response.getMsgcde().equals("0000")) {
                    this.callBack.onSuccess(response);
                } else {
                    this.callBack.onFailure(response.getMsg());

                }

            } catch (Exception e) {
                e.printStackTrace();
                this.callBack.onError();
            }
        }

        @Override
        public void onFailure(BaseResponse response, String msg) {
            if (response != null) {
                callBack.onFailure(response.getMsg());
            } else {
                callBack.onFailure(msg);
            }

        }
    }

    /**
     * Looks up the HttpManager singleton; checkExpressionValueIsNotNull makes construction fail if
     * getInstance returns null.
     */
    public LoginModel() {
        HttpManager instance = HttpManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "HttpManager.getInstance()");
        this.httpManager = instance;
    }
}
