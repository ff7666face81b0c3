/*
 * Runnable that defers handling of a discovered Bluetooth device: when run, it hands the device to
 * the manager's verifyAndConnect.
 */
package app.bluetooth.device;

import android.bluetooth.BluetoothDevice;

public class DeviceFoundTask implements Runnable {
    public final BtDeviceManager manager;
    public final BluetoothDevice device;

    public DeviceFoundTask(BtDeviceManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void run() {
        manager.verifyAndConnect(device);
    }
}
