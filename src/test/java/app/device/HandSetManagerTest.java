/*
 * Drives the Bluetooth recharge helper end to end on a handset model, with a scripted DSRC reader
 * installed as M910bLib's static device. The test sets the model, initializes the helper, scans
 * for the OBU and reads the card, and waits for each step's callback before starting the next.
 * Reader builds reply frames from the requests it receives and answers card commands through the
 * ObuBox it holds. After the test, both the static device and the helper's singleton are cleared,
 * so later tests start from fresh state.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.privevia.btlib.data.BleDevice;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.manager.BtDeviceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bluetooth.device.BoxLink;
import etc.genvict.lib.M910bLib;
import obubox.ObuBox;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandSetManagerTest {
    /**
     * Four-byte address written into every reply, right after the frame type byte.
     */
    static final byte[] ADDRESS = {0x11, 0x22, 0x33, 0x44};

    /** The handset's DSRC reader with an OBU (and its card) in range: VST and channel exchanges. */
    static class Reader implements M910bLib.Device {
        /**
         * One OBU with one card loaded: the VST reply copies its files, and every A2 APDU is
         * answered by its card.
         */
        final ObuBox obu = new ObuBox(ObuBox.Link.SHORT_FRAME)
                .withCard("15010000000000067890", 0x16, 0x40, "川A00001").withObu("1122334455667788", 1, 1);

        @Override
        public byte[] exchange(byte[] request) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Byte 3 of the request picks the reply. 0xA0 gets the VST, and any other value gets
            // the A2 channel reply.
            if (request[3] == (byte) 0xA0) {
                // VST: address, issuer, indicator (ICC present), system info, ICC 0015, tail
                body.write(0xA0);
                body.write(ADDRESS, 0, 4);
                body.write(new byte[8], 0, 8);
                body.write(0x20);
                body.write(0x27);
                // Lengths are fixed: 26 bytes of the OBU's 3F00/01 file and 43 of the card's
                // 1001/15 file. The write throws if a stored file is shorter than that.
                body.write(obu.obuFiles.get("3F00/01"), 0, 26);
                body.write(0x28);
                body.write(obu.cardFiles.get("1001/15"), 0, 43);
                // Seven zero tail bytes complete the payload, which totals 1+4+8+1+1+26+1+43+7 =
                // 92 bytes.
                body.write(new byte[7], 0, 7);
            } else {
                // A2 channel exchange: each [len][apdu] answered by the card as [len][reply]
                body.write(0xA2);
                body.write(ADDRESS, 0, 4);
                body.write(new byte[5], 0, 5);
                body.write(0x00);
                body.write(0x19);
                body.write(0x00);
                // Byte 16 holds the APDU count, and the length-prefixed APDUs start at byte 17.
                // For APDUs of 7 and 5 bytes, the first length sits at 17, its data at 18..24 and
                // the next length at 25.
                int count = request[3 + 13];
                body.write(count);
                int at = 3 + 14;
                for (int i = 0; i < count; i++) {
                    int len = request[at] & 0xFF;
                    // Each APDU goes to the card in request order, and its reply is written back
                    // with the same one-byte length prefix.
                    byte[] reply = obu.cardApdu(Arrays.copyOfRange(request, at + 1, at + 1 + len));
                    body.write(reply.length);
                    body.write(reply, 0, reply.length);
                    at += 1 + len;
                }
                body.write(0x00);
            }
            byte[] payload = body.toByteArray();
            byte[] frame = new byte[4 + payload.length];
            // The frame is 0xD3, a zero byte, then the payload length low byte first. A 92-byte
            // VST payload gives 5C 00 and a 96-byte frame.
            frame[0] = (byte) 0xD3;
            frame[2] = (byte) (payload.length & 0xFF);
            frame[3] = (byte) (payload.length >> 8);
            System.arraycopy(payload, 0, frame, 4, payload.length);
            return frame;
        }
    }

    @After
    public void tearDown() {
        // Both fields are static, so leaving them set would carry this reader and the initialized
        // helper into other tests. The singleton is cleared by reflection so the next getInstance
        // builds a new helper.
        M910bLib.device = null;
        ReflectionHelpers.setStaticField(BtDeviceHelper.class, "ourInstance", null);
    }

    @Test
    public void handsetFindsTheObuAndReadsTheCard() {
        // The model is set before init because the init success text names it, as the first
        // assertion checks.
        ShadowBuild.setModel("M700");
        M910bLib.device = new Reader();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BtDeviceHelper helper = BtDeviceHelper.getInstance();
        final List<BleDevice> found = new ArrayList<>();
        helper.addBtCallBackListener(new BtDeviceCallbackListener() {
            public void onDeviceConnected(BluetoothDevice device) {}
            public void onDeviceDisConnected() {}
            public void onDeviceNotFound() {}
            public void onBoxScannered() {}
            public void onDeviceDiscovered(BleDevice device) { found.add(device); }
            public void onDevicesDiscovered(List<BleDevice> devices) {}
            public void onError(int code, String msg, Bundle extra) {}
        });
        // One-element arrays let the anonymous callbacks store results, since captured locals must
        // be effectively final. Null means no callback has arrived yet.
        final String[] init = {null};
        helper.init(activity, 95, new CallBack<String>() {
            public void onSuccess(String data) { init[0] = data; }
            public void onFailure(int code, String msg, Boolean flag) { init[0] = "failed " + code; }
        });
        BoxLink.waitFor(() -> init[0] != null, 3000);
        assertEquals("初始化成功设备：M700", init[0]);

        // The discovered device's name is expected to be the OBU id given to withObu, compared in
        // lower case.
        helper.scanList(5000);
        BoxLink.waitFor(() -> !found.isEmpty(), 3000);
        assertEquals("1122334455667788", found.get(0).getName().toLowerCase());

        // Card number and balance are expected from the card loaded into the ObuBox, read through
        // the A2 exchanges above.
        final CardInfo_GuoBiao[] card = {null};
        helper.getCardInformation(new CallBack<CardInfo_GuoBiao>() {
            public void onSuccess(CardInfo_GuoBiao data) { card[0] = data; }
            public void onFailure(int code, String msg, Boolean flag) {}
        });
        BoxLink.waitFor(() -> card[0] != null, 3000);
        assertEquals("15010000000000067890", card[0].getCardNo());
        assertEquals(10000, card[0].getBalance());
    }
}
