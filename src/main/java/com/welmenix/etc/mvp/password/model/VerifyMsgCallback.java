/*
 * Reports the reply to PasswordRemoteModel.requestVerifyMsg, parsed as RandomResponse, to a
 * ResponseCallback. msgcde "0000" forwards the whole RandomResponse to onSuccess, and other codes
 * forward msg to onFailure. A null reply or an exception prints its stack trace and calls onError.
 */
package com.welmenix.etc.mvp.password.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.bean.RandomResponse;

import kotlin.jvm.internal.Intrinsics;

public final class VerifyMsgCallback extends JsonCallback<RandomResponse> {
    final ResponseCallback callBack;


    @Override
    public void onSuccess(RandomResponse result, String responseStr) {
        try {
            if (result == null) {
                Intrinsics.throwNpe();
            }

            if (Intrinsics.areEqual(result.getMsgcde(), "0000")) {
                callBack.onSuccess(result);
            } else {
                callBack.onFailure(result.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError();
        }

    }


    @Override
    public void onFailure(BaseResponse baseResponse, String responseStr) {
        // A failure with a parsed body forwards its msg, which may be null; otherwise the raw
        // responseStr is forwarded unchanged.
        if (baseResponse != null) {
            callBack.onFailure(baseResponse != null ? baseResponse.getMsg() : null);
        } else {
            callBack.onFailure(responseStr);
        }
    }

    VerifyMsgCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
