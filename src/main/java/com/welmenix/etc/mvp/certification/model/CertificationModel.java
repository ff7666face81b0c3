/*
 * Sends the delete-user and verification-code requests through HttpManager, each wrapped in a
 * callback class that turns the reply into ResponseCallback calls. Both methods reject null
 * arguments up front. Any exception thrown while sending is printed and reported as
 * callBack.onError(), so the caller still gets a callback outcome.
 */
package com.welmenix.etc.mvp.certification.model;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.bean.CertificationRequest;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgRequest;
import com.welmenix.etc.mvp.certification.contract.CertificationContract;

import kotlin.jvm.internal.Intrinsics;

/**
 * 认证操作的仓库
 */
public final class CertificationModel implements CertificationContract.CertificationRepository {

    /**
     * Fetched once in the constructor and checked there for null; only sendVerifyMessage uses this
     * field, while deleteUser calls HttpManager.getInstance() again.
     */
    private final HttpManager httpManager;

    public CertificationModel() {
        httpManager = HttpManager.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(httpManager, "HttpManager.getInstance()");
    }

    /**
     * 删除用户
     */
    @Override
    public void deleteUser(Context context, CertificationRequest request, ResponseCallback<BaseResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // Replies go to DeleteUserCallback with BaseResponse as its class. The boolean passed
            // here is false, unlike the true passed for the verification message.
            HttpManager.getInstance()
                    .sendEncryptedSimple(context,
                            "user/deluser",
                            request,
                            false,
                            new DeleteUserCallback(callBack, BaseResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }
    }

    /**
     * 发送验证码
     */
    @Override
    public void sendVerifyMessage(Context context, VerifyMsgRequest request, ResponseCallback<BaseResponse> callBack) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(callBack, "callBack");
        try {
            // The unlogin path and the RandomResponse class go to VerifyMessageCallback, which
            // forwards the parsed reply to callBack.
            httpManager.sendEncryptedSimple(context,
                    "unlogin/verifymsg",
                    request,
                    true,
                    new VerifyMessageCallback(callBack, RandomResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }
    }
}
