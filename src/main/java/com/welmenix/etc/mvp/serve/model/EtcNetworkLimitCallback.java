/*
 * Adapts the JSON callback for the location-based outlet query into a ResponseCallback, sending
 * each parsed EtcNetworkResponse to onSuccess or onFailure by its msgcde. Unlike NetworkCallback,
 * it shows no toast on failure.
 */
package com.welmenix.etc.mvp.serve.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

public final class EtcNetworkLimitCallback extends JsonCallback<EtcNetworkResponse> {
    final ResponseCallback callBack;

    EtcNetworkLimitCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(EtcNetworkResponse response, String jsonString) {
        try {
            // A null response makes throwNpe throw, and the catch below turns that into onComplete
            // with neither onSuccess nor onFailure called.
            if (response == null) {
                Intrinsics.throwNpe();
            }

            // Only a msgcde equal to "0000" counts as success; any other value, including null,
            // passes the server's msg to onFailure.
            if (Intrinsics.areEqual(response.getMsgcde(), "0000")) {
                callBack.onSuccess(response);
            } else {
                callBack.onFailure(response.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onComplete();
        }
    }

    @Override
    public void onFailure(BaseResponse response, String msg) {
        callBack.onFailure(msg);
    }
}
