/*
 * Wraps a reader-found OBU as a BleDevice list item; its name and MAC come from public fields the
 * caller sets, not from the BluetoothDevice.
 */
package app.device;

import android.bluetooth.BluetoothDevice;

import com.privevia.btlib.data.BleDevice;

public class ObuDevice extends BleDevice {

    public String deviceName;

    public String macAddress;

    public ObuDevice(BluetoothDevice device) {
        super(device);
    }

    @Override
    public String getKey() {
        return deviceName + macAddress;
    }

    @Override
    public String getMac() {
        return macAddress;
    }

    @Override
    public String getName() {
        return deviceName;
    }

}
