/*
 * Turns the reply to PasswordRemoteModel.submitForgetPassword into ResponseCallback calls. The
 * class extends the raw JsonCallback type, so onSuccess receives an Object and casts it to
 * BaseResponse before handleSuccess applies the rule. Under that rule msgcde "0000" calls
 * onSuccess, other codes call onFailure with msg, and a null reply or an exception calls onError.
 */
package com.welmenix.etc.mvp.password.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class ResetPasswordCallback extends JsonCallback {
    final ResponseCallback callBack;


    @Override
    public void onSuccess(Object result, String responseStr) {
        // The cast sits outside handleSuccess's try block, so a result that is not a BaseResponse
        // throws ClassCastException from here rather than reaching callBack.onError(); a null
        // result casts fine and ends in onError.
        handleSuccess((BaseResponse) result,responseStr);
    }

    public void  handleSuccess(BaseResponse result, String responseStr) {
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
        if (baseResponse != null) {
            callBack.onFailure(baseResponse != null ? baseResponse.getMsg() : null);
        } else {
            callBack.onFailure(responseStr);
        }
    }

    ResetPasswordCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
