/*
 * Drives a Bluetooth LE device through a bound BluetoothLeService and relays card commands to it.
 * init checks the adapter and frame size, binds the service and registers the GATT receiver;
 * connect calls then start the service and arm a timer that verifyAndConnect cancels once the
 * device answers a probe. Every exchange goes through sendBleCommand, which writes hex to the
 * service under the busy flag, maps failures to the markers -1 to -4 and posts a coded failure to
 * the last stored callBack. Card reads build PbocCmd lists, send them through executePbocCmds and
 * sendPbocBatch, and post results on the main thread.
 */
package app.bluetooth.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.privevia.btlib.BluetoothLeService;
import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.cards.TradeRecord;
import com.privevia.log.LogUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.BaseDeviceListener;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.BtDeviceListener;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.DeviceCallbackListener;

import app.crypto.ApduCodec;
import app.log.MessageUtils;
import app.sdk.apdu.ApduCommandFactory;
import app.ble.protocol.GdProtocol;
import app.command.CommandBuilder;
import app.command.FallbackProtocol;
import app.command.StandardCommandBuilder;
import app.config.ResultCodes;
import app.error.ResponseException;
import app.sdk.support.thread.BackgroundExecutor;
import app.sdk.support.thread.MainThreadPoster;
import app.sdk.bluetooth.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BtDeviceManager extends DeviceListenerAdapter implements BaseDeviceListener, BtDeviceListener {
    private static final String TAG = "BtDeviceManager";
    /**
     * Gate for every send: sendBleCommand refuses with 353 and returns -3 while it is false, and
     * closeDevice and disConnectDevice only start the close task when it is true. This class only
     * ever sets it to false, in cancelConnectDevice.
     */
    public boolean connecting = false;
    /**
     * Starts true; scans and connects set it to false and cancelConnectDevice sets it back to
     * true. Nothing in this class reads it.
     */
    public boolean canceled = true;
    /**
     * Holds at most one listener when filled through addBtCallBackListener, which overwrites slot
     * 0; verifyAndConnect notifies each entry after a successful probe.
     */
    public List<BtDeviceCallbackListener> btListeners = new ArrayList<>();
    public Handler handler = new Handler();
    /**
     * Builds and parses every command format; the send paths and CloseDeviceTask dereference it
     * without a null check, so it must be set before any command, probe or close task runs.
     */
    public CommandBuilder protocol;
    public String connectAddress;//蓝牙通道连接地址
    /**
     * executePbocCmds compares this with HG_WeChat and GENVICT to choose one-command batches;
     * scans and onDestroy clear it.
     */
    public String deviceType;    //设备类型
    /**
     * startConnectTimeout replaces both the timer and its task, and cancelConnectTimeout cancels
     * whichever pair is current.
     */
    public Timer timeoutTimer;
    public TimerTask timeoutTask;
    public static BtDeviceManager instance;
    /**
     * Static, so it outlives an instance: init sets it, onDestroy clears it, and onPause checks it
     * before unregistering.
     */
    public static boolean registered;
    /**
     * Kept from init so onResume can register the same receiver again for the same actions after
     * onPause.
     */
    private IntentFilter gattFilter;
    private boolean receiverPaused;
    public Context context;
    /**
     * The most recent callback passed to a connect or an async command; sendBleCommand and the
     * connect timeout post their failures here, so a synchronous call such as executeCommand
     * reports to whichever caller stored it last.
     */
    public CallBack<?> callBack;
    public List<DeviceCallbackListener> deviceListeners = new ArrayList<>();
    public FallbackProtocol fallbackProtocol = new FallbackProtocol() {
    };
    public BluetoothLeService bleService = null;
    /**
     * True only while a write runs in sendBleCommand or CloseDeviceTask; a second sender that sees
     * it set is refused with 356 from sendBleCommand or 353 from CloseDeviceTask.
     */
    public boolean busy=false;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Arrives asynchronously after service_init binds; until then every method that needs
            // bleService returns early or only logs.
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            LogUtil.i(TAG, "onServiceConnected");
            // The context given to init is finished here when it is an Activity and initialize
            // fails.
            if (!bleService.initialize() && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.i(TAG, "onServiceDisconnected");
            bleService = null;
        }
    };

    /**
     * Creates the shared manager on first use; onDestroy nulls instance, so the next call after
     * destroy builds a fresh one with empty listener lists and no service.
     */
    public static synchronized BtDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BtDeviceManager.class) {
                if (instance == null) {
                    instance = new BtDeviceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context,int frameSize,CallBack<String> callBack) {
        this.context = context;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            LogUtil.i(TAG, "BluetoothAdapter has be broken.");
            postFailure(callBack, 351, ResultCodes.getResultMessage(351), ResultCodes.isSpecialCode(351));
        }  else if (!isSupportBt(context)) {
            LogUtil.i(TAG, "Ble is not support.");
            postFailure(callBack, 351, ResultCodes.getResultMessage(351), ResultCodes.isSpecialCode(351));
        } else if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
            LogUtil.i(TAG, "Ble is not enable.");
            postFailure(callBack, 352, ResultCodes.getResultMessage(352), ResultCodes.isSpecialCode(352));
        } else if (frameSize <= 5) {
            LogUtil.i(TAG,"len error");
            postFailure(callBack, 361, ResultCodes.getResultMessage(361), ResultCodes.isSpecialCode(361));
        } else {
            // GdProtocol.FRAME_SIZE is static, so this value applies to every user of that class,
            // and verifyAndConnect may overwrite it from the device's probe reply.
            GdProtocol.FRAME_SIZE = frameSize;
            service_init();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_CONNECTED");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_DISCONNECTED");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_SERVICES_DISCOVERED");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_SCANNERED");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_FIND_DEVICE");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_FIND_DEVICES");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_GATT_BUSINESS_START");
            intentFilter.addAction("com.privevia.btlib.le.EXTRA_DATA");
            intentFilter.addAction("com.privevia.btlib.le.ACTION_DATA_AVAILABLE");
            intentFilter.addAction("com.privevia.btlib.connect.timeout");
            context.registerReceiver(gattReceiver, intentFilter);
            gattFilter = intentFilter;
            receiverPaused = false;
            registered = true;
            LogUtil.i(TAG, "bt init finish");
            postSuccess(callBack, "bt init finish");
        }
    }

    @Override
    public void startKeepAlive(int frequency) {
    }

    @Override
    public void stopKeepAlive() {
    }

    /**
     * 设置最大帧长度
     * @param frameSize
     */
    @Override
    public void setMaxFrameDataLen(int frameSize) {
        GdProtocol.FRAME_SIZE = frameSize;
    }

    @Override
    public boolean isSupportBt(Context context) {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

    }

    public final BroadcastReceiver gattReceiver = new BtStateReceiver(this);

    @Override
    public boolean isEncry() {
        return true;
    }

    @Override
    public void onPause() {
        try {
            if (registered && context != null) {
                context.unregisterReceiver(gattReceiver);
                receiverPaused = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Without init there is no context; the exception is created only to print a stack trace,
        // and the method then does nothing.
        if (context == null) {
            try {
                throw new Exception("must call init() first.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (receiverPaused && context != null && gattFilter != null) {
            context.registerReceiver(gattReceiver, gattFilter);
            receiverPaused = false;
        }
    }

    @Override
    public void onDestroy() {
        try {
            LogUtil.i(TAG,"onDestroy");
            cancelConnectDevice();
            cancelConnectTimeout();
            if (bleService != null) {
                bleService.disconnect();
                bleService.closeGatt();
                bleService.stopSelf();
                bleService = null;
            }
            if (context != null) {
                context.unbindService(serviceConnection);
                registered = false;
            }
            connectAddress = null;
            deviceType = null;
            btListeners.clear();
            deviceListeners.clear();
            callBack=null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scanList(int state) {
        if (bleService != null) {
            disConnectDevice();//扫描之前断开连接
            connectAddress = null;
            deviceType = null;
            canceled = false;
            bleService.startScanOfType(state);//开始扫描
        }else{
            LogUtil.e(TAG,"scanList: service为空 ");
        }
    }

    @Override
    public void scanListFilter(int state) {
        LogUtil.i(TAG,"scanListFilter");
        if (bleService != null) {
            LogUtil.i(TAG,"scanListFilter_mService");
            cancelConnectDevice();
            connectAddress = null;
            deviceType = null;
            canceled = false;
            bleService.startFilterScan(state);
        }
    }

    @Override
    public void stopScan() {
        if(bleService != null){
            bleService.stopScan();
        }
    }

    @Override
    public void stopScanFilter() {
        if(bleService != null){
            bleService.stopFilterScan();
        }
    }

    @Override
    public void addDeviceCallBackListener(DeviceCallbackListener listener) {
        if (deviceListeners.size() == 0) {
            deviceListeners.add(listener);
        } else {
            deviceListeners.set(0, listener);
        }
    }
    @Override
    public void addBtCallBackListener(BtDeviceCallbackListener listener) {
        if (btListeners.size() == 0) {
            btListeners.add(listener);
        } else {
            btListeners.set(0, listener);
        }
    }

    @Override
    public void removeBtCallBackListener(BtDeviceCallbackListener listener) {
        if (btListeners != null && btListeners.contains(listener)) {
            btListeners.remove(listener);
        }
    }

    @Override
    public void connectDevice(String address, int timeout, CallBack<String> callBack) {
        if (connecting) {
            return;
        }
        if (bleService == null) {
            return;
        }
        if (address ==null) {
            return;
        }
        LogUtil.i(TAG,"connectDevice:" + address);
        if(bleService != null){
            bleService.stopScan();
        }
        this.callBack = callBack;
        canceled = false;
        setServiceAutoConnect(true);
        bleService.connect(address);
        // Cancelling first leaves a single pending timer; an older one would otherwise still fire
        // and post 355 to the newly stored callback.
        cancelConnectTimeout();
        startConnectTimeout(timeout);
    }

    @Override
    public void connectDeviceFilter(String address, int timeout, CallBack<String> callBack) {
        if (connecting) {
            return;
        }
        if(bleService == null){
            return;
        }
        if (address==null) {
            return;
        }
        LogUtil.i(TAG,"connectDevice:" + address);
        if(bleService != null){
            bleService.stopFilterScan();
        }
        this.callBack = callBack;
        canceled = false;
        setServiceAutoConnect(true);
        bleService.connect(address);
        cancelConnectTimeout();
        startConnectTimeout(timeout);
    }

    @Override
    public void cancelConnectDevice() {
        if (bleService == null) {
            return;
        }
        canceled = true;
        bleService.disconnect();
        connecting = false;
    }

    @Override
    public void closeDevice() {
        LogUtil.i("close", "closeDevice: ");
        if (connecting) {
            Thread thread = new Thread(new CloseDeviceTask(this));
            thread.start();
        }
    }

    /**
     * 发送蓝牙指令
     *
     * @param hexCmd 指令内容
     * @return 返回指令
     */
    public String sendBleCommand(String hexCmd) {
        // Returns the reply hex or a marker, and each marker posts a failure to callBack first: -3
        // with 353 when not connected, -2 with 356 when busy, -4 with 355 when the service reports
        // -4, and -1 with 358 when the reply's status byte isn't zero. With no service bound,
        // result stays empty, checkResponseOk fails and -1 comes back.
        if (!connecting) {
            postFailure(callBack, 353, ResultCodes.getResultMessage(353), ResultCodes.isSpecialCode(353));
            return "-3";
        }
        String result = "";
        if (bleService != null) {
            // The busy check runs only while a service is bound.
            if (isBusy()){
                LogUtil.i(TAG,"设备好忙,拒绝发送");
                postFailure(callBack,356, ResultCodes.getResultMessage(356), ResultCodes.isSpecialCode(356));
                return "-2";
            }
        }
        // busy is set before the write to the service and cleared after it returns, so other
        // senders see it for the whole round trip.
        busy=true;
        LogUtil.i(TAG,"发送过去的指令:" + hexCmd);
        if (bleService != null) {
            result = bleService.writeHexData(BaseUtil.hexStringToBytes(hexCmd));
        }
        LogUtil.i(TAG,"回来的指令:" + result);
        busy=false;
        if (result.equals("-4")) {
            LogUtil.i(TAG,"sendtoBox,timeout");
            postFailure(callBack, 355, ResultCodes.getResultMessage(355), ResultCodes.isSpecialCode(355));
            return "-4";
        }
        if (!checkResponseOk(result)) {
            postFailure(callBack, 358, ResultCodes.getResultMessage(358), ResultCodes.isSpecialCode(358));
            return "-1";
        }
        return result;
    }

    /**
     * Also resets the service's repeat-connect counter to 0, so each attempt starts its retries
     * from zero; without a service this does nothing.
     */
    public final void setServiceAutoConnect(boolean allow) {
        if (bleService != null) {
            bleService.setRepeatConnectCount(0);
            bleService.setAllowRepeatConnect(allow);
        }
    }

    public final boolean checkResponseOk(String result) {
        // Chars 2-3 of the reply hold the status byte, so anything shorter than 4 chars fails. For
        // AC00... the byte is 0 and passes; for AC81... it is read as -127, mapped to 129, and
        // fails.
        if (result.length() < 4) {
            return false;
        }
        byte[] error = ApduCodec.hexToBytes(result.substring(2, 4));
        //byte 取值范围是 -128到127,实际有效码要宰这个基础上加256
        int errorCode = (error[0] + 256) % 256;
        if (errorCode != 0) {
            LogUtil.i(TAG,"bt onError:2000" + errorCode);
            return false;
        }
        return true;
    }

    public final boolean isValidReply(String reply) {
        // False for the four marker strings that sendBleCommand returns; any other string,
        // including an empty one, counts as a reply.
        return reply != "-1" && reply != "-2" && reply != "-3" && reply != "-4";
    }

    public final void logError(int code) {
        LogUtil.i(TAG,"bt onError:" + code);
    }

    /**
     * Schedules a one-shot task after timeout milliseconds that disables service reconnects, posts
     * 355 to the current callBack and runs disConnectDevice on the timer thread. Each call creates
     * a new Timer, so callers cancel the old one first.
     */
    public final void startConnectTimeout( int timeout) {
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.i(TAG,"connect,time out");
                setServiceAutoConnect(false);
                postFailure(callBack, 355, ResultCodes.getResultMessage(355), ResultCodes.isSpecialCode(355));
                disConnectDevice();
            }
        };
        timeoutTimer.schedule(timeoutTask, timeout);
    }

    public final void cancelConnectTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void verifyAndConnect(final BluetoothDevice device) {
        (new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                // For StandardCommandBuilder the probe waits one second first, and success means
                // the reply starts with 9000.
                if (protocol instanceof StandardCommandBuilder) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String result = sendBleCommand(protocol.getPaddingMarker());
                boolean valid = false;
                if (protocol instanceof StandardCommandBuilder) {
                    valid = result.startsWith("9000");
                } else {
                    boolean replyOk = !result.equals("-1") && !result.equals("-2") && !result.equals("-3");
                    // Other builders need a reply of exactly 10 hex chars; chars 6-7 go through
                    // BaseUtil.hexToTen, and 5 less becomes the frame size, so a value of 20 sets
                    // 15.
                    if (result.length() == 10) {
                        setMaxFrameDataLen(((int) BaseUtil.hexToTen(result.substring(result.length() - 4, result.length() - 2))) - 5);
                        valid = replyOk;
                    }
                }
                return valid;
            }
            protected void onPostExecute(Boolean valid) {
                if (valid) {
                    postSuccess(callBack, "success");
                    cancelConnectTimeout();
                    // Each listener gets onDeviceConnected, and inside the same loop the device
                    // address is saved as a key with an empty value in PreferenceStore, so with no
                    // listeners nothing is saved.
                    for (BtDeviceCallbackListener btListener : btListeners) {
                        btListener.onDeviceConnected(device);
                        PreferenceStore.getInstance(context).preferences.edit().putString(device.getAddress(), "").commit();
                    }

                }
            }
        }).execute();
    }

    @Override
    public void disConnectDevice() {
        try {
            LogUtil.i("close", "closeDevice: ");
            if (connecting) {
                Thread thread = new Thread(new CloseDeviceTask(this));
                thread.start();
            }

            ApduCodec.pause(200);

            cancelConnectDevice();

            ApduCodec.pause(200);

            if (bleService != null)
                bleService.closeGatt();

            ApduCodec.pause(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送密文指令
     *
     * @param dataString 数据
     * @param callBack   回调
     */
    public void sendCipherCommand(final String dataString, final CallBack<String> callBack) {
        // Stores the callback so sendBleCommand's failures reach this caller; only a non-marker
        // reply is posted as success.
        this.callBack = callBack;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, protocol.buildApduCommand(CmdType.CIPHER, dataString));
                final String result = sendBleCommand(protocol.buildApduCommand(CmdType.CIPHER, dataString));
                if (isValidReply(result)) {
                    postSuccess(callBack, result);
                }
            }
        });
    }

    @Override
    public String getRandom() {
        // Nests a 0xC0 wrap inside a 0xA6 wrap with a length of 2 appended. From the reply it
        // keeps chars 10-73, 64 hex chars; a shorter reply, markers included, gives an empty
        // string.
        byte[] response = ApduCodec.wrapApdu((byte) 0xA6, ApduCodec.appendLength(ApduCodec.wrapApdu((byte) 0xC0, new byte[]{}), 2));
        String reply = sendBleCommand(BaseUtil.bytesToHexString(response));
        if (reply.length() >= 74)
            return reply.substring(10, 74);
        else
            return "";
    }

    @Override
    public CardInfo_GuoBiao getCardInformation() {
        List<PbocCmd> commands = new ArrayList<>();
        PbocCmd cmd1 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.getSelectCommand()),
                false, false);
        PbocCmd cmd2 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.getCheckCommand()),
                true, false);
        PbocCmd cmd3 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.getInitCommand()),
                false, false);
        PbocCmd cmd4 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.getReadCommand()),
                true, false);
        PbocCmd cmd5 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.getQueryCommand()),
                true, false);
        commands.add(cmd1);
        commands.add(cmd2);
        commands.add(cmd3);
        commands.add(cmd4);
        commands.add(cmd5);
        try {
            List<PbocCmd> replies = executePbocCmds(commands,  ChannelType.ICC, CmdType.PLAIN);
            CardInfo_GuoBiao cardInfo = new CardInfo_GuoBiao();
            //读取公共信息
            cardInfo.read0015(replies.get(3).getReply());
            //读取标识信息
            cardInfo.read0002(replies.get(4).getReply());
            //读取卡号、卡有效期
            cardInfo.read0016(replies.get(1).getReply());
            LogUtil.i(TAG,"CardInfo_GuoBiao:->" + cardInfo.toString());
            return cardInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the init command, a read of info and an index read of fileMark and num in one batch.
     * Reply 1 must be exactly 9000 (6983 gives 400, anything else 401), then reply 2 must end in
     * 9000, and its chars 8-11 are posted.
     */
    public void readCardSection(final String info, final String fileMark, final int num, final CallBack<String> callBack) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                List<PbocCmd> commands = new ArrayList<>();
                List<PbocCmd> result = null;
                try {
                    PbocCmd cmd1 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.getInitCommand()),
                            false, false);
                    PbocCmd cmd2 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.buildReadCommand(info)),
                            true, false);
                    PbocCmd cmd3 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.buildIndexCommand(BaseUtil.hexStringToBytes(fileMark), num)),
                            true, false);
                    commands.add(cmd1);
                    commands.add(cmd2);
                    commands.add(cmd3);
                    result = executePbocCmds(commands, ChannelType.ICC, CmdType.PLAIN);
                } catch (Exception e) {
                    // Exceptions while building or sending go out as 999 with the exception
                    // message and needReconnect true.
                    postFailure(callBack, 999, e.getMessage(), true);
                    return;
                }
                if (result == null) {
                    postFailure(callBack, 358, ResultCodes.getResultMessage(358), true);
                } else {
                    String reply1 = BaseUtil.bytesToHexString(result.get(1).getReply());
                    LogUtil.i(TAG, "run: "+reply1);
                    if ("6983".equals(reply1)) {
                        //卡锁住
                        postFailure(callBack, 400, ResultCodes.getResultMessage(400), false);
                        return;
                    }
                    if (!"9000".equals(reply1)) {
                        //非锁死的PIN错误，可以重试
                        postFailure(callBack, 401, ResultCodes.getResultMessage(401), false);
                        return;
                    }
                    String reply4 = BaseUtil.bytesToHexString(result.get(2).getReply());
                    if (reply4.endsWith("9000")) {
                        String secondString = reply4.substring(8, 12);
                        postSuccess(callBack, secondString);
                    } else {
                        postFailure(callBack, 999, reply4, false);
                    }
                }
                }
            });
    }

    /**
     * Same flow as readCardSection with an extra record command, but on success it packs each
     * returned reply into one hex frame the same way processBoxCommand does.
     */
    public void readCardRecords(final String FileNum, final String fileMark, final int recordNum, final CallBack<String> callBack) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                List<PbocCmd> commands = new ArrayList<>();
                List<PbocCmd> result = null;
                try {
                    PbocCmd cmd1 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.getInitCommand()),
                            false, false);
                    PbocCmd cmd2 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.buildReadCommand(FileNum)),
                            true, false);
                    PbocCmd cmd3 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.buildRecordCommand(BaseUtil.hexStringToBytes(fileMark), 0)),
                            true, false);
                    PbocCmd cmd4 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.buildIndexCommand(BaseUtil.hexStringToBytes(fileMark), recordNum)),
                            true, false);
                    commands.add(cmd1);
                    commands.add(cmd2);
                    commands.add(cmd3);
                    commands.add(cmd4);
                    result = executePbocCmds(commands, ChannelType.ICC, CmdType.PLAIN);
                } catch (Exception e) {
                    postFailure(callBack, 999, e.getMessage(), true);
                    return;
                }
                if (result == null) {
                    postFailure(callBack, 358, ResultCodes.getResultMessage(358), true);
                } else {
                    String reply1 = BaseUtil.bytesToHexString(result.get(1).getReply());
                    LogUtil.i(TAG, "run: "+reply1);
                    if ("6983".equals(reply1)) {
                        //卡锁住
                        postFailure(callBack, 400, ResultCodes.getResultMessage(400), false);
                        return;
                    }
                    if (!"9000".equals(reply1)) {
                        //非锁死的PIN错误，可以重试
                        postFailure(callBack, 401, ResultCodes.getResultMessage(401), false);
                        return;
                    }
                    String reply4 = BaseUtil.bytesToHexString(result.get(2).getReply());
                    if (reply4.endsWith("9000")) {
                        // Removing the init reply first means the numbering passed to wrapReply
                        // starts at 1 for the read command, and only the three later replies can
                        // be packed.
                        result.remove(0);
                        int byteNum = 0;
                        byte[] wrappedCmd;
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).isBack()) {
                                wrappedCmd = ApduCodec.wrapBytes(result.get(i).getReply());
                                // Counts one byte more than each wrapped reply; this sizes the
                                // array that the second loop fills with the entries wrapReply
                                // builds.
                                byteNum += (wrappedCmd.length + 1);
                            }
                        }
                        byte[] pbocReply = new byte[byteNum];
                        int index = 0;
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).isBack()) {
                                wrappedCmd = ApduCodec.wrapReply(result.get(i), i + 1, ApduCodec.wrapBytes(result.get(i).getReply()));
                                System.arraycopy(wrappedCmd, 0, pbocReply, index, wrappedCmd.length);
                                index += wrappedCmd.length;
                            }
                        }
                        // The frame is 0x81 followed by the wrapped concatenation of the packed
                        // entries.
                        byte resultCode = (byte) 0x81;
                        byte[] encrypted = ApduCodec.wrapBytes(pbocReply);
                        byte[] out = new byte[encrypted.length + 1];
                        out[0] = resultCode;
                        System.arraycopy(encrypted, 0, out, 1, encrypted.length);
                        String secondString = BaseUtil.bytesToHexString(out);
                        postSuccess(callBack, secondString);
                    } else {
                        postFailure(callBack, 999, reply4, false);
                    }
                }
                }
            });

    }

    //读取交易记录明细(蒙通卡专用)
    public void readTradeRecords(final CallBack<CardInfo_GuoBiao> callBack) {
            // Reads the card info first and stops with 999 unless the network number is 1501 and
            // the type is 0x16. The fixed read must then answer exactly 9000 before a fixed raw
            // command is sent and its reply is split into up to 50 records.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        long starttime=System.currentTimeMillis();
                        LogUtil.i("time","statime"+starttime);

                        CardInfo_GuoBiao mCardInfo =getCardInformation();
                        if (mCardInfo == null) {
                            postFailure(callBack, 999, "读卡失败,重启蓝牙盒子再读卡!", true);
                            return;
                        }
                        LogUtil.i(TAG, "run: " + mCardInfo.getNetworkNo());

                        if (mCardInfo.getNetworkNo() != 1501) {
                            postFailure(callBack, 999, "非蒙通卡", true);
                            return;
                        }
                        if (mCardInfo.getType() != 0x16) {
                            postFailure(callBack, 999, "非储值卡", true);
                            return;
                        }
                        List<PbocCmd> commands = new ArrayList<>();
                        PbocCmd cmd1 = new PbocCmd(BaseUtil.hexStringToBytes(ApduCommandFactory.buildReadCommand("313233343536")),
                                true, false);
                        commands.add(cmd1);
                        List<PbocCmd> result = executePbocCmds(commands, ChannelType.ICC, CmdType.PLAIN);
                        if (result == null) {
                            postFailure(callBack, 999, "读取卡记录失败", false);
                            return;
                        }

                        String reply1 = BaseUtil.bytesToHexString(result.get(0).getReply());
                        if ("6983".equals(reply1)) {
                            postFailure(callBack, 999, "该卡已被锁", false);
                            return;
                        }
                        if (!"9000".equals(reply1)) {
                            postFailure(callBack, 999, "pin卡失败，有锁卡风险", false);
                            return;
                        }
                        // This command goes straight through sendBleCommand rather than a PbocCmd
                        // batch, so its reply is parsed below against 50 empty placeholder
                        // commands.
                        String reply02 = sendBleCommand("AC01098007010500b232C400");
                        LogUtil.i(TAG, "run: " + reply02);
                        if (!checkResponseOk(reply02)) {
                            postFailure(callBack, 999, "读取交易记录失败", false);
                            return;
                        }
                        commands.clear();
                        for(int i=0;i<50;i++){
                            PbocCmd cmd=new PbocCmd(null,true,true);
                            commands.add(cmd);
                        }
                        List<PbocCmd> cmdList = protocol.parseResponse(reply02, commands);
                        List<TradeRecord>  mlistTradeRecord = new ArrayList<>();
                        for(int j=0;j<cmdList.size();j++){
                            String transaction = BaseUtil.bytesToHexString(cmdList.get(j).getReply());
                            LogUtil.i(TAG, "第 "+ (j+1) +"条" + transaction);
                            // Skips 6a83 and records whose body before the 4-char status is all f
                            // or all 0, such as ffffffff9000.
                            if (transaction == null||transaction.equals("6a83")||
                                    transaction.substring(0,transaction.length()-4).matches("[f]+")||
                                    transaction.substring(0,transaction.length()-4).matches("[0]+")){
                                continue;
                            }
                            TradeRecord tradeRecord=new TradeRecord();
                            tradeRecord.read0018(cmdList.get(j).getReply());
                            LogUtil.i(TAG,tradeRecord.toString());
                            mlistTradeRecord.add(tradeRecord);
                        }
                        long endtime=System.currentTimeMillis();
                        LogUtil.i("time","endtime"+endtime);
                        mCardInfo.setTradeRecords(mlistTradeRecord);
                        // Posted directly rather than through postSuccess, which only carries a
                        // String.
                        MainThreadPoster.getInstance().handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(mCardInfo);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception along the way posts 999 with needReconnect false.
                        e.printStackTrace();
                        postFailure(callBack, 999, "读取卡记录失败", false);
                    }
                }
            });

    }

    @Override
    public synchronized boolean isBusy() {
        return busy;
    }

    /**
     * Turns a device command frame into PbocCmd entries, runs them and packs the replies into a
     * 0x81 frame. Only frames whose first byte is 0x80 are parsed; for any other frame, commands
     * stays null, and executePbocCmds posts 357 and returns null.
     */
    public final String processBoxCommand(String cmd, ChannelType channelType, CmdType cipherType) {
        byte[] temp = BaseUtil.hexStringToBytes(cmd);
        List<PbocCmd> commands = null;
        if (temp[0] == (byte) 0x80) {
            commands = new ArrayList<>();
            temp = ApduCodec.unwrap(Arrays.copyOfRange(temp, 1, temp.length));
            // Each entry is a flag byte followed by dataLength header bytes and cmdLength command
            // bytes; parsing stops at a flag whose low nibble is 0 or at the end. A flag at 0 with
            // dataLength 2 and cmdLength 5 takes bytes 3-7 as the command and puts the next flag
            // at 8.
            for (int i = 0; i < temp.length && (temp[i] & 0x0f) != 0; ) {
                int cmdLength = ApduCodec.readCmdLength(Arrays.copyOfRange(temp, i+1, temp.length));
                int dataLength = ApduCodec.readDataLength(Arrays.copyOfRange(temp, i+1, temp.length));
                // More data bytes than command bytes ends parsing, and the entries read so far are
                // still sent.
                if (dataLength > cmdLength) {
                    LogUtil.i("BoxCommandUtil", "ble device protocol error");
                    break;
                }
                PbocCmd commandObj = new PbocCmd();
                // The flag byte carries both the back flag, which decides whether the reply is
                // packed, and the continue flag.
                commandObj.setBack(ApduCodec.isBackFlag(temp[i]));
                commandObj.setContinueRun(ApduCodec.isContinueFlag(temp[i]));
                commandObj.setCmd(Arrays.copyOfRange(temp, i+1+dataLength, i+1+dataLength+cmdLength));
                i = i + 1 + dataLength + cmdLength;
                commands.add(commandObj);
            }
        }
        List<PbocCmd> result = executePbocCmds(commands, channelType, cipherType);
        if (result != null) {
            // Same packing as readCardRecords, but no entry is removed, so numbering starts at the
            // first command.
            int byteNum = 0;
            byte[] wrappedCmd;
            for (int i=0;i<result.size();i++) {
                if (result.get(i).isBack()) {
                    wrappedCmd = ApduCodec.wrapBytes(result.get(i).getReply());
                    byteNum += wrappedCmd.length + 1;
                }
            }
            byte[] pbocReply = new byte[byteNum];
            int index = 0;
            for (int i=0;i<result.size();i++) {
                if (result.get(i).isBack()) {
                    wrappedCmd = ApduCodec.wrapReply(result.get(i), i+1, ApduCodec.wrapBytes(result.get(i).getReply()));
                    System.arraycopy(wrappedCmd, 0, pbocReply, index, wrappedCmd.length);
                    index += wrappedCmd.length;
                }
            }
            byte resultCode = (byte) 0x81;
            byte[] encrypted = ApduCodec.wrapBytes(pbocReply);
            byte[] out = new byte[encrypted.length + 1];
            out[0] = resultCode;
            System.arraycopy(encrypted, 0, out, 1, encrypted.length);
            return BaseUtil.bytesToHexString(out);
        }
        // Also null when any batch failed.
        return null;
    }

    @Override
    public String getDeviceConnectAddress() {
        return connectAddress;
    }

    @Override
    public String executeCommand(String cmd) {
        return sendBleCommand(cmd);
    }
    // 执行加密指令
    @Override
    public String executeCipherCommand(String cmd, CmdType type) {
        System.out.println(protocol.buildApduCommand(type,cmd));
        return sendBleCommand(protocol.buildApduCommand(type,cmd));
    }
    //执行A7指令
    @Override
    public String executeA7Command(String cmd, CmdType type) {
        byte[] wrappedCmd;
        // PLAIN encodes cmd as a single PbocCmd and wraps it with mode byte 0x00; any other type
        // wraps the raw bytes with 0x01.
        if (type == CmdType.PLAIN) {
            byte[] input = BaseUtil.hexStringToBytes(cmd);
            List<PbocCmd> commands = new ArrayList<>();
            PbocCmd command = new PbocCmd(input, true, false);
            commands.add(command);
            byte[] result = ApduCodec.encodeCommands(commands);
            wrappedCmd = ApduCodec.buildCommand((byte) 0x00, result);
            return sendBleCommand(BaseUtil.bytesToHexString(wrappedCmd));
        }else {
            wrappedCmd = ApduCodec.buildCommand((byte) 0x01, BaseUtil.hexStringToBytes(cmd));
            return sendBleCommand(BaseUtil.bytesToHexString(wrappedCmd));
        }
    }

    // 执行ICC指令
    @Override
    public String executeIccCommand(String cmd, CmdType type) {
        // Joins cmd as a single command and lets the protocol wrap it for the given CmdType.
        List<PbocCmd> commands = new ArrayList<>();
        PbocCmd command = new PbocCmd(BaseUtil.hexStringToBytes(cmd), true, false);
        commands.add(command);
        cmd =  BaseUtil.bytesToHexString(ApduCodec.joinCommands(commands));
        return sendBleCommand(protocol.buildApduCommand(type, cmd));
    }

    @Override
    public void getDeviceVersion(CallBack<String> callBack) {
        // Storing the callback makes sendBleCommand's failures reach the same caller that the task
        // reports to.
        this.callBack = callBack;
         BackgroundExecutor.execute(new DeviceVersionTask(this,callBack));
    }

    @Override
    public void getDevicePower(CallBack<String> callBack) {
        this.callBack = callBack;
        BackgroundExecutor.execute(new DevicePowerTask(this,callBack));
    }

    @Override
    public void getDeviceNo(CallBack<String> callBack) {
        this.callBack = callBack;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = getDeviceNo();
                if (result == null) {
                    postFailure(callBack, 353, ResultCodes.getResultMessage(353), ResultCodes.isSpecialCode(353));
                } else {
                    postSuccess(callBack, result);
                }
            }
        });
    }

    @Override
    public String getDeviceNo() {
        // Returns null without sending when not connected; otherwise the reply, marker or not,
        // goes to decodeText.
        if (!connecting) {
            return null;
        }
        String reply = sendBleCommand(protocol.getReadCommand());
        return protocol.decodeText(reply);
    }

    @Override
    public List<PbocCmd> executePbocCmds(List<PbocCmd> cmds, ChannelType channel, CmdType cipherType) {
        // A null list posts 357 and returns null.
        if (cmds == null) {
            postFailure(callBack, 357, ResultCodes.getResultMessage(357), ResultCodes.isSpecialCode(357));
            return null;
        }
        int limit = 10;
        try {
            List<PbocCmd> reply;
            //个微的不需要分批送指令
            if (deviceType != null && (deviceType.equals("HG_WeChat") || deviceType.equals("GENVICT"))) {
                // Each command goes in its own batch. Reusing reply works because sendPbocBatch
                // returns the list it was given and addAll copies its elements before the next
                // clear.
                reply = new ArrayList<>();
                List<PbocCmd> result = new ArrayList<>();
                for (int i = 0; i < cmds.size(); i++) {
                    reply.clear();
                    reply.add(cmds.get(i));
                    reply = sendPbocBatch(reply, channel, cipherType);
                    if (reply != null) {
                        result.addAll(reply);
                    } else {
                        return null;
                    }
                }
                return result;
            }
            reply = new ArrayList<>();
            List<PbocCmd> result = new ArrayList<>();
            // Other devices get batches of at most 10, so 23 commands go as 10, 10 and 3. Batches
            // are subList views of cmds, so replies land on the caller's own PbocCmd objects.
            for (int i = 0; i < cmds.size(); i+=limit) {
                if (cmds.size() - i >= limit)
                    reply = sendPbocBatch(cmds.subList(i, i + limit), channel, cipherType);
                else
                    reply = sendPbocBatch(cmds.subList(i, cmds.size()), channel, cipherType);
                // One failed batch discards the whole result, though replies from earlier batches
                // stay set on their commands.
                if (reply == null) {
                    return null;
                } else  {
                    result.addAll(reply);
                }
            }
            return result;
        } catch (Exception e) {
            // Any exception from a batch gives null without posting a failure.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void transChannelCommand(final String channelCmd, CallBack<String> callBack) {
        this.callBack = callBack;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = sendBleCommand(channelCmd);
                if (result == null) {
                    postFailure(callBack, 353, ResultCodes.getResultMessage(353), ResultCodes.isSpecialCode(353));
                } else if (isValidReply(result)) {
                    postSuccess(callBack, result);
                }
            }
        });
    }

    @Override
    public void transCommand(List<PbocCmd> cmds, ChannelType channelType, CmdType cmdType, CallBack<List<PbocCmd>> callBack) {
        this.callBack = callBack;
        BackgroundExecutor.execute(new ExecutePbocCmdsTask(this, cmds, channelType, cmdType, callBack));
    }

    @Override
    public void transCommand(PbocCmd cmd, ChannelType channelType, CmdType cmdType, CallBack<PbocCmd> callBack) {
        this.callBack = callBack;
        BackgroundExecutor.execute(new ExecutePbocCmdTask(this, cmd, channelType, cmdType, callBack));
    }

    @Override
    public void transTLVCommand(String tlvCmd, ChannelType channelType, CmdType cmdType, CallBack<String> callBack) {
        this.callBack = callBack;
        BackgroundExecutor.execute(new TransTlvTask(this,tlvCmd,channelType,cmdType,callBack));
    }

    public final long readBalance() {
        // -1 marks failure: any exception while sending or parsing is swallowed and -1 returned,
        // which DevicePowerTask maps to 359.
        long balance = -1;
        try {
            String response = sendBleCommand(protocol.getInitCommand());
            if (response != null) {
                response = response.toLowerCase();
            }
            balance = protocol.parseBalance(response);
        } catch (Exception ignored) {
        }
        return balance;
    }


    public final List<PbocCmd> sendPbocBatch(List<PbocCmd> commands, ChannelType channel, CmdType cipherType) {
        // Sends the commands as one channel frame, writes the replies back onto the same objects
        // and returns the input list.
        String input = protocol.buildChannelCommand(commands, channel, cipherType);
        String output = sendBleCommand(input);
        // 发送失败
        if (output.length() < 10) {
            return null;
        }
        // 检查回显
        if (output.length() == 10) {
            // A frame of exactly 10 chars carries no payload, so every reply is reset to null.
            for (PbocCmd command : commands) {
                command.setReply(null);
            }
            return commands;
        } else {
            List<PbocCmd> reply = protocol.parseResponse(output, commands);
            // Replies are matched by position, and a null parsed reply leaves the command's
            // earlier reply in place; parseResponse must return at least as many entries as there
            // are commands.
            for(int i=0;i<commands.size();i++) {
                if (reply.get(i).getReply() != null) {
                    commands.get(i).setReply(reply.get(i).getReply());
                }
            }
            return commands;
        }
    }

    @Override
    public void getCardInformation(final CallBack<CardInfo_GuoBiao> callBack) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CardInfo_GuoBiao cardInfo = getCardInformation();
                if (cardInfo == null) {
                    postFailure(callBack, 358, ResultCodes.getResultMessage(358), false);
                } else {
                    MainThreadPoster.getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(cardInfo);
                        }
                    });
                }
            }
        });
    }

    @Override
    public String checkCommondResult(String commond,boolean isCheck9000) throws ResponseException {
        if (TextUtils.isEmpty(commond) || commond.length() < 4) {
            throw new ResponseException("358",MessageUtils.concat("指令执行失败,指令结果：",commond));
        }
        if (!"00".equals(commond.substring(2,4))) {
            throw new ResponseException("358",MessageUtils.concat("指令执行失败,指令结果：",commond));
        }
        if ((isCheck9000) && !"9000".equals(commond.substring(commond.length() - 4))) {
            throw new ResponseException("358",MessageUtils.concat("指令执行失败,指令结果：",commond));
        }
        if ((isCheck9000)){
            return commond.substring(18);
        }
        return commond.substring(10);
    }

    /**
     * The callback runs later on the main thread through MainThreadPoster, so background callers
     * return before it fires.
     */
    public final void postSuccess(final CallBack callBack, final String oring) {
        MainThreadPoster.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(oring);
            }
        });
    }

    /**
     * Same posting as postSuccess; needReconnect is passed through unchanged.
     */
    public final void postFailure(final CallBack callBack, final int errorCode, final String errorMsg, final Boolean needReconnect) {
        MainThreadPoster.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(errorCode, errorMsg, needReconnect);
            }
        });
    }

    /**
     * Binds with BIND_AUTO_CREATE; the bind result is only logged, and bleService is set later in
     * onServiceConnected.
     */
    private void service_init() {
        LogUtil.i(TAG, "service_init");
        Intent bindIntent = new Intent(context, BluetoothLeService.class);
        boolean isBindSuccess = context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (isBindSuccess){
            LogUtil.i(TAG,"isBindSuccess:" + isBindSuccess);
        }
    }

}
