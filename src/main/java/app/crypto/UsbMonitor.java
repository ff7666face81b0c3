package app.crypto;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import app.protocol.init.UsbProtocol;

// USB读卡器:查找设备、申请权限、打开批量传输端点交给UsbProtocol
public class UsbMonitor {
    private static final String ACTION_USB_PERMISSION = "app.crypto.USB_PERMISSION";
    private static UsbMonitor instance;

    public boolean connected;
    private final Context context;
    private final UsbManager usbManager;
    private UsbDevice device;

    private UsbMonitor(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public static synchronized UsbMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new UsbMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        device = null;
        if (usbManager != null) {
            for (UsbDevice d : usbManager.getDeviceList().values()) {
                device = d;
                break;
            }
        }
        connected = device != null;
    }

    public boolean hasUsbPermission() {
        return device != null && usbManager.hasPermission(device);
    }

    public void requestUsbPermission() {
        if (device != null) {
            PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
            usbManager.requestPermission(device, intent);
        }
    }

    public void openDevice() {
        if (device == null || device.getInterfaceCount() == 0) {
            return;
        }
        UsbInterface usbInterface = device.getInterface(0);
        UsbEndpoint in = null;
        UsbEndpoint out = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = endpoint;
                } else {
                    out = endpoint;
                }
            }
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection != null) {
            connection.claimInterface(usbInterface, true);
        }
        UsbProtocol.setUsbHandle(connection, in, out);
    }
}
