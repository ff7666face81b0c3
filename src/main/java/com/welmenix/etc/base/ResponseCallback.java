/*
 * Callback base where only onSuccess must be implemented; onFailure forwards to onFail, which
 * forwards to onError(String), so overriding any level stops the chain below.
 */
package com.welmenix.etc.base;

/**
 * 带回调的请求结果
 */
public abstract class ResponseCallback<JSON_TYPE> {

    public abstract void onSuccess(JSON_TYPE data);

    public void onFailure(String message) {
        onFail(message);
    }

    public void onFail(String message) {
        onError(message);
    }

    public void onError(String message) {
    }

    public void onError() {
    }

    public void onComplete() {
    }

    public void onFinish() {
    }

    public void onStart() {
    }
}
