/*
 * Bundles a scanned BluetoothDevice with its signal strength, raw scan record and timestamp, and
 * can travel between components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order, and CREATOR rebuilds instances from that stream.
 * getKey joins name and MAC into one text.
 */
package com.privevia.btlib.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

// 扫描到的蓝牙设备
public class BleDevice implements Parcelable {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;
    public long timestampMillis;

    /**
     * Leaves rssi and timestampMillis at 0 and scanRecord null.
     */
    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampMillis) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampMillis = timestampMillis;
    }

    protected BleDevice(Parcel in) {
        // Order must match writeToParcel: device, rssi, scanRecord, timestamp.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        // A null scanRecord written with writeByteArray comes back as null.
        scanRecord = in.createByteArray();
        timestampMillis = in.readLong();
    }

    public String getKey() {
        // String concatenation turns a missing device or name into the text null, so two unnamed
        // devices differ only by MAC.
        return getName() + getMac();
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeLong(timestampMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
