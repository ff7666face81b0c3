/*
 * Maps the "unlogin/getrdnum" reply requested by EditPasswordModel.fetchRandom onto a
 * ResponseCallback. msgcde "0000" calls onSuccess with the RandomResponse and returns early, and
 * any other code calls onFailure with msg. A null reply or a thrown exception calls onError.
 */
package com.welmenix.etc.mvp.password.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.bean.RandomResponse;

import kotlin.jvm.internal.Intrinsics;

public final class EditRandomCallback extends JsonCallback<RandomResponse> {
    final ResponseCallback callBack;


    @Override
    public void onSuccess(RandomResponse result, String responseStr) {
        try {
            // Throwing here lets the catch below turn a missing reply into callBack.onError().
            if (result == null) {
                Intrinsics.throwNpe();
            }

            if (Intrinsics.areEqual(result.getMsgcde(), "0000")) {
                callBack.onSuccess(result);
                return;
            }

            callBack.onFailure(result.getMsg());
        } catch (Exception e) {
            callBack.onError();
        }

    }


    @Override
    public void onFailure(BaseResponse baseResponse, String responseStr) {
        // A parsed error body forwards its msg, possibly null; with no body the raw responseStr is
        // forwarded unchanged.
        if (baseResponse != null) {
            callBack.onFailure(baseResponse != null ? baseResponse.getMsg() : null);
        } else {
            callBack.onFailure(responseStr);
        }
    }

    EditRandomCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
