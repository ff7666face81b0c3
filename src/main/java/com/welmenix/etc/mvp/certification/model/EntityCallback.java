/*
 * Maps the parsed user-entity reply onto ResponseCallback. Code "0000" passes the entity to
 * onSuccess, other codes pass its message to onFailure, and an exception during that step is
 * printed and sent to onError.
 */
package com.welmenix.etc.mvp.certification.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.bean.CertificationEntity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 网络返回的处理类
 */
public final class EntityCallback extends JsonCallback<CertificationEntity> {

    final ResponseCallback callback;

    EntityCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callback = callBack;
    }

    @Override
    public void onSuccess(CertificationEntity response, String responseStr) {
        // A null argument makes these checks throw before the try block, so that failure is not
        // turned into onError.
        Intrinsics.checkParameterIsNotNull(response, "response");
        Intrinsics.checkParameterIsNotNull(responseStr, "responStr");
        try {
            if (Intrinsics.areEqual(response.getMsgcde(), "0000")) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(response.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    @Override
    public void onFailure(BaseResponse response, String responseStr) {
        Intrinsics.checkParameterIsNotNull(responseStr, "responStr");
        // The parsed reply's message is preferred; with no reply object, the raw response string
        // is passed instead.
        if (response != null) {
            callback.onFailure(response.getMsg());
        } else {
            callback.onFailure(responseStr);
        }
    }

    /**
     * Left empty: completion triggers no extra callback.
     */
    @Override
    public void onComplete() {
    }
}
