/*
 * Singleton NFC front end that forwards card reading, lifecycle and batch PBOC calls to the
 * NfcDeviceManager singleton, which holds the shared state: context, reader, battery receiver,
 * battery level and listener list. init must run first with an Activity, since it stores the
 * context, builds a reader suited to the SDK level and creates the battery receiver. onResume then
 * resumes the reader and registers that receiver. A missing context or missing NFC support is
 * reported to the manager's cardReaderListener rather than thrown.
 */
package com.privevia.rechargesdk.manager;

import app.config.NfcErrorMessages;
import app.config.ResultCodes;
import app.bluetooth.device.DeviceListenerAdapter;
import app.bluetooth.device.NfcDeviceManager;
import app.nfc.BaseCardReader;
import app.nfc.ForegroundDispatchCardReader;
import app.nfc.IsoDepReaderModeCardReader;
import app.nfc.ReaderModeCardReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.cards.CardReaderListener;
import com.privevia.cards.TradeRecord;
import com.privevia.log.LogUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.NfcCallback;
import com.privevia.rechargesdk.listener.NfcDeviceCallbackListener;
import com.privevia.rechargesdk.listener.NfcDeviceListener;

import java.util.List;

public class NfcDeviceHelper extends DeviceListenerAdapter implements NfcDeviceListener {

    public int code = 356;

    public static NfcDeviceHelper instance;

    public NfcDeviceHelper() {
        // Hands the manager singleton to the base adapter as its inner device manager.
        setInnerDeviceManager(NfcDeviceManager.getInstance());
    }

    public static NfcDeviceHelper getInstance() {
        if (instance == null) {
            synchronized (NfcDeviceHelper.class) {
                if (instance == null) {
                    instance = new NfcDeviceHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        NfcDeviceManager manager = NfcDeviceManager.getInstance();
        manager.context = context;
        CardReaderListener listener = manager.cardReaderListener;
        // 按系统版本选择读卡方式
        int sdkInt = Build.VERSION.SDK_INT;
        // Example: SDK 21 gets IsoDepReaderModeCardReader, SDK 19 gets ReaderModeCardReader, and
        // SDK 18 gets ForegroundDispatchCardReader. Each reader receives the context cast to
        // Activity, so a non-Activity context throws ClassCastException.
        manager.reader = sdkInt > 19 ? new IsoDepReaderModeCardReader((Activity) context, listener)
                : sdkInt == 19 ? new ReaderModeCardReader((Activity) context, listener) : new ForegroundDispatchCardReader((Activity) context, listener);
        // Unsupported NFC is reported to the listener with 1005, but init still finishes and
        // creates the battery receiver.
        if (!manager.isSupportNfc(context)) {
            LogUtil.i("NfcDeviceManager", "Nfc is not support.");
            manager.cardReaderListener.OnException(1005, new Exception(NfcErrorMessages.getErrorMessage(1005)));
        }
        LogUtil.i("NfcDeviceManager", "nfc init finish");
        // BatteryReceiver is an inner class of the manager, so it is created through the manager
        // instance; it is only registered later, in onResume.
        manager.batteryReceiver = manager.new BatteryReceiver();
    }
    @Override
    public void onResume() {
        NfcDeviceManager manager = NfcDeviceManager.getInstance();
        // A null context means init was never called; then the reader is not resumed and the
        // receiver is not registered.
        if (manager.context != null) {
            BaseCardReader cardReader = manager.reader;
            if (cardReader != null) {
                cardReader.resume();
            }
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            // The receiver is registered on every resume with the battery-changed filter.
            manager.context.registerReceiver(manager.batteryReceiver, filter);
        } else {
            try {
                // The exception is thrown and caught at once, so the caller sees only a printed
                // stack trace, not an error.
                throw new Exception("must call init() first.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        NfcDeviceManager.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        NfcDeviceManager.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        BaseCardReader cardReader = NfcDeviceManager.getInstance().reader;
        if (cardReader != null) {
            cardReader.onNewIntent(intent);
        }
    }

    @Override
    public List<PbocCmd> executePbocCmds(List<PbocCmd> pbocCmds, ChannelType channelType, CmdType cmdType) {
        return NfcDeviceManager.getInstance().executePbocCmds(pbocCmds, channelType, cmdType);
    }

    @Override
    public boolean isSupportNfc(Context context) {
        return NfcDeviceManager.getInstance().isSupportNfc(context);
    }

    @Override
    public String getDeviceNo() {
        NfcDeviceManager manager = NfcDeviceManager.getInstance();
        String deviceNo;
        // Without a context, the 1007 error goes to the listener and null is returned.
        if (manager.context == null) {
            manager.cardReaderListener.OnException(1007, new Exception(NfcErrorMessages.getErrorMessage(1007)));
            deviceNo = null;
        } else {
            // NFC方式返回固定设备号
            deviceNo = "123456";
        }
        return deviceNo;
    }

    @Override
    public void getCardInformation(CallBack<CardInfo_GuoBiao> callback) {
        // Refused if either the manager or this adapter's own isBusy reports work in progress; the
        // failure then uses code and ResultCodes as the Bluetooth helper does.
        if (NfcDeviceManager.getInstance().isBusy() || isBusy()) {
            callback.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        } else {
            NfcDeviceManager.getInstance().getCardInformation(callback);
        }
    }

    @Override
    public void getTradeRecords(NfcCallback<List<TradeRecord>> callback) {
        // Forwarded without a busy check, unlike getCardInformation.
        NfcDeviceManager.getInstance().getTradeRecords(callback);
    }

    @Override
    public void getDevicePower(CallBack<String> callback) {
        NfcDeviceManager manager = NfcDeviceManager.getInstance();
        // TextUtils.isEmpty treats null and "" alike and gives failure code 0; otherwise a level
        // such as "85" is returned as "85%".
        if (TextUtils.isEmpty(manager.batteryLevel)) {
            callback.onFailure(0, "获取电量失败", false);
        } else {
            callback.onSuccess(manager.batteryLevel + "%");
        }
    }

    @Override
    public void addNfcCallBackListener(NfcDeviceCallbackListener listener) {
        NfcDeviceManager manager = NfcDeviceManager.getInstance();
        // contains compares with equals, so adding the same listener twice leaves one entry.
        if (!manager.listeners.contains(listener)) {
            manager.listeners.add(listener);
        }
    }

    @Override
    public void removeNfcCallBackListener(NfcDeviceCallbackListener listener) {

    }
}
