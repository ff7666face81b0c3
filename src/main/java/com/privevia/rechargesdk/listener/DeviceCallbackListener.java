/*
 * Shared error callback for device listeners: a code, a message and a Bundle of extra values.
 */
package com.privevia.rechargesdk.listener;

import android.os.Bundle;

// 设备状态回调的公共部分
public interface DeviceCallbackListener {
    void onError(int code, String msg, Bundle extra);
}
