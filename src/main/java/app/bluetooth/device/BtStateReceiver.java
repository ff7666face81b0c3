/*
 * Turns broadcasts from the Bluetooth LE service into changes on the shared BtDeviceManager
 * (connecting flag, connectAddress, deviceType, protocol) and into calls on every listener in
 * manager.btListeners. Each action gets its own if test rather than else-if, but an intent carries
 * a single action, so at most one branch matches. A business-start broadcast schedules a
 * DeviceFoundTask on the manager's handler. Any exception thrown in a branch, including a null
 * action, is caught and printed, so a bad broadcast never escapes onReceive.
 */
package app.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privevia.btlib.data.BleDevice;
import com.privevia.log.LogUtil;

import java.util.ArrayList;

import app.config.ResultCodes;
import app.crypto.ApduCodec;

/**
 * Keeps no state of its own; every branch reads or writes fields of the manager passed in.
 */
public class BtStateReceiver extends BroadcastReceiver {
    public final BtDeviceManager manager;

    public BtStateReceiver(BtDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getAction may return null; the log line still runs, then action.equals throws and
            // the outer catch swallows it.
            String action = intent.getAction();

            LogUtil.i("BtDeviceManager", "action=" + action);

            //断开
            if (action.equals("com.privevia.btlib.le.ACTION_GATT_DISCONNECTED")) {
                //init connect flag
                manager.connecting = false;
                // Clearing address and type undoes what the services-discovered branch set, so
                // after a disconnect these fields name no device.
                manager.connectAddress = null;
                manager.deviceType = null;
                // Listeners are told about the disconnect before the GATT is closed, and only when
                // bleService exists is closeGatt called.
                for (int i = 0; i < manager.btListeners.size(); i++) {
                    manager.btListeners.get(i).onDeviceDisConnected();
                }
                if (manager.bleService != null) {
                    manager.bleService.closeGatt();
                }
            }

            //开始会话
            if (action.equals("com.privevia.btlib.le.ACTION_GATT_BUSINESS_START")) {
                // Connecting becomes true here and goes back to false on disconnect, device not
                // found or scan results.
                manager.connecting = true;
                //创建会话
                BluetoothDevice device = intent.getParcelableExtra("com.privevia.btlib.le.EXTRA_DATA");
                // The protocol is set before the task is posted, so it is in place when the task
                // runs 1000 ms later on manager.handler.
                manager.protocol = ApduCodec.commandBuilder;
                manager.handler.postDelayed(new DeviceFoundTask(manager, device), 1000);
            }

            //连接超时
            if (action.equals("com.privevia.btlib.connect.timeout")) {
                LogUtil.i("BtDeviceManager", "connect_time_out");
                for (int i = 0; i < manager.btListeners.size(); i++) {
                    // Each listener gets code 355 with its ResultCodes message; the connecting
                    // flag and address are left as they were.
                    manager.btListeners.get(i).onError(355,
                            ResultCodes.getResultMessage(355), null);
                }
            }

            //服务已发现
            if (action.equals("com.privevia.btlib.le.ACTION_GATT_SERVICES_DISCOVERED")) {
                BluetoothDevice device = intent.getParcelableExtra("com.privevia.btlib.le.EXTRA_DATA");
                // A missing device extra makes getName throw; the outer catch absorbs it, leaving
                // type and address unchanged.
                manager.deviceType = device.getName();
                manager.connectAddress = device.getAddress();
            }

            //被动接收到的数据
            if (action.equals("com.privevia.btlib.le.ACTION_DATA_AVAILABLE")) {
                // Unsolicited data is only logged and is not passed to any listener.
                String strData = intent.getStringExtra("com.privevia.btlib.le.EXTRA_DATA");
                LogUtil.i("BtDeviceManager", "异步收到的数据=" + strData);
            }

            //未发现蓝牙设备
            if (action.equals("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE")) {
                // While canceled is true this broadcast produces no callbacks, no error log and
                // leaves connecting unchanged.
                if (!manager.canceled) {
                    manager.connecting = false;
                    for (int i = 0; i < manager.btListeners.size(); i++) {
                        manager.btListeners.get(i).onDeviceNotFound();
                    }
                    // The 2003 error is logged only after every listener has been notified.
                    manager.logError(2003);
                    // initialization connect cancel flag
                    manager.canceled = false;
                }
            }
            if (action.equals("com.privevia.btlib.le.ACTION_SCANNERED")) {
                for (int i = 0; i < manager.btListeners.size(); i++) {
                    manager.btListeners.get(i).onBoxScannered();
                }
            }

            //扫描到的蓝牙设备(多个)
            if (action.equals("com.privevia.btlib.le.ACTION_FIND_DEVICES")) {
                LogUtil.i("BtDeviceManager", "ACTION_FIND_DEVICES");

                // The list goes to the listeners as received, so it is null if the extra is
                // missing.
                ArrayList<BleDevice> devices = intent.getParcelableArrayListExtra("com.privevia.btlib.le.EXTRA_DATA");
                manager.connecting = false;
                for (int i = 0; i < manager.btListeners.size(); i++) {
                    manager.btListeners.get(i).onDevicesDiscovered(devices);
                }
            }

            //扫描到的蓝牙设备(单个)
            if (action.equals("com.privevia.btlib.le.ACTION_FIND_DEVICE")) {
                LogUtil.i("BtDeviceManager", "ACTION_FIND_DEVICE");

                BleDevice device = intent.getParcelableExtra("com.privevia.btlib.le.EXTRA_DATA");
                manager.connecting = false;
                for (int i = 0; i < manager.btListeners.size(); i++) {
                    manager.btListeners.get(i).onDeviceDiscovered(device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
