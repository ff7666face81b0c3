/*
 * Contract for the Bluetooth transport: support check, init, connection by device-name filter with
 * timeout, filtered and unfiltered scanning, frame-length setting, lifecycle hooks, and
 * BtDeviceCallbackListener registration.
 */
package com.privevia.rechargesdk.listener;

import android.content.Context;

public interface BtDeviceListener {

    boolean isSupportBt(Context context);

    void init(Context context, int timeout, CallBack<String> callBack);

    void connectDevice(String filterDeviceName,int timeout,CallBack<String> callBack);

    /**
     * Abandons a connection attempt; BaseDeviceListener has no matching method.
     */
    void cancelConnectDevice();

    void closeDevice();

    void setMaxFrameDataLen(int defaultDataLen);

    void onResume();

    void onPause();

    void onDestroy();

    void disConnectDevice();

    void addBtCallBackListener(BtDeviceCallbackListener l);

    void removeBtCallBackListener(BtDeviceCallbackListener l);

    void scanList(int second);

    void stopScan();

    void scanListFilter(int second);

    void stopScanFilter();

    void connectDeviceFilter(String filterDeviceName, int timeout, CallBack<String> callBack);
}
