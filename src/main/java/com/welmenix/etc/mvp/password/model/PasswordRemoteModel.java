/*
 * Issues the requests of PasswordContract.ForgetPasswordModel through the HttpManager instance
 * obtained at construction. fetchRandom posts an empty SerializableMarker to "unlogin/getrdnum",
 * requestVerifyMsg posts a VerifyMsgRequest to "unlogin/verifymsg", and submitForgetPassword posts
 * a ForgetPasswordRequest to "unlogin/uppw". Each call pairs its request with its own JsonCallback
 * subclass, which reads msgcde and reports to the caller's ResponseCallback. Each method checks
 * its arguments before its try block, so null arguments throw to the caller, while exceptions from
 * sendEncryptedSimple become callBack.onError().
 */
package com.welmenix.etc.mvp.password.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.password.contract.PasswordContract;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordRemoteModel implements PasswordContract.ForgetPasswordModel {

    private final HttpManager httpManager;

    public PasswordRemoteModel() {
        HttpManager httpManager = HttpManager.getInstance();
        // Construction fails here if getInstance() returns null, so the later calls can use
        // httpManager without a check.
        Intrinsics.checkExpressionValueIsNotNull(httpManager, "HttpManager.getInstance()");
        this.httpManager = httpManager;
    }

    @Override
    public void submitForgetPassword(Context context, ForgetPasswordRequest resetRequest, ResponseCallback<BaseResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(resetRequest, "resetRequest");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // The reply is parsed as BaseResponse, which is the same type the caller's callback
            // receives on success.
            this.httpManager
                    .sendEncryptedSimple(context, "unlogin/uppw", resetRequest, true, new ResetPasswordCallback(callBack, BaseResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }

    }

    @Override
    public void requestVerifyMsg(Context context, VerifyMsgRequest request, ResponseCallback<BaseResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // The reply is parsed as RandomResponse even though the callback is typed for
            // BaseResponse.
            this.httpManager
                    .sendEncryptedSimple(context, "unlogin/verifymsg", request, true
                            , new VerifyMsgCallback(callBack, RandomResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }

    }

    @Override
    public void fetchRandom(Context context, ResponseCallback<RandomResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // This uses the same endpoint and payload as EditPasswordModel.fetchRandom, but the
            // reply goes through RandomCallback, which also prints the stack trace when handling
            // fails.
            this.httpManager.sendEncryptedSimple(context, "unlogin/getrdnum", new SerializableMarker(), true
                    , new RandomCallback(callBack, RandomResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }
    }
}
