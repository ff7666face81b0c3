/*
 * Bluetooth event callbacks added to DeviceCallbackListener: connect, disconnect, device not
 * found, box scanned, and discovery reported per device or as a list.
 */
package com.privevia.rechargesdk.listener;

import android.bluetooth.BluetoothDevice;

import com.privevia.btlib.data.BleDevice;

import java.util.List;

public interface BtDeviceCallbackListener extends DeviceCallbackListener{

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisConnected();

    void onDeviceNotFound();

    void onBoxScannered();

    void onDeviceDiscovered(BleDevice device);

    void onDevicesDiscovered(List<BleDevice> devices);
}
