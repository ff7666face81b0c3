/*
 * Turns the JSON callbacks of a feedback detail query into ResponseCallback calls: message code
 * "0000" becomes onSuccess, and other codes and failures become onFailure with a message.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackDetailCallback extends JsonCallback<FdBackDetailInfoResponse> {
    final ResponseCallback callBack;

    FeedbackDetailCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(FdBackDetailInfoResponse response, String responStr) {
        // These checks run outside the try, so a null argument throws to the caller rather than
        // reaching callBack.
        Intrinsics.checkParameterIsNotNull(response, "response");
        Intrinsics.checkParameterIsNotNull(responStr, "responStr");
        try {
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
    public void onComplete() {
    }

    @Override
    public void onFailure(BaseResponse response, String responStr) {
        Intrinsics.checkParameterIsNotNull(responStr, "responStr");
        // With no parsed response, the raw response string serves as the message.
        if (response != null) {
            this.callBack.onFailure(response.getMsg());
        } else {
            this.callBack.onFailure(responStr);
        }
    }
}
