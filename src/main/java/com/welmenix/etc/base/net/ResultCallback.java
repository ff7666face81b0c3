/*
 * Listener with three hooks: a no-argument completion, a result string, and a message string.
 */
package com.welmenix.etc.base.net;

/**
 * desc   : 网络请求回调
 */

public interface ResultCallback {

    void onComplete();

    void onSuccess(String result);

    void onFailure(String msg);

}
