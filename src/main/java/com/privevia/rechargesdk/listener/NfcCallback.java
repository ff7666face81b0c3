/*
 * Delivers a typed result, or a failure code and message with a Bundle of extras.
 */
package com.privevia.rechargesdk.listener;

import android.os.Bundle;

// NFC读交易记录回调,失败时bundle中带"isNext"
public interface NfcCallback<T> {
    void doOnSuccess(T data);

    void doOnFailure(int code, String msg, Bundle bundle);
}
