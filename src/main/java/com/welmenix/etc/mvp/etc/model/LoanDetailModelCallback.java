/*
 * Turns the loan detail reply into a ResponseCallback outcome. A parsed response with message code
 * "0000" is a success, and any other code or a transport failure becomes onFailure with a message.
 */
package com.welmenix.etc.mvp.etc.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class LoanDetailModelCallback extends JsonCallback<LoanDetailResponse> {
    final ResponseCallback callBack;

    @Override
    public void onSuccess(LoanDetailResponse response, String s) {
        try {
            // throwNpe throws inside the try, so a null response ends in onComplete instead of
            // onSuccess or onFailure.
            if (response == null) {
                Intrinsics.throwNpe();
            }

            // areEqual accepts null, so a missing msgcde counts as a failure rather than raising
            // an exception.
            if (Intrinsics.areEqual(response.getMsgcde(), "0000")) {
                this.callBack.onSuccess(response);
            } else {
                this.callBack.onFailure(response.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callBack.onComplete();
        }

    }

    @Override
    public void onFailure(BaseResponse response, String errorMsg) {
        // The server's message takes precedence over errorMsg whenever a body was parsed.
        if (response != null) {
            this.callBack.onFailure(response.getMsg());
        } else {
            this.callBack.onFailure(errorMsg);
        }

    }

    LoanDetailModelCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
