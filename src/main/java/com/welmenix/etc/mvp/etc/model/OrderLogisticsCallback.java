/*
 * Converts the logistics reply into a ResponseCallback result. Message code "0000" means onSuccess
 * with the whole response, and any other code or a transport error means onFailure carrying a
 * message string.
 */
package com.welmenix.etc.mvp.etc.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class OrderLogisticsCallback extends JsonCallback<EtcOrderLogisticsResponse> {
    final ResponseCallback callBack;

    @Override
    public void onFailure(BaseResponse response, String errorMsg) {
        // Prefers the parsed body's message and falls back to errorMsg only when no body arrived.
        if (response != null) {
            this.callBack.onFailure(response.getMsg());
        } else {
            this.callBack.onFailure(errorMsg);
        }

    }

    @Override
    public void onSuccess(EtcOrderLogisticsResponse response, String s) {
        try {
            // The NullPointerException from throwNpe is caught below, so a null response produces
            // onComplete only.
            if (response == null) {
                Intrinsics.throwNpe();
            }

            // A null or different code, compared null-safely by areEqual, routes the server's own
            // message to onFailure.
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

    OrderLogisticsCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
