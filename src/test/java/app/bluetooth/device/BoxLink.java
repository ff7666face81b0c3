/*
 * Stands the OBU box in for a real device behind Robolectric's Bluetooth shadows. The constructor
 * turns on BLE, binds the SDK's BluetoothLeService and creates the remote device; advertise() then
 * feeds it to the running scan, and accept() answers the SDK's GATT connection with the services
 * of the box's link type. After that, every write the SDK makes and every notification enable is
 * handed to the box, and the packets it returns are played back as notifications on one
 * characteristic. waitFor() drives the main looper so these callbacks run inside the test thread.
 */
package app.bluetooth.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.privevia.btlib.BluetoothLeService;
import com.privevia.rechargesdk.manager.BtDeviceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import obubox.ObuBox;

/** Puts the OBU box stand-in behind Robolectric's Bluetooth shadows: scan result, GATT services, notify frames. */
public class BoxLink {
    public static final String MAC = "00:11:22:33:44:55";
    public final ObuBox box;
    public final BluetoothDevice device;
    private BluetoothGatt gatt;
    /**
     * The notify characteristic all box replies are delivered on; set by the first addService
     * call.
     */
    private BluetoothGattCharacteristic notifyChar;

    public BoxLink(ObuBox box) {
        this.box = box;
        Application app = RuntimeEnvironment.getApplication();
        // The SDK checks for the BLE feature and an enabled adapter before it scans or connects.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // Any bindService for BluetoothLeService now gets this service's binder directly, so the
        // SDK talks to a real service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(new Intent()));
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("ETC-BOX");
    }

    /**
     * Static so tearDown can call it without a link; clearing ourInstance makes getInstance build
     * a new helper in the next test.
     */
    public static void reset() {
        BtDeviceManager.getInstance().onDestroy();
        ReflectionHelpers.setStaticField(BtDeviceHelper.class, "ourInstance", null);
    }

    /** The box shows up in the running LE scan. */
    public void advertise() {
        // Uses the scan callback the SDK registered, so a scan must already be running; rssi -40
        // and an empty scan record are passed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
    }

    /** Answers the GATT connection the SDK opened: offers the link's services and connects. */
    public void accept() {
        // The SDK opens the GATT connection asynchronously after connectDevice, so this waits up
        // to 3 s for it to appear.
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty(), 3000);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest GATT is taken, which is the one from the latest connect attempt.
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // SHORT_FRAME offers only the short service with ff01/ff02, NEW_FRAME offers the short
        // service with ffc5/ffc6 plus the WX service, and any other link offers only the WX
        // service.
        switch (box.link) {
            case SHORT_FRAME:
                addService(shadow, ObuBox.SHORT_SERVICE, "0000ff01", "0000ff02");
                break;
            case NEW_FRAME:
                addService(shadow, ObuBox.SHORT_SERVICE, "0000ffc5", "0000ffc6");
                addService(shadow, ObuBox.WX_SERVICE, "0000fec7", "0000fec8");
                break;
            default:
                addService(shadow, ObuBox.WX_SERVICE, "0000fec7", "0000fec8");
        }
        // The SDK's own callback is wrapped so each event still reaches it first and the box can
        // answer right after.
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                // Once the SDK has enabled notifications, the box may push its greeting packets,
                // which arrive only after the SDK has seen the descriptor write.
                app.onDescriptorWrite(g, d, status);
                deliver(app, box.onNotificationsEnabled());
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The written bytes are read before the SDK's callback runs, and the box's replies
                // are delivered after it, so the SDK sees its write confirmed before the answer.
                byte[] written = c.getValue();
                app.onCharacteristicWrite(g, c, status);
                deliver(app, box.onWrite(written));
            }
        });
        // Reporting a successful connection makes the SDK go on to discover the services added
        // above.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * Packets go out one by one in the box's order on the single notify characteristic;
     * synchronized so two deliveries never interleave their setValue and callback steps.
     */
    private synchronized void deliver(BluetoothGattCallback app, List<byte[]> packets) {
        for (byte[] packet : packets) {
            notifyChar.setValue(packet);
            app.onCharacteristicChanged(gatt, notifyChar);
        }
    }

    private BluetoothGattService addService(ShadowBluetoothGatt shadow, String service, String write, String notify) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(uuid(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(uuid(notify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the client characteristic configuration descriptor, which the SDK writes to
        // enable notifications and which triggers onDescriptorWrite.
        n.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(w);
        s.addCharacteristic(n);
        shadow.addDiscoverableService(s);
        // Lets setCharacteristicNotification succeed on this characteristic under the shadow.
        shadow.allowCharacteristicNotification(n);
        // For NEW_FRAME the first notify characteristic, ffc6 on the short service, is the one
        // replies use.
        if (notifyChar == null) {
            notifyChar = n;
        }
        return s;
    }

    /**
     * Expands a 16-bit prefix into a full UUID on the Bluetooth base UUID.
     */
    private static UUID uuid(String prefix) {
        return UUID.fromString(prefix + "-0000-1000-8000-00805f9b34fb");
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The timeout is wall-clock time, while each round also advances the looper's clock by 50
        // ms, so delayed SDK tasks come due.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short sleep gives background threads of the SDK time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
