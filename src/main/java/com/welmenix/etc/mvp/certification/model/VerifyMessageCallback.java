package com.welmenix.etc.mvp.certification.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.bean.RandomResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * Translates the verification-code reply, parsed as RandomResponse, into ResponseCallback calls.
 * Code "0000" is success and passes the whole reply on; any other code reports the reply's message
 * as a failure.
 */
public final class VerifyMessageCallback extends JsonCallback<RandomResponse> {

    final ResponseCallback callback;

    VerifyMessageCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callback = callBack;
    }

    /**
     * 验证码请求返回时的处理
     */
    @Override
    public void onSuccess(RandomResponse response, String responseStr) {
        try {
            // A null reply throws inside the try, so it ends in onError rather than in onSuccess
            // or onFailure.
            if (response == null) {
                Intrinsics.throwNpe();
            }
            if (Intrinsics.areEqual(response.getMsgcde(), "0000")) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(response.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    @Override
    public void onFailure(BaseResponse response, String responseStr) {
        // With no reply object, the raw response string is reported in place of a message.
        if (response != null && String.valueOf(response).length() > 0) {
            callback.onFailure(response.getMsg());
        } else {
            callback.onFailure(responseStr);
        }
    }
}
