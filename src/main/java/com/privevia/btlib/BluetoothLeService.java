/*
 * Bound Android service that finds BLE devices, opens a GATT connection, picks a framing protocol
 * from the services the device offers and passes data between that protocol and the app through
 * broadcasts. initialize() must succeed first, because the scan and connect paths use
 * bluetoothAdapter. Control then runs in order: startScan or startFilterScan finds a device,
 * connect() opens GATT, gattCallback starts service discovery, and onServicesDiscovered chooses
 * the protocol, enables notifications and reports business start or timeout. Notifications go into
 * the protocol. The protocol calls back through callBackListener to write packets on worker
 * threads, which are paced by the static writeCompleted flag that onCharacteristicWrite sets.
 */
package com.privevia.btlib;

import app.ble.protocol.BaseProtocol;
import app.ble.protocol.GdNewProtocol;
import app.ble.protocol.GdProtocol;
import app.ble.protocol.WxProtocol;
import app.ble.protocol.GdShortFrameProtocol;
import app.command.AlternateCommandBuilder;
import app.command.StandardCommandBuilder;
import app.crypto.ApduCodec;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.privevia.btlib.data.BleDevice;
import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.log.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Holds at most one GATT client at a time in bluetoothGatt. The scan fields are shared by the
 * legacy scan path and the filtered scan path, and both stop methods reset them.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Live GATT client. closeGatt() closes it and sets it to null, while connect() and
     * tryRepeatConnect() replace it.
     */
    public BluetoothGatt bluetoothGatt;
    public Handler handler = new Handler();
    /**
     * Address and name filters are public and are read only by checkTargetAddress and
     * matchDeviceName; stopScan and stopFilterScan set both back to null.
     */
    public String deviceAddressFilter;
    public List<String> deviceNameFilter;
    /**
     * Set when a filtered match starts a connection; startScan's timeout reads it to decide
     * whether to broadcast ACTION_NOT_FIND_DEVICE.
     */
    public boolean targetFound;
    /**
     * Records devices already seen in the current scan so that each one is handled once. The stop
     * methods set it to null, and leScanCallback and onBatchScanResults create it again when
     * needed.
     */
    public ArrayList<BleDevice> scannedDevices = new ArrayList<>();
    /**
     * Device resolved by the last new connection in connect(); tryRepeatConnect() reconnects to
     * it, so it must be non-null before any retry.
     */
    public BluetoothDevice remoteDevice;

    /**
     * True from the start of a scan until its timeout or stop; both timeout runnables act only
     * while it is true.
     */
    public boolean scanning;
    // 1: connect by name, 2: connect by address, 3: report every found device
    public int scanType;
    /**
     * Address of the last connect() that created a GATT client; a later connect() to the same
     * address reuses bluetoothGatt instead.
     */
    public String bluetoothDeviceAddress;
    /**
     * Chosen by chooseProtocol after service discovery; the receive, write and notification paths
     * go through it and do nothing while it is null.
     */
    public BaseProtocol protocol;
    /**
     * Retry policy for dropped links; gattCallback clears both fields on a successful connect and
     * on a final disconnect.
     */
    public boolean allowRepeatConnect = false;
    public int repeatConnectCount = 0;
    /**
     * Timeout runnable of the current startScan, kept so that a later startScan can cancel it
     * before posting a new one.
     */
    private Runnable startScanTimeout;
    /**
     * Static handshake flag shared by every instance: writers clear it before each write,
     * onCharacteristicWrite sets it, and waitForWriteComplete polls it.
     */
    public static boolean writeCompleted = false;


    /**
     * Handed to protocol.init. Each write request runs on a new thread because the multi-packet
     * writers block for up to 2000 ms per packet.
     */
    public BtServiceCallBackListener callBackListener = new BtServiceCallBackListener() {
        @Override
        public void onWriteCharacteristic(final byte[] data) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The bytes go to hex here, and sendHexCommand turns them back into bytes
                    // before the write.
                    sendHexCommand(ApduCodec.bytesToHex(data));
                }
            }).start();

        }

        @Override
        public void onWriteCharacteristics(final List<byte[]> datas) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writeCharacteristics(datas);
                }
            }).start();

        }

        @Override
        public void onRecvDataSuccess(byte[] data) {
            // Received data is broadcast as upper-case hex in the EXTRA_DATA string extra.
            broadcastData("com.privevia.btlib.le.ACTION_DATA_AVAILABLE", ApduCodec.bytesToHex(data).toUpperCase());
        }

        @Override
        public void onRecvAllDataSuccess(byte[] data) {
            broadcastData("com.privevia.btlib.le.ACTION_ALL_DATA_AVAILABLE", ApduCodec.bytesToHex(data).toUpperCase());
        }

        @Override
        public void onWriteCharacteristicss(final List<List<byte[]>> lists) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each inner list is written in order, waiting for confirmation after every
                    // packet, as writeCharacteristicsBatch shows.
                    writeCharacteristicsBatch(lists);
                }
            }).start();
        }
    };

    /**
     * Legacy scan callback. It ignores devices without a name, records each new name plus address
     * once, and then acts according to scanType.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device == null || device.getName() == null) {
                return;
            }
            BleDevice bleDevice;
            // The list is null after a stop, so the first named result after a stop creates the
            // list again.
            if (scannedDevices == null) {
                scannedDevices = new ArrayList<BleDevice>();
                bleDevice = new BleDevice(
                        device,
                        rssi, scanRecord,
                        System.currentTimeMillis());

                scannedDevices.add(bleDevice);
            } else if (!hasScannedDevice(device)) {
                bleDevice = new BleDevice(
                        device,
                        rssi, scanRecord,
                        System.currentTimeMillis());

                scannedDevices.add(bleDevice);
            } else {
                return;
            }


            // For example, with scanType 2 and deviceAddressFilter equal to this device's address,
            // checkTargetAddress stops the scan and connects.
            switch (scanType) {
                case 1:
                    matchDeviceName(device);
                    break;
                case 2:
                    checkTargetAddress(device);
                    break;
                case 3:
                    // BleDevice goes out as a Parcelable extra, because broadcastData only treats
                    // String values specially.
                    broadcastData("com.privevia.btlib.le.ACTION_FIND_DEVICE", bleDevice);
                    break;
            }

            LogUtil.i(TAG, "found device:" + device.getAddress());
        }
    };

    /**
     * Timeout of startFilterScan. It sends ACTION_NOT_FIND_DEVICE only if no batch filled the
     * list, sends ACTION_SCANNERED whenever the scan was still running, and then stops the
     * scanner.
     */
    public Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (scanning) {

                if (scannedDevices == null || scannedDevices.size() <= 0) {
                    sendAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE");
                }
                sendAction("com.privevia.btlib.le.ACTION_SCANNERED");
                scanning = false;
                stopFilterScan();
            }
        }
    };


    public void setAllowRepeatConnect(boolean allowRepeatConnect) {
        this.allowRepeatConnect = allowRepeatConnect;
    }

    public void setRepeatConnectCount(int repeatConnectCount) {
        this.repeatConnectCount = repeatConnectCount;
    }


    /**
     * A String is put as a string extra, and any other value is cast to Parcelable. Callers must
     * therefore pass one of these two kinds of value, or the cast throws ClassCastException.
     */
    public final void broadcastData(final String action, Object data) {
        final Intent intent = new Intent(action);
        if (data instanceof String) {
            String getData = (String) data;
            intent.putExtra("com.privevia.btlib.le.EXTRA_DATA", getData);
        } else {
            intent.putExtra("com.privevia.btlib.le.EXTRA_DATA", (Parcelable) data);
        }
        sendBroadcast(intent);

    }

    /**
     * Lets clients in the same process get the service object directly from the binder.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder instance.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.  Here close() is
        // invoked when the client unbinds from the Service.
        closeGatt();
        // The GATT client is released before the default unbind handling runs.
        return super.onUnbind(intent);
    }

    public final IBinder binder = new LocalBinder();

    /**
     * The manager is cached, but the adapter is fetched again on each call. The method returns
     * false if either one is unavailable.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtil.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtil.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }


    /**
     * Forces scanType 3, so every newly found named device is broadcast as ACTION_FIND_DEVICE.
     */
    public void startScanOfType(int timeOut) {
        scanType = 3;
        startScan(timeOut);
    }


    /**
     * Starts a legacy scan that ends after timeOut milliseconds, unless a filter match stops it
     * first. If a scan is already running, stopScan clears both filters and the device list before
     * the new scan starts.
     */
    public void startScan(int timeOut) {
        LogUtil.e(TAG, "startScan");
        if (scanning) {
            stopScan();
        }
        // Cancels the earlier scan's timer so that it cannot end the new scan early.
        if (startScanTimeout != null) {
            handler.removeCallbacks(startScanTimeout);
        }
        startScanTimeout = new Runnable() {
            @Override
            public void run() {
                if (scanning) {
                    // Types 1 and 2 report not-found if no filter matched. Other types report it
                    // only when scannedDevices is null, which is true when the last stop cleared
                    // it and no named device has been seen since.
                    switch (scanType) {
                        case 1:
                        case 2:
                            if (!targetFound) {
                                sendAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE");
                            }
                            break;
                        default:
                            if (scannedDevices == null) {
                                sendAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE");
                            }
                            break;
                    }
                    scanning = false;
                    // If a match already called stopScan, scanning is false and this block is
                    // skipped, so a late timer does nothing.
                    stopScan();

                }
            }
        };
        handler.postDelayed(startScanTimeout, timeOut);
        scanning = true;
        LogUtil.i(TAG, "startLeScan");
        // Results arrive in leScanCallback; the adapter must already come from initialize().
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    public final void sendAction(final String action) {
        sendBroadcast(new Intent(action));
    }


    /**
     * Filtered scan through the compat scanner for three 16-bit service UUIDs written in the
     * Bluetooth base UUID form. Results are delivered in batches about every 3000 ms.
     */
    public void startFilterScan(int timeOut) {
        LogUtil.i(TAG, "startScanFilter");
        if (scanning) {
            stopFilterScan();
        }
        // The timeout is posted before scanning starts and is removed again if the adapter turns
        // out to be off.
        handler.postDelayed(scanTimeoutTask, timeOut);
        scanning = true;
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        ScanSettings settings = new ScanSettings.Builder()
                .setLegacy(false)
                .setScanMode(2)
                .setReportDelay(3000)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter filter7 = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000FEE7-0000-1000-8000-00805f9b34fb")).build();
        ScanFilter filter6 = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000FEC7-0000-1000-8000-00805f9b34fb")).build();
        ScanFilter filter8 = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000FEC8-0000-1000-8000-00805f9b34fb")).build();
        filters.add(filter7);
        filters.add(filter6);
        filters.add(filter8);
        // Checks the default adapter rather than the bluetoothAdapter field, so this path does not
        // dereference the field.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            //开启scanner进行过滤扫描
            scanner.startScan(filters, settings, filterScanCallback);
        } else {
            scanning = false;
            handler.removeCallbacks(scanTimeoutTask);
            sendAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE");

        }

    }

    /**
     * Resets the same shared state as stopScan, cancels scanTimeoutTask and stops the compat
     * scanner.
     */
    public void stopFilterScan() {
        LogUtil.i(TAG, "stopFilterScan");
        scanning = false;
        deviceNameFilter = null;
        deviceAddressFilter = null;
        scannedDevices = null;
        targetFound = false;
        handler.removeCallbacks(scanTimeoutTask);
        BluetoothLeScannerCompat.getScanner().stopScan(filterScanCallback);
    }

    // ble过滤扫描 回调
    public ScanCallback filterScanCallback = new ScanCallback() {
        // Only logs; because of the report delay, results come through onBatchScanResults.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            LogUtil.i(TAG, "callbackType：" + callbackType);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogUtil.i(TAG, "onBatchScanResults：" + results.size());
            // Each batch replaces the list instead of adding to it. If device A appears in the
            // first batch and only B in the second, the second broadcast holds only B.
            if (scannedDevices != null) {
                scannedDevices.clear();
            } else {
                scannedDevices = new ArrayList<BleDevice>();
            }
            for (ScanResult data : results) {
                BleDevice bleDevice = new BleDevice(data.getDevice(), data.getRssi(), data.getScanRecord().getBytes(),
                        System.currentTimeMillis());
                scannedDevices.add(bleDevice);

            }
            // The whole current list is sent as a Parcelable ArrayList in EXTRA_DATA.
            broadcastDeviceList("com.privevia.btlib.le.ACTION_FIND_DEVICES", scannedDevices);

        }

        // Reports not-found and stops. Stopping cancels scanTimeoutTask, so ACTION_SCANNERED is
        // not sent after a failure.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtil.i(TAG, "onScanFailed：" + errorCode);
            sendAction("com.privevia.btlib.le.ACTION_NOT_FIND_DEVICE");
            stopFilterScan();
        }
    };

    /**
     * Compares name plus address with getKey() of each stored entry in a linear search; callers
     * make sure the list is non-null first.
     */
    public final boolean hasScannedDevice(BluetoothDevice device) {
        String key = device.getName() + device.getAddress();
        for (int i = 0; i < scannedDevices.size(); i++) {
            if (key.equals(scannedDevices.get(i).getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive address match. connect must run before stopScan, because stopScan sets
     * deviceAddressFilter to null.
     */
    public final void checkTargetAddress(BluetoothDevice device) {
        if (device.getAddress().equals(deviceAddressFilter)) {
            targetFound = true;
            bluetoothAdapter.stopLeScan(leScanCallback);
            connect(deviceAddressFilter);
            stopScan();
        }
    }

    /**
     * The first filter name that equals the device name wins. The loop breaks right after stopScan
     * has set the filter list to null.
     */
    public void matchDeviceName(BluetoothDevice device) {
        if (deviceNameFilter != null) {
            for (int i = 0; i < deviceNameFilter.size(); i++) {
                if (device.getName().equals(deviceNameFilter.get(i))) {
                    targetFound = true;
                    connect(device.getAddress());
                    stopScan();
                    break;
                }
            }
        }
    }

    /**
     * Does not cancel startScanTimeout; that timer later sees scanning false and does nothing.
     */
    public void stopScan() {
        LogUtil.i(TAG, "stopScan");
        scanning = false;
        deviceNameFilter = null;
        deviceAddressFilter = null;
        scannedDevices = null;
        targetFound = false;
        bluetoothAdapter.stopLeScan(leScanCallback);

    }

    // Reconnects to the last device while retries are allowed, at most three times.
    public boolean tryRepeatConnect() {
        // The count goes up before the check, even when retries are off. Starting from 0,
        // disconnects 1 to 3 reconnect, and the fourth returns false.
        repeatConnectCount++;
        LogUtil.i(TAG, "isAllowRepeateConnect:" + allowRepeatConnect + ",repeateConnetcCount:" + repeatConnectCount);
        if (allowRepeatConnect && repeatConnectCount <= 3) {
            LogUtil.i(TAG, "自动重连次数 -> " + repeatConnectCount);
            closeGatt();
            // Reconnects without the TRANSPORT_LE argument that connect() passes on API 23 and
            // later.
            bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback);
            return true;
        }
        return false;
    }


    /**
     * Connection state drives the whole flow: connecting starts discovery, discovery starts
     * protocol setup, and a disconnect either retries or is reported.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            LogUtil.i(TAG, "onConnectionStateChange: " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Retry state is cleared, so a later drop is reported at once unless the caller
                // enables retries again.
                repeatConnectCount = 0;
                allowRepeatConnect = false;
                intentAction = "com.privevia.btlib.le.ACTION_GATT_CONNECTED";
                sendAction(intentAction);
                LogUtil.i(TAG, "Connected to GATT server.");

                // Attempts to discover services after successful connection.
                if (bluetoothGatt != null) {
                    LogUtil.i(TAG, "Attempting to start service discovery:" +
                            bluetoothGatt.discoverServices());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // retry the connection if allowed before reporting the disconnect
                if (!tryRepeatConnect()) {
                    // Runs only when no retry was started, so ACTION_GATT_DISCONNECTED is sent
                    // only after retries are used up or turned off.
                    repeatConnectCount = 0;
                    allowRepeatConnect = false;
                    intentAction = "com.privevia.btlib.le.ACTION_GATT_DISCONNECTED";
                    LogUtil.i(TAG, "Disconnected from GATT server.");
                    sendAction(intentAction);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.i(TAG, "onServicesDiscovered");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData("com.privevia.btlib.le.ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice());
                try {
                    // An exception here is only printed. If protocol stays null,
                    // enableNotification does nothing and connectBusiness drops the link.
                    chooseProtocol();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                enableNotification();
                connectBusiness(gatt.getDevice());
            } else {
                LogUtil.w(TAG, "onServicesDiscovered received: " + status);
            }

        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.i(TAG, "onCharacteristicRead");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Broadcasts the characteristic object itself, not hex, under the same action that
                // onRecvDataSuccess uses.
                broadcastData("com.privevia.btlib.le.ACTION_DATA_AVAILABLE", characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtil.i(TAG, "onCharacteristicChanged=" + ApduCodec.bytesToHex(characteristic.getValue()));
            // Notification bytes go to the protocol, which reports results through
            // callBackListener.
            processReceivedData(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            String writeResult = ApduCodec.bytesToHex(characteristic.getValue());
            if (writeResult != null) {
                LogUtil.i(TAG, "onCharacteristicWrite=" + writeResult.toUpperCase());
            }
            // Set whatever the status is, which releases any writer waiting in
            // waitForWriteComplete.
            writeCompleted = true;
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
            LogUtil.i(TAG, "onPhyRead:txphy:" + txPhy + ", rxphy" + rxPhy + ",status:" + status);
        }


        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            LogUtil.i(TAG, "onDescriptorRead=" + ApduCodec.bytesToHex(descriptor.getValue()) + " status=" + status);
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LogUtil.i(TAG, "onDescriptorWrite=" + ApduCodec.bytesToHex(descriptor.getValue()) + " status=" + status);
        }


        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            LogUtil.i(TAG, "onPhyUpdate:txphy:" + txPhy + ", rxphy" + rxPhy + ",status:" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            LogUtil.i(TAG, "onReliableWriteCompleted:,rssi:" + rssi + ",status:" + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            LogUtil.i(TAG, "onReliableWriteCompleted:,status:" + status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LogUtil.i(TAG, "onReliableWriteCompleted:,mtu:" + mtu + ",status:" + status);
        }
    };

    /**
     * Runs on a new thread. An initialized protocol starts the business flow. Otherwise the link
     * is dropped and com.privevia.btlib.connect.timeout is sent.
     */
    public final void connectBusiness(final BluetoothDevice device) {
        // The protocol check and the broadcasts run off the GATT callback thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (protocol != null && protocol.isInitSuccess()) {
                    broadcastData("com.privevia.btlib.le.ACTION_GATT_BUSINESS_START", device);
                } else {
                    disconnect();
                    broadcastData("com.privevia.btlib.connect.timeout", device);
                }
            }
        }).start();
    }

    public final void processReceivedData(BluetoothGattCharacteristic characteristic) {
        byte[] datas = characteristic.getValue();
        // Data without a value, or data that arrives before a protocol is chosen, is dropped.
        if (datas != null && protocol != null) {
            protocol.recvProtoProcess(datas);
        }
    }

    /**
     * Returns without writing if there is no GATT client or protocol. The write is asynchronous,
     * and its completion appears in onCharacteristicWrite.
     */
    public void sendHexCommand(String command) {
        if (bluetoothGatt == null || protocol == null) {
            return;
        }
        BluetoothGattService gattService = bluetoothGatt.getService(
                protocol.getServiceUuid());
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(
                protocol.getWriteUuid());
        byte[] sendData = ApduCodec.hexToBytes(command);
        characteristic.setValue(sendData);
        if (bluetoothGatt != null) {
            bluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * Enables delivery only on the local side; enableNotification also writes the descriptor on
     * the device.
     */
    public final void setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

    }

    /**
     * Standard Client Characteristic Configuration descriptor UUID, written to turn on
     * notifications or indications.
     */
    public static UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    /**
     * Keeps the GATT object. The resulting disconnect still goes through the retry logic in
     * gattCallback.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();

    }

    /**
     * Returns true when a connection attempt was started; the outcome arrives in gattCallback. A
     * second call with the same address while bluetoothGatt exists reuses it, but after closeGatt
     * a new client is created.
     */
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            LogUtil.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (bluetoothDeviceAddress != null && address.equals(bluetoothDeviceAddress)
                && bluetoothGatt != null) {
            LogUtil.i(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }
        remoteDevice = bluetoothAdapter.getRemoteDevice(address);
        if (remoteDevice == null) {
            LogUtil.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        closeGatt();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback);
        }

        LogUtil.i(TAG, "Trying to create a new connection.");
        // Stored only after the client is created, so the reuse check above matches later calls.
        bluetoothDeviceAddress = address;
        return true;
    }


    //释放客户端 不再调用GATT工具
    public void closeGatt() {

        // Can be called repeatedly; once the field is null, further calls do nothing.
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Sends the packets in order and waits for confirmation between them, but not after the last
     * one. For three packets: send 0, wait, send 1, wait, send 2. A 2000 ms timeout drops the
     * rest, and an empty list sends nothing.
     */
    public void writeCharacteristics(List<byte[]> lists) {
        for (int i = 0; i < lists.size(); i++) {
            writeCompleted = false;
            sendHexCommand(ApduCodec.bytesToHex(lists.get(i)));
            if (i != lists.size() - 1) {
                if (waitForWriteComplete() == -1) {
                    return;
                }
            }

        }
    }


    /**
     * Waits after every packet, the last included; one timeout ends the whole batch, so no later
     * inner list is sent.
     */
    public void writeCharacteristicsBatch(List<List<byte[]>> dataLists) {
        boolean timeout = false;
        for (int i = 0; i < dataLists.size(); i++) {
            if (timeout) {
                return;
            }
            for (int j = 0; j < dataLists.get(i).size(); j++) {

                writeCompleted = false;
                sendHexCommand(ApduCodec.bytesToHex(dataLists.get(i).get(j)));
                if (waitForWriteComplete() == -1) {
                    timeout = true;
                    return;
                }
            }
        }
    }

    /**
     * Polls every 10 ms, so about 200 times, and returns -1 once more than 2000 ms have passed
     * without writeCompleted, otherwise 1.
     */
    public final int waitForWriteComplete() {
        long beginTime = System.currentTimeMillis();
        while (!writeCompleted) {
            if (System.currentTimeMillis() - beginTime > 2000) {
                return -1;
            }
            ApduCodec.sleep(10);
        }
        return 1;
    }

    /**
     * Sends the list as a Parcelable ArrayList extra under the same EXTRA_DATA key used by
     * broadcastData.
     */
    public final void broadcastDeviceList(final String action, final ArrayList<BleDevice> bluetoothDevices) {

        final Intent intent = new Intent(action);
        intent.putParcelableArrayListExtra("com.privevia.btlib.le.EXTRA_DATA",
                bluetoothDevices);
        sendBroadcast(intent);
    }

    /**
     * Selection order: a device with both WxProtocol.serviceUuid and GdNewProtocol.SERVICE_UUID
     * gets GdNewProtocol. Otherwise WxProtocol.serviceUuid gives WxProtocol, and failing that
     * GdProtocol.SERVICE_UUID gives GdShortFrameProtocol. The static ApduCodec.commandBuilder is
     * switched together with the protocol. If no service list is available, the earlier protocol
     * is kept. The method throws whenever protocol is null at the end.
     */
    public void chooseProtocol() throws Exception {
        BaseProtocol selectedProtocol = null;
        List<BluetoothGattService> services = null;
        if (bluetoothGatt != null) {
            services = bluetoothGatt.getServices();
        }

        // With no service list, protocol is not reassigned here, and the check at the end still
        // throws if it was null before.
        if (services != null) {
            List<UUID> uuids = new ArrayList<>();
            Iterator serviceIterator = services.iterator();

            while (serviceIterator.hasNext()) {
                BluetoothGattService service = (BluetoothGattService) serviceIterator.next();
                LogUtil.i("UUID", service.getUuid().toString());
                uuids.add(service.getUuid());
            }
            if (uuids.contains(WxProtocol.serviceUuid) && uuids.contains(GdNewProtocol.SERVICE_UUID)) {
                selectedProtocol = new GdNewProtocol();
                ApduCodec.commandBuilder = new StandardCommandBuilder();
                LogUtil.d("ProtocolFactory", "蓝牙设备协议为:GdNewProtocol");
            } else {
                Iterator uuidIterator = uuids.iterator();

                // The loop never uses uuid. Its first pass decides, and with neither UUID present
                // it runs to the end and selects nothing; an empty list selects nothing too.
                while (uuidIterator.hasNext()) {
                    UUID uuid = (UUID) uuidIterator.next();
                    if (uuids.contains(WxProtocol.serviceUuid)) {
                        selectedProtocol = new WxProtocol();
                        LogUtil.d("ProtocolFactory", "蓝牙设备协议为:WxProtocol");
                        ApduCodec.commandBuilder = new AlternateCommandBuilder();
                        break;
                    }
                    if (uuids.contains(GdProtocol.SERVICE_UUID)) {
                        selectedProtocol = new GdShortFrameProtocol();
                        ApduCodec.commandBuilder = new AlternateCommandBuilder();
                        LogUtil.d("ProtocolFactory", "蓝牙设备协议为:GuiZhouOldProtocol");
                        break;
                    }

                }
            }

            // Assigned even when null, so a service list that matches nothing discards the earlier
            // protocol.
            protocol = selectedProtocol;
            if (protocol != null) {
                // The listener joins protocol writes and received-data reports back to this
                // service.
                protocol.init(callBackListener);
            }
        }

        if (protocol == null) {
            throw new Exception("BaseProtocol is null");
        }
    }

    /**
     * Finds the notify characteristic in the protocol's service and prefers notification over
     * indication. It enables delivery locally, then writes the matching descriptor value; a
     * characteristic with neither property is left unchanged.
     */
    public void enableNotification() {
        if (protocol != null) {
            BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(protocol.getServiceUuid()).getCharacteristic(protocol.getNotifyUuid());
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                LogUtil.i(TAG, "enableCharacteristic: PROPERTY_NOTIFY");
                setCharacteristicNotify(characteristic, true);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }

                bluetoothGatt.writeDescriptor(descriptor);
            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                LogUtil.i(TAG, "enableCharacteristic: PROPERTY_INDICATE");
                setCharacteristicNotify(characteristic, true);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                }

                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Returns "" without a protocol; otherwise returns the protocol's result in upper case,
     * passing null through unchanged.
     */
    public String writeHexData(byte[] request) {
        if (protocol == null) {
            return "";
        } else {
            String result = protocol.writeData(request);
            return result != null ? result.toUpperCase() : result;
        }
    }

    /**
     * Delegates to the protocol; without one the data is dropped.
     */
    public void writeBytesNoResponse(byte[] data) {
        if (protocol == null) {
            return;
        }
        protocol.writeDataNoResponse(data);
    }
}
