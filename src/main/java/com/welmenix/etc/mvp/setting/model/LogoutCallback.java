/*
 * Maps the JSON callbacks of the logout request onto a ResponseCallback and logs each outcome. A
 * reply with message code "0000" is logged as JSON and passed on as success, and other replies
 * become failure messages.
 */
package com.welmenix.etc.mvp.setting.model;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.base.util.log.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class LogoutCallback extends JsonCallback {
    final ResponseCallback callBack;

    LogoutCallback(ResponseCallback callBack, Class clazz) {
        super(clazz);
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(Object result, String responStr) {
        // A null result passes the cast and is handled inside the try below.
        handleLogoutResponse((BaseResponse) result, responStr);
    }

    public void handleLogoutResponse(BaseResponse response, String responStr) {
        try {
            if (response == null) {
                // Throws a null pointer exception that the catch below takes, so a null response
                // ends in onComplete rather than onFailure.
                Intrinsics.throwNpe();
            }
            // A null message code also throws here and ends in onComplete.
            if (response.getMsgcde().equals("0000")) {
                Logger.log("退出成功", JsonUtils.toJson(response));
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
    public void onFailure(BaseResponse response, String responStr) {
        Logger.log("退出--->失败", responStr);
        if (response != null) {
            this.callBack.onFailure(response.getMsg());
        } else {
            this.callBack.onFailure(responStr);
        }
    }
}
