/*
 * Contract for a card-reader device backend: setup and connection with timeouts and string
 * callbacks, commands sent as strings tagged with a CmdType, card reading, keep-alive, Android
 * lifecycle hooks, and Bluetooth scanning and event-listener registration.
 */
package com.privevia.rechargesdk.listener;

import app.error.ResponseException;

import android.content.Context;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.CmdType;

public interface BaseDeviceListener {

    void init(Context context, int timeout, CallBack<String> callBack);

    void connectDevice(String filterDeviceName, int timeout, CallBack<String> callBack);

    void transChannelCommand(String command, CallBack<String> callBack);

    void getCardInformation(CallBack<CardInfo_GuoBiao> result);

    String executeCipherCommand(String cmd, CmdType cmdType);

    String executeIccCommand(String cmd, CmdType cmdType);

    /**
     * The only method here that declares an exception; callers must be ready for ResponseException
     * when a command result is checked.
     */
    String checkCommondResult(String result, boolean isIgnoreEmptyLimit)
            throws ResponseException;

    String executeA7Command(String cmd, CmdType cmdType);

    /**
     * Takes an interval in seconds and is paired with stopKeepAlive.
     */
    void startKeepAlive(int second);

    void stopKeepAlive();

    void disConnectDevice();

    void closeDevice();

    void onResume();

    void onPause();

    void onDestroy();

    void getDeviceNo(CallBack<String> result);

    boolean isBusy();

    /**
     * Returns the card information directly, unlike the overload above, which delivers it through
     * a CallBack.
     */
    CardInfo_GuoBiao getCardInformation();

    void addBtCallBackListener(BtDeviceCallbackListener l);

    void removeBtCallBackListener(BtDeviceCallbackListener l);

    void scanList(int second);

    void stopScan();

    void scanListFilter(int second);

    void stopScanFilter();

    void connectDeviceFilter(String filterDeviceName, int timeout, CallBack<String> callBack);
}
