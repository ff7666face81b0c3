/*
 * Reports an operation's outcome as a typed result or as a failure code with a message.
 */
package com.privevia.btlib.listener;

// 发卡流程结果回调
public interface LogicCallback<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}
