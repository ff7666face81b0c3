/*
 * Adds card readiness and disconnection notices to the shared error callback.
 */
package com.privevia.rechargesdk.listener;

// NFC卡片状态回调
public interface NfcDeviceCallbackListener extends DeviceCallbackListener {
    void onReady();

    void onCardDisconnected();
}
