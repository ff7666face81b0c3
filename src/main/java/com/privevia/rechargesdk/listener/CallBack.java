/*
 * Delivers an asynchronous result as a typed value, or as a failure code, message and an extra
 * Boolean flag.
 */
package com.privevia.rechargesdk.listener;

// SDK异步操作的结果回调
public interface CallBack<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg, Boolean flag);
}
