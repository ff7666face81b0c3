/*
 * Turns the delete-user reply into ResponseCallback calls. A message code of "0000" means success,
 * any other code becomes onFailure with the reply's message, and an exception while doing this
 * becomes onError. When the request fails outright, the reply object's message is preferred over
 * the raw string.
 */
package com.welmenix.etc.mvp.certification.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * 删除信息回调处理
 */
public final class DeleteUserCallback extends JsonCallback {

    /**
     * Raw-typed listener handed over by CertificationModel; it receives the outcome of the delete
     * request.
     */
    final ResponseCallback callback;

    DeleteUserCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callback = callBack;
    }

    @Override
    public void onSuccess(Object obj, String response) {
        // The superclass is raw, so the parsed reply arrives as Object and is cast here before
        // handling. The cast sits outside handleResponse's try block.
        handleResponse((BaseResponse) obj, response);
    }

    public void handleResponse(BaseResponse response, String responseStr) {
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

    /**
     * 有返回对象时回调其中的错误信息,否则回调原始返回字符串
     */
    @Override
    public void onFailure(BaseResponse response, String responseStr) {
        Intrinsics.checkParameterIsNotNull(responseStr, "responStr");
        if (response != null) {
            callback.onFailure(response.getMsg());
        } else {
            callback.onFailure(responseStr);
        }
    }


}
