/*
 * Adapts the generic JSON callback for the cancel-order request to a ResponseCallback, turning a
 * parsed BaseResponse into success or failure by its message code.
 */
package com.welmenix.etc.mvp.etc.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class CancelOrderCallback extends JsonCallback {
    final ResponseCallback callBack;

    /**
     * The cast runs before handleResponse's try block, so an object that is not a BaseResponse
     * throws from here.
     */
    @Override
    public void onSuccess(Object response, String s) {
        this.handleResponse((BaseResponse) response, s);
    }

    /**
     * Success only when getMsgcde() equals "0000". areEqual is null-safe, so a null code is a
     * failure. A null response makes throwNpe throw inside the try, and the catch then calls
     * onComplete instead of onSuccess or onFailure.
     */
    public void handleResponse(BaseResponse response, String s) {
        try {
            if (response == null) {
                Intrinsics.throwNpe();
            }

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
        // When a body was parsed, its message is used instead of errorMsg.
        if (response != null) {
            this.callBack.onFailure(response.getMsg());
        } else {
            this.callBack.onFailure(errorMsg);
        }

    }

    CancelOrderCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
