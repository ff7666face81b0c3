/*
 * Adapts a handheld reader to the device-listener interface used by the recharge flow. init must
 * run first: it builds the ReaderDevice chosen by the phone model and powers up the DSRC link or
 * checks USB, and every command, scan and card read then goes through that deviceHandler. Single
 * commands go through sendCommand, which sends one APDU on a channel and returns the response or
 * "-1". Card reads, device-number lookups and scans start with findObu to wake the unit; the async
 * variants run on BackgroundExecutor and post results to the main thread through MainThreadPoster.
 * Connect calls report success at once, and a keep-alive timer can be started and stopped against
 * the same reader.
 */
package app.device;

import app.crypto.KeepAliveTimer;
import app.crypto.ReaderDevice;
import app.log2.LogUtils;
import app.protocol.init.SessionInit;
import app.sdk.apdu.ApduCommandFactory;
import app.config.ResultCodes;
import app.error.ResponseException;
import app.sdk.support.thread.BackgroundExecutor;
import app.sdk.support.thread.MainThreadPoster;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import model.obu.info.ApduResponse;
import model.obu.info.CardReadResult;

import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.log.LogUtil;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.BaseDeviceListener;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.CallBack;

import etc.genvict.lib.M910bLib;

import java.util.ArrayList;
import java.util.List;

/**
 * 手持设备处理类
 *
 */
public class HandSetManager implements BaseDeviceListener
{
    /**
     * Lazily created shared instance; volatile so the reference written in getInstance is seen by
     * other threads.
     */
    public static volatile HandSetManager instance = null;

    /**
     * Receives connect, discovery and not-found events; addBtCallBackListener sets it and
     * removeBtCallBackListener sets it to null, so the scan notifiers check it for null before
     * use.
     */
    public BtDeviceCallbackListener callbackListener;

    /**
     * OBU number from the last successful findObu in GetDeviceNoTask or ScanListTask; null until
     * one of them succeeds.
     */
    public String deviceNo;

    /**
     * Created on the first startKeepAlive and set to null by stopKeepAlive, so a later start
     * builds a new timer.
     */
    public KeepAliveTimer keepAliveTask = null;

    /**
     * Holds the application context taken in init, not the caller's own context.
     */
    public Context context;

    /**
     * Built in init; sendCommand, findObu and the keep-alive timer all use it, so they need init
     * to have run.
     */
    public ReaderDevice deviceHandler;

    /**
     * 获取设备管理类实例
     *
     * @return HandSetManager 设备处理类
     */
    public static synchronized HandSetManager getInstance()
        {
        // Creates the instance on the first call and returns that same object on every later call.
        if ( null == instance )
            {
            synchronized (HandSetManager.class)
            {
                if ( null == instance )
                    {
                    instance = new HandSetManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发送指令
     * @return 指令执行结果，失败返回 -1
     */
    public final String sendCommand(String command, int chanel){
        // The reader's sendCommand takes a batch, so the single command goes into a one-element
        // array with count 1, and coms[0] is read back as the response after the call.
        String[] coms = new String[1];
        coms[0] = command;
        int resultCode = deviceHandler.sendCommand(chanel, 1, coms);
        LogUtil.e("指令" + command + "指令执行结果" +  resultCode);
        // Only result code 0 returns the response; any other code becomes the string "-1", so
        // callers cannot tell which non-zero code occurred.
        if (resultCode == 0){
            LogUtil.e("指令执行结果" + coms[0]);
            return coms[0];
        }
        return "-1";
    }

    @Override
    public void addBtCallBackListener(BtDeviceCallbackListener btDeviceCallbackListener)
        {
        // Replaces any earlier listener; only one is held at a time.
        this.callbackListener = btDeviceCallbackListener;
    }

    @Override
    public boolean isBusy()
        {
        // Returns false in every case, so callers never wait on this device.
        return false;
    }

    @Override
    public String checkCommondResult(String response, boolean checkAck0x9000)
            throws ResponseException
        {
        // A response shorter than 4 characters cannot hold a status word, so null, empty or "900"
        // fail with code "358" whatever checkAck0x9000 is.
        if ( TextUtils.isEmpty(response) || response.length() < 4 )
            {
            throw new ResponseException(
                    "358",
                    "指令执行失败,指令结果：" + response);
        }
        else if ( checkAck0x9000 )
            {
            // Compares the last four characters with the status word: "6A829000" passes,
            // "9000FFFF" fails.
            if ( !"9000".equals(response.substring(response.length() - 4)) )
                {
                throw new ResponseException(
                        "358",
                        "指令执行失败,指令结果：" + response);
            }
        }
        // Returned unchanged, trailing status word included.
        return response;
    }

    @Override
    public void connectDevice(String bdaddr, int timeout,
            CallBack<String> callBack)
        {
        // No connection is attempted; success is reported at once and the listener gets a null
        // device. addBtCallBackListener must run first, because callbackListener is used here
        // without a null check.
        callBack.onSuccess("连接成功");
        callbackListener.onDeviceConnected(null);
    }

    @Override
    public void connectDeviceFilter(String bdaddr, int timeout,
            CallBack<String> callBack)
    {
        // Same immediate success as connectDevice; address and timeout are not used.
        callBack.onSuccess("连接成功");
        callbackListener.onDeviceConnected(null);
    }

    @Override
    public void disConnectDevice()
        {
    }

    @Override
    public void closeDevice()
        {
    }

    @Override
    public String executeA7Command(String command, CmdType cmdType)
        {
        // A7 commands go to channel 2, while cipher and ICC commands use channel 1; cmdType is not
        // consulted.
        return sendCommand(command, 2);
    }

    @Override
    public String executeCipherCommand(String command, CmdType cmdType)
        {
        return sendCommand(command, 1);
    }

    @Override
    public String executeIccCommand(String command, CmdType cmdType)
        {
        return sendCommand(command, 1);
    }

    @Override
    public void transChannelCommand(String command,
            CallBack<String> callBack)
        {
    }

    /**
     * 获取卡内基本信息
     */
    @Override
    public CardInfo_GuoBiao getCardInformation() {
        // Stays null on every failure below, so callers get null instead of an exception.
        CardInfo_GuoBiao cardInfo = null;
        try {

            ApduResponse apduResponse = new ApduResponse();
            CardReadResult cardReadResult = new CardReadResult();
            // findObu wakes the unit and fills cardReadResult and apduResponse; a non-zero return
            // ends the read with null.
            int i = deviceHandler.findObu(cardReadResult, apduResponse);

            LogUtil.e("HandSetManager", cardReadResult.obuNo + "///" + apduResponse.describe());

            if (i != 0) {

                LogUtil.e("HandSetManager", "唤醒obu失败");
                return null;
            }

            String[] com = new String[2];
            // Select and check are sent together as a batch of two on channel 1; com[1] is read
            // back after the call and later passed to read0016.
            com[0] = ApduCommandFactory.getSelectCommand();
            com[1] = ApduCommandFactory.getCheckCommand();

            LogUtil.e("HandSetManager", "com0:" + com[0] + "\n" +
                    "com1:" + com[1]);
            int retCode = deviceHandler.sendCommand(1, 2, com);
            if (retCode != 0){

                LogUtil.e("发送0016指令失败");
                return null;
            }

            //发送余额指令
            String[] comf = new String[2];
            // Second batch on channel 1, init then query; comf[1] is later passed to read0002 for
            // the balance data.
            comf[0] = ApduCommandFactory.getInitCommand();
            comf[1] = ApduCommandFactory.getQueryCommand();
            int ret = deviceHandler.sendCommand(1, 2, comf);

            if (ret != 0) {

                LogUtil.e("发送余额指令失败");
                return null;
            }
            LogUtil.e("HandSetManager", "com0:" + com[0] + "\n" +
                    "com1:" + com[1] + "\n" +
                    "com2:" + comf[0] + "\n" +
                    "com3:" + comf[1]);

            cardInfo = new CardInfo_GuoBiao();
            // The 0015 data comes from the wake-up response: rawData is turned into hex by
            // bytesToHexGbk with bounds 0 and 43, then back to bytes; a null rawData passes null
            // on.
            cardInfo.read0015(BaseUtil.hexStringToBytes(apduResponse.rawData == null ? null : LogUtils.bytesToHexGbk(apduResponse.rawData, 0, 43)));
            cardInfo.read0002(BaseUtil.hexStringToBytes(comf[1]));
            cardInfo.read0016(BaseUtil.hexStringToBytes(com[1]));

        } catch (Exception e) {
            // Exceptions from the reader or the parsers are printed and turned into a null result.
            e.printStackTrace();
            cardInfo = null;
        }
        return cardInfo;
    }

    /**
     * 异步获取卡内基本信息，结果在主线程回调
     */
    @Override
    public void getCardInformation(CallBack<CardInfo_GuoBiao> callBack)
    {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking read on a background thread rather than the main thread.
                final CardInfo_GuoBiao cardInfo = HandSetManager.this.getCardInformation();
                // A card object with an empty card number counts as a failure, like null; both
                // report code 358 with its message from ResultCodes.
                if (cardInfo != null && !TextUtils.isEmpty(cardInfo.getCardNo())) {
                    MainThreadPoster.getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both outcomes are posted to the main-thread handler, so callBack
                            // runs on the main thread.
                            callBack.onSuccess(cardInfo);
                        }
                    });
                } else {
                    MainThreadPoster.getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(358, ResultCodes.getResultMessage(358), false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Background job behind getDeviceNo: wakes the unit, stores its OBU number in deviceNo and
     * posts success or a 358 failure to the main thread.
     */
    private class GetDeviceNoTask implements Runnable
        {

        private final CallBack callback;

        private final HandSetManager handSetManager;

        public GetDeviceNoTask(HandSetManager handSetManager, CallBack callback) {
            this.handSetManager = handSetManager;
            this.callback = callback;
        }

        @Override
        public void run()
        {
            ApduResponse apduResponse = new ApduResponse();
            CardReadResult cardReadResult = new CardReadResult();
            int i = handSetManager.deviceHandler.findObu(cardReadResult, apduResponse);

            Log.e("HandSetManager", "scanList: " + i + apduResponse.describe());
            if (i == 0) {

                // Stored before posting, because SuccessNotifier reads the number from this field
                // rather than from a captured value.
                handSetManager.deviceNo = cardReadResult.obuNo;

                MainThreadPoster.getInstance().handler.post(new SuccessNotifier(this));
            } else {

                MainThreadPoster.getInstance().handler.post(new FailureNotifier(this));
            }
        }

            /**
             * Main-thread step that hands deviceNo to the callback.
             */
            private class SuccessNotifier implements Runnable {

                private final GetDeviceNoTask getDeviceNoTask;

                public SuccessNotifier(GetDeviceNoTask getDeviceNoTask) {
                    this.getDeviceNoTask = getDeviceNoTask;
                }

                @Override
                public void run() {

                    callback.onSuccess(handSetManager.deviceNo);
                }
            }

            /**
             * Main-thread step that reports failure with fixed code 358.
             */
            private class FailureNotifier implements Runnable {

                private final GetDeviceNoTask getDeviceNoTask;

                public FailureNotifier(GetDeviceNoTask getDeviceNoTask) {
                    this.getDeviceNoTask = getDeviceNoTask;
                }

                @Override
                public void run() {
                    callback.onFailure(
                            358,
                            "指令执行失败",
                            false);
                }
            }

        }

    /**
     * 获取设备编号
     *
     */
    @Override
    public void getDeviceNo( CallBack<String> callBack)
    {
        // Returns at once; the result arrives later through callBack on the main thread.
        BackgroundExecutor.execute(new GetDeviceNoTask(this, callBack));
    }

    /**
     * Scan job for scanList and scanListFilter: a successful wake-up gives a one-item list holding
     * an ObuDevice whose name and MAC are both the OBU number.
     */
    private class ScanListTask implements Runnable
        {
        private final HandSetManager handSetManager;

        public ScanListTask(HandSetManager handSetManager)
            {
            this.handSetManager = handSetManager;
        }

        @Override
        public void run()
            {

            ApduResponse apduResponse = new ApduResponse();
            CardReadResult cardReadResult = new CardReadResult();
            int i = handSetManager.deviceHandler.findObu(cardReadResult, apduResponse);

            Log.e("HandSetManager", "scanList: " + i + apduResponse.describe());
            if (i == 0) {

                try {
                    // No BluetoothDevice exists for this reader, so null is passed and name and
                    // address are filled from the OBU number.
                    ObuDevice dev = new ObuDevice(null);
                    dev.deviceName = cardReadResult.obuNo;
                    dev.macAddress = cardReadResult.obuNo;

                    handSetManager.deviceNo = cardReadResult.obuNo;
                    LogUtil.e("obu", cardReadResult.obuNo);

                    List devices = new ArrayList<>();
                    devices.add(dev);

                    // The same device is reported both singly and inside the list.
                    MainThreadPoster.getInstance().handler.post(new DeviceFoundNotifier(this, dev, devices));
                } catch (Exception e) {
                    // An exception here is only printed and no event is posted, so the listener
                    // hears neither found nor not found.
                    e.printStackTrace();
                }
            } else {

                MainThreadPoster.getInstance().handler.post(new NotFoundNotifier(this));
            }
        }

            private class DeviceFoundNotifier implements Runnable {

                private final ScanListTask scanListTask;

                private final ObuDevice device;

                private final List devices;

                public DeviceFoundNotifier(ScanListTask scanListTask, ObuDevice device, List devices) {
                    this.scanListTask = scanListTask;
                    this.device = device;
                    this.devices = devices;
                }

                @Override
                public void run() {
                    // The listener may have been removed after the scan started; in that case the
                    // result is dropped.
                    if
                            (scanListTask.handSetManager.callbackListener != null) {
                        scanListTask.handSetManager.callbackListener.onDeviceDiscovered(device);
                        scanListTask.handSetManager.callbackListener.onDevicesDiscovered(devices);
                    }
                }
            }

            private class NotFoundNotifier implements Runnable {

                private final ScanListTask scanListTask;

                public NotFoundNotifier(ScanListTask scanListTask) {
                    this.scanListTask = scanListTask;
                }

                @Override
                public void run() {
                    // Same null check as DeviceFoundNotifier; with no listener the miss goes
                    // unreported.
                    if (scanListTask.handSetManager.callbackListener != null) {
                        scanListTask.handSetManager.callbackListener.onDeviceNotFound();
                    }
                }
            }
        }

    @Override
    public void scanList(int timeoutSec)
        {

        // timeoutSec is not used; each scan is a single findObu attempt.
        BackgroundExecutor.execute(new ScanListTask(this));
    }

    @Override
    public void scanListFilter(int timeoutSec)
    {
        // Runs the same task as scanList, with no filtering.
        BackgroundExecutor.execute(new ScanListTask(this));
    }

    @Override
    public void stopScan()
        {
    }

    @Override
    public void stopScanFilter()
        {
    }

    @Override
    public void onDestroy()
        {

    }

    @Override
    public void onPause()
        {
        try {
            // Pausing calls getDeviceStatus, which on the non-matching models closes the DSRC
            // link; the returned code is discarded.
            getDeviceStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
        {

    }

    @Override
    public void removeBtCallBackListener(BtDeviceCallbackListener btDeviceCallbackListener)
        {
        // Clears the listener whichever instance is passed in.
        this.callbackListener = null;
    }

    @Override
    public void init(Context context, int timeoutSec, CallBack<String> callBack)
        {
        this.context = context.getApplicationContext();

        String deviceModel=android.os.Build.MODEL;
        System.out.println("Device Model: "+deviceModel);
        // For this one model the reader is built with a second argument of 1, and every other
        // model uses the one-argument constructor; the branches below test deviceHandler.mode
        // before acting.
        if (deviceModel.equals("JDN-AL00")) {
            deviceHandler = new ReaderDevice(this.context, 1);
        } else {
            deviceHandler = new ReaderDevice(this.context);
        }
        String deviceModel2=android.os.Build.MODEL;
        System.out.println("Device Model: "+deviceModel2);
        if (deviceModel2.equals("JDN-AL00")) {
            // USB path: with permission the init status is read, and without it permission is
            // requested.
            if (deviceHandler.mode == 1) {
                if (deviceHandler.usbMonitor.connected) {
                    Log.i("genvict", "Usb connected!");
                    boolean hasPermission = deviceHandler.usbMonitor.hasUsbPermission();
                    if (hasPermission) {
                        Log.i("genvict", "mGvUsbManage.hasUsbPermission()!");
                        SessionInit.readInitStatus();
                    } else {
                        // Permission is only requested here; init still reports success below
                        // without waiting for the answer.
                        deviceHandler.usbMonitor.requestUsbPermission();
                        Log.i("genvict", "mGvUsbManage.requestUsbPermission()!");
                    }
                } else {
                    Log.i("genvict", "Usb disconnected!");
                }
            }
        }else {
            // Other models open DSRC when mode is 0; a negative result or an exception is only
            // logged.
            if (deviceHandler.mode == 0) {
                try {
                    int dsrcRes =
                            M910bLib.DsrcOpen();
                    if (dsrcRes >= 0) {
                        LogUtils.appendLog("上电成功");
                    } else {
                        LogUtils.appendLog("上电失败");
                    }
                } catch (Exception e) {
                    LogUtils.appendLog("dsrcOpen catch exception: " + e.getMessage());
                }
            }
        }
        // Success is reported on every path, including a failed power-up or missing USB
        // permission; the message carries the model name.
        callBack.onSuccess("初始化成功设备："+ android.os.Build.MODEL);
    }

    public int getDeviceStatus() {
        int ret = 0;
        String deviceModel=android.os.Build.MODEL;
        System.out.println("Device Model: "+deviceModel);
        // Returns 0 before init has created the reader.
        if (deviceHandler == null) {return ret;}
        if (deviceModel.equals("JDN-AL00")) {
            if (deviceHandler.mode == 1) {
                if (deviceHandler.usbMonitor.connected) {
                    Log.i("genvict", "Usb connected!");
                    boolean hasPermission = deviceHandler.usbMonitor.hasUsbPermission();
                    if (hasPermission) {
                        // With permission, the result of readParkStatus is returned; the fixed
                        // codes below are -10001 for missing permission (which is also requested),
                        // -10000 for USB disconnected and -10002 when mode is not 1.
                        ret = SessionInit.readParkStatus();
                    } else {
                        deviceHandler.usbMonitor.requestUsbPermission();
                        ret = -10001;
                    }
                } else {
                    Log.i("genvict", "Usb disconnected!");
                    ret = -10000;
                }
            } else {
                ret = -10002;
            }
        } else {
            // On the other models this closes the DSRC link and returns its result.
            ret = deviceHandler.closeDsrc();
        }

        return ret;
    }
    @Override
    public void startKeepAlive(int channel)
        {
        LogUtil.e("开启保活");
        if(keepAliveTask == null){
            // The timer is reused across start calls until stopKeepAlive clears it.
            keepAliveTask = new KeepAliveTimer(deviceHandler);
        }
        // Interval 200 and the channel are set on every start, replacing earlier values.
        keepAliveTask.interval = 200;
        keepAliveTask.kaDsrcChannel = channel;
        keepAliveTask.start();
    }

    @Override
    public void stopKeepAlive()
        {
        if (keepAliveTask != null) {
            // Status 1 asks the timer to finish; the loop below waits for it to report status 2.
            keepAliveTask.setTaskStatus(1);
            // 60 polls of 50 ms limit the wait to about 3 seconds before stopping anyway.
            int res_while = 60;
            do {
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (keepAliveTask.kaTaskStatus == 2) {
                    LogUtils.appendLog("keep obu alive,getTaskStatus = 2,break while!");
                    break;
                }

                res_while--;
                if (res_while < 1) {
                    LogUtils.appendLog("keep obu alive,timeout,break while!");
                    break;
                }
            } while (true);
            // The timer is stopped and discarded whether or not it reported status 2.
            keepAliveTask.stop();
            keepAliveTask = null;
        }
    }

}
