/*
 * Routes the outcome of the password-change request sent by EditPasswordModel.submitEdit to a
 * ResponseCallback. A parsed reply whose msgcde is "0000" goes to onSuccess with the whole
 * EditResponse, and any other code goes to onFailure with its msg. A null reply, or any exception
 * thrown while handling it, goes to onError.
 */
package com.welmenix.etc.mvp.password.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class EditPasswordCallback extends JsonCallback<EditResponse> {
    final ResponseCallback callBack;


    @Override
    public void onSuccess(EditResponse result, String responseStr) {
        try {
            // The reply is logged before the null check, so a missing reply is passed to
            // JsonUtils.toJson as null.
            Logger.debug("aaa--->修改密码成功", JsonUtils.toJson(result));
            // A null reply throws NullPointerException here, and the catch below turns it into
            // callBack.onError().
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
        // With a parsed error body its msg is passed on, and that msg may itself be null; without
        // a body the raw response text is passed instead.
        if (baseResponse != null) {
            callBack.onFailure(baseResponse != null ? baseResponse.getMsg() : null);
        } else {
            callBack.onFailure(responseStr);
        }
    }

    EditPasswordCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
