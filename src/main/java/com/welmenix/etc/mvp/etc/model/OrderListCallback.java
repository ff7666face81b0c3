/*
 * Maps the order-list reply onto the caller's ResponseCallback. A response whose message code is
 * "0000" goes to onSuccess, and everything else goes to onFailure with a message.
 */
package com.welmenix.etc.mvp.etc.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class OrderListCallback extends JsonCallback<EtcOrderListResponse> {
    final ResponseCallback callBack;

    @Override
    public void onFailure(BaseResponse response, String errorMsg) {
        // When a body exists its getMsg() is forwarded even if errorMsg is also set. errorMsg is
        // used only when there is no body.
        if (response != null) {
            this.callBack.onFailure(response.getMsg());
        } else {
            this.callBack.onFailure(errorMsg);
        }

    }

    @Override
    public void onSuccess(EtcOrderListResponse response, String s) {
        try {
            // A null response throws here, and the catch below calls onComplete, so the caller
            // sees neither success nor failure.
            if (response == null) {
                Intrinsics.throwNpe();
            }

            // Intrinsics.areEqual is null-safe, so a null msgcde simply fails the comparison and
            // is reported through onFailure.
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

    OrderListCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }
}
