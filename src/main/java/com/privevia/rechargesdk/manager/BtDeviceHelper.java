/*
 * Singleton facade that sends card-reader work either to a handset manager or to the Bluetooth
 * manager, chosen once from Build.MODEL when the instance is built. Lifecycle, scanning,
 * connection, IC/A7/cipher execution and card information go through that chosen delegate.
 * Authentication, raw BLE sends, frame length, random, synchronous device number, batch PBOC
 * execution and record reads go directly to the BtDeviceManager singleton whatever the model.
 * Busy-gated callback methods first ask isBusy() and fail at once with code when it is true; the
 * task-based ones store the callback on BtDeviceManager and queue a task on BackgroundExecutor.
 * onDestroy drops the singleton, so the next getInstance repeats the model check.
 */
package com.privevia.rechargesdk.manager;

import app.sdk.support.thread.BackgroundExecutor;
import app.config.ResultCodes;
import app.error.ResponseException;
import app.bluetooth.device.BtDeviceManager;
import app.bluetooth.device.DevicePowerTask;
import app.bluetooth.device.DeviceVersionTask;
import app.bluetooth.device.TransTlvTask;
import app.bluetooth.device.CommandResultTask;
import app.bluetooth.device.DeviceListenerAdapter;
import app.bluetooth.device.ExecutePbocCmdTask;
import app.bluetooth.device.ExecutePbocCmdsTask;
import app.bluetooth.device.HexCommandTask;
import app.device.HandSetManager;

import android.content.Context;
import android.os.Build;

import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.log.LogUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.BaseDeviceListener;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.BtDeviceListener;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.DeviceCallbackListener;

import java.util.List;

public class BtDeviceHelper extends DeviceListenerAdapter implements BtDeviceListener {
    /**
     * Shared instance; getInstance fills it lazily under the class lock and onDestroy sets it back
     * to null.
     */
    public static BtDeviceHelper ourInstance;
    /**
     * Result code reported to callbacks when a request is refused because the device is busy; its
     * message and special flag are looked up in ResultCodes. It is a mutable instance field, so
     * changing it affects every later busy refusal.
     */
    public int code = 356;
    /**
     * Delegate picked in the constructor; lifecycle, scan, connect and command calls forward to
     * it, and it stays fixed for the life of this instance.
     */
    public BaseDeviceListener mBaseDeviceListener;
    /**
     * Build.MODEL values compared with case-sensitive equals in the constructor to pick the
     * handset delegate.
     */
    public static final String DEV_MODEL_M700 = "M700";
    public static final String DEV_MODEL_P700 = "JDN-AL00";

    /**
     * 获取单例实体
     */
    public synchronized static BtDeviceHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new BtDeviceHelper();
        }
        return ourInstance;
    }

    public BtDeviceHelper() {
        //特定机型1.M700===2.P700使用手持式操作,其他使用蓝牙式操作
        String devMode = Build.MODEL;
        // Example: Build.MODEL "M700" selects HandSetManager, while "m700" or any other model
        // selects BtDeviceManager.
        if (devMode.equals(DEV_MODEL_M700) || devMode.equals(DEV_MODEL_P700)) {
            mBaseDeviceListener = HandSetManager.getInstance();
        } else {
            mBaseDeviceListener = BtDeviceManager.getInstance();
        }
    }

    @Override
    public String getRandom() {
        // Read from the Bluetooth manager even when the handset delegate is active.
        return BtDeviceManager.getInstance().getRandom();
    }

    /**
     * 执行a7指令
     */
    public String executeA7Command(String arg, CmdType cmdType) {
        return mBaseDeviceListener.executeA7Command(arg, cmdType);
    }

    /**
     * IC执行命令
     */
    public String executeIccCommand(String arg, CmdType cmdType) {
        return mBaseDeviceListener.executeIccCommand(arg, cmdType);
    }

    /**
     * 明文指令走IC通道，其余走安全组件
     */
    public String executeServerCipherCommand(String cmd, CmdType cmdType) {
        // Both branches use the delegate chosen in the constructor; only the channel method called
        // on it differs.
        if (cmdType == CmdType.PLAIN) {
            return mBaseDeviceListener.executeIccCommand(cmd, cmdType);
        } else {
            return mBaseDeviceListener.executeCipherCommand(cmd, cmdType);
        }
    }

    /**
     * 始终返回true
     */
    @Override
    public boolean isEncry() {
        BtDeviceManager.getInstance().isEncry();
        return true;
    }

    /***
     * 获取认证信息1
     */
    public String getAuth1() {
        // Sends the protocol's reset frame synchronously over BLE and returns the raw response
        // string, bypassing the selected delegate.
        return BtDeviceManager.getInstance().sendBleCommand(BtDeviceManager.getInstance().protocol.getResetCommand());
    }

    /***
     * 获取认证信息2
     */
    public String getAuth2(String arg) {
        // The hex-string argument is turned into bytes, wrapped by the protocol's data-frame
        // builder and sent synchronously, and the device reply is returned as-is.
        return BtDeviceManager.getInstance().sendBleCommand(BtDeviceManager.getInstance().protocol.buildDataCommand(BaseUtil.hexStringToBytes(arg)));
    }

    /***
     * 获取认证信息1
     */
    public void getAuth1(CallBack<String> callback) {
        // The callback is stored on the manager before the task is queued, replacing any earlier
        // stored callback.
        if (!isBusy()) {
            BtDeviceManager manager = BtDeviceManager.getInstance();
            manager.callBack = callback;
            BackgroundExecutor.execute(new CommandResultTask(manager, callback));
        } else {
            // Busy case: the callback is invoked synchronously on the caller's thread and no task
            // is queued.
            callback.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    /***
     * 保持通道通断
     */
    public boolean enableBoxKeep(int flag) {
        // The reply is upper-cased before the check, so lower-case hex replies compare the same.
        String result = BtDeviceManager.getInstance().sendBleCommand(BtDeviceManager.getInstance().protocol.buildIndexCommand(flag)).toUpperCase();
        // Success needs at least four characters with characters 2-3 equal to "00". For example
        // "0100" gives true, while "01" (too short) or "01FF" gives false.
        if (result.length() >= 4 && result.substring(2, 4).equals("00")) {
            return true;
        } else {
            LogUtil.i("保持链路指令失败");
            return false;
        }
    }

    /***
     * 获取认证信息2
     */
    public void getAuth2(String arg, CallBack<String> callback) {
        if (!isBusy()) {
            BtDeviceManager manager = BtDeviceManager.getInstance();
            manager.callBack = callback;
            // HexCommandTask gets the raw hex argument, so framing and sending happen on the
            // background thread instead of the caller's.
            BackgroundExecutor.execute(new HexCommandTask(manager, arg, callback));
        } else {
            callback.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    /***
     * 执行命令
     */
    @Override
    public String executeCommand(String arg) {
        // Sends the argument unchanged over BLE and returns the reply; unlike executeIccCommand it
        // does not go through the selected delegate.
        return BtDeviceManager.getInstance().sendBleCommand(arg);
    }

    /**
     * 检测命令的执行结果
     */
    public String checkCommondResult(String arg, boolean checkStatus) throws ResponseException {
        return mBaseDeviceListener.checkCommondResult(arg, checkStatus);
    }

    @Override
    public void setMaxFrameDataLen(int len) {
        BtDeviceManager.getInstance().setMaxFrameDataLen(len);
    }


    @Override
    public void init(Context context, int timeout, CallBack<String> callBack) {
        // Initialises only the selected delegate; the timeout and callback are passed through
        // unchanged.
        mBaseDeviceListener.init(context, timeout, callBack);
    }

    /***
     * 初始化认证
     */
    @Override
    public void initAuth() {
        BtDeviceManager.getInstance().initAuth();
    }

    @Override
    public void onPause() {
        mBaseDeviceListener.onPause();
    }

    @Override
    public void onResume() {
        mBaseDeviceListener.onResume();
    }

    @Override
    public void onDestroy() {
        mBaseDeviceListener.onDestroy();
        // Clearing the singleton after the delegate is destroyed makes the next getInstance build
        // a fresh helper and repeat the model check.
        ourInstance = null;
    }

    @Override
    public synchronized boolean isBusy() {
        // Busy state comes from the selected delegate, even for the methods below that then queue
        // work on BtDeviceManager.
        return mBaseDeviceListener.isBusy();
    }

    @Override
    public boolean isSupportBt(Context context) {
        return BtDeviceManager.getInstance().isSupportBt(context);
    }

    public void startKeepAlive(int peroid) {
        mBaseDeviceListener.startKeepAlive(peroid);
    }

    public void stopKeepAlive() {
        mBaseDeviceListener.stopKeepAlive();
    }

    @Override
    public void scanList(int timeout) {
        mBaseDeviceListener.scanList(timeout);
    }

    @Override
    public void scanListFilter(int timeout) {
        mBaseDeviceListener.scanListFilter(timeout);
    }

    @Override
    public void stopScan() {
        mBaseDeviceListener.stopScan();
    }

    @Override
    public void stopScanFilter() {
        mBaseDeviceListener.stopScanFilter();
    }

    @Override
    public void connectDevice(String deviceName, int timeOut, CallBack<String> callback) {
        mBaseDeviceListener.connectDevice(deviceName, timeOut, callback);
    }

    @Override
    public void cancelConnectDevice() {
    }

    @Override
    public void connectDeviceFilter(String deviceName, int timeOut, CallBack<String> callback) {
        mBaseDeviceListener.connectDeviceFilter(deviceName, timeOut, callback);
    }

    @Override
    public void disConnectDevice() {
        mBaseDeviceListener.disConnectDevice();
    }

    @Override
    public void closeDevice() {
        mBaseDeviceListener.closeDevice();
    }

    @Override
    public void addDeviceCallBackListener(DeviceCallbackListener listener) {
        // 只替换第一个监听
        BtDeviceManager manager = BtDeviceManager.getInstance();
        // This method keeps at most one entry, in slot 0. An empty list gets the listener
        // appended; otherwise the first element is overwritten, so registering A then B leaves
        // [B].
        if (manager.deviceListeners.size() == 0) {
            manager.deviceListeners.add(listener);
        } else {
            manager.deviceListeners.set(0, listener);
        }
    }

    @Override
    public void addBtCallBackListener(BtDeviceCallbackListener listener) {
        BaseDeviceListener baseDeviceListener = mBaseDeviceListener;
        baseDeviceListener.addBtCallBackListener(listener);
    }

    @Override
    public void removeBtCallBackListener(BtDeviceCallbackListener listener) {
        mBaseDeviceListener.removeBtCallBackListener(listener);
    }

    @Override
    public void transChannelCommand(String arg, CallBack<String> callBack) {
        if (!isBusy()) {
            // Here the delegate does the work itself; no task is queued and the manager's callback
            // field is not touched.
            mBaseDeviceListener.transChannelCommand(arg, callBack);
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public void transTLVCommand(String arg, ChannelType channelType, CmdType cmdType, CallBack<String> callBack) {
        if (!isBusy()) {
            BtDeviceManager manager = BtDeviceManager.getInstance();
            // The channel and command type are passed unchanged to TransTlvTask, which runs on
            // BackgroundExecutor.
            manager.callBack = callBack;
            BackgroundExecutor.execute(new TransTlvTask(manager, arg, channelType, cmdType, callBack));
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public void getDevicePower(CallBack<String> callBack) {
        if (!isBusy()) {
            BtDeviceManager manager = BtDeviceManager.getInstance();
            manager.callBack = callBack;
            BackgroundExecutor.execute(new DevicePowerTask(manager, callBack));
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public void getDeviceVersion(CallBack<String> callBack) {
        if (!isBusy()) {
            BtDeviceManager manager = BtDeviceManager.getInstance();
            manager.callBack = callBack;
            BackgroundExecutor.execute(new DeviceVersionTask(manager, callBack));
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public void getDeviceNo(CallBack<String> callBack) {
        if (!isBusy()) {
            mBaseDeviceListener.getDeviceNo(callBack);
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public String getDeviceNo() {
        // Prints a trace line to standard output, then returns the number read synchronously from
        // BtDeviceManager rather than from the delegate.
        System.out.println("getDeviceNo");
        return BtDeviceManager.getInstance().getDeviceNo();
    }

    @Override
    public void transCommand(PbocCmd pbocCmd, ChannelType channelType, CmdType cmdType, CallBack<PbocCmd> callBack) {
        if (!isBusy()) {
            BtDeviceManager manager = BtDeviceManager.getInstance();
            // The same callback field takes CallBack<PbocCmd> here and CallBack<List<PbocCmd>> in
            // the list overload; each queued call replaces the previous value.
            manager.callBack = callBack;
            BackgroundExecutor.execute(new ExecutePbocCmdTask(manager, pbocCmd, channelType, cmdType, callBack));
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public List<PbocCmd> executePbocCmds(List<PbocCmd> pbocCmds, ChannelType channelType, CmdType cmdType) {
        // Synchronous batch execution on the Bluetooth manager, with no busy check.
        return BtDeviceManager.getInstance().executePbocCmds(pbocCmds, channelType, cmdType);
    }

    @Override
    public void transCommand(List<PbocCmd> pbocCmds, ChannelType channelType, CmdType cmdType, CallBack<List<PbocCmd>> callBack) {
        if (!isBusy()) {
            BtDeviceManager manager = BtDeviceManager.getInstance();
            manager.callBack = callBack;
            BackgroundExecutor.execute(new ExecutePbocCmdsTask(manager, pbocCmds, channelType, cmdType, callBack));
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public void getCardInformation(CallBack<CardInfo_GuoBiao> callBack) {
        if (!isBusy()) {
            mBaseDeviceListener.getCardInformation(callBack);
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    @Override
    public CardInfo_GuoBiao getCardInformation() {
        // Synchronous read through the delegate, without the busy gate used by the callback
        // overload.
        return mBaseDeviceListener.getCardInformation();
    }

    public void getCardRecord(CallBack<CardInfo_GuoBiao> callBack) {
        if (!isBusy()) {
            // Record and section reads go straight to BtDeviceManager; unlike the task-based
            // methods they do not set the manager's callback field here.
            BtDeviceManager.getInstance().readTradeRecords(callBack);
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    public void initForLoad(String cardNo, String logs, int recordType, CallBack<String> callBack) {
        if (!isBusy()) {
            BtDeviceManager.getInstance().readCardSection(cardNo, logs, recordType, callBack);
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    public void initRechargeForLoad(String cardNo, String logs, int recordType, CallBack<String> callBack) {
        if (!isBusy()) {
            BtDeviceManager.getInstance().readCardRecords(cardNo, logs, recordType, callBack);
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }

    public void executeServerCipherCommand(String cmd, CallBack<String> callBack) {
        if (!isBusy()) {
            // Callback variant: every command goes to BtDeviceManager's cipher send, with no
            // plain/IC branch on command type.
            BtDeviceManager.getInstance().sendCipherCommand(cmd, callBack);
        } else {
            callBack.onFailure(code, ResultCodes.getResultMessage(code), ResultCodes.isSpecialCode(code));
        }
    }
}
