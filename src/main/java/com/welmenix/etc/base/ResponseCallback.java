package com.welmenix.etc.base;

/**
 * 带回调的请求结果
 */
public abstract class ResponseCallback<JSON_TYPE> {

    public abstract void onSuccess(JSON_TYPE data);

    public abstract void onFailure(String message);

    public void onStart() {
    }
}
