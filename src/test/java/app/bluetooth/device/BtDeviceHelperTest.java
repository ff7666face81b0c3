package app.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.privevia.btlib.data.BleDevice;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.BtDeviceCallbackListener;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.manager.BtDeviceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import obubox.ObuBox;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BtDeviceHelperTest {
    /**
     * Card number given to the box; its first four digits, 1501, are the network number the card
     * read reports.
     */
    static final String CARD_NO = "15010000000000012345";

    /**
     * Records the last success data or failure code; the flag and message of a failure are not
     * kept.
     */
    static class Result<T> implements CallBack<T> {
        T data;
        Integer code;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFailure(int code, String msg, Boolean flag) {
            this.code = code;
        }

        boolean done() {
            return data != null || code != null;
        }
    }

    /** init → scan → the box is discovered → connect (link check) ; returns the connected link. */
    static BoxLink connect(ObuBox.Link link) {
        // Default box: a card with the shared number and type 0x16 and an OBU with the serial
        // 0102030405060708.
        return connect(new ObuBox(link).withCard(CARD_NO, 0x16, 0x40, "京A12345").withObu("0102030405060708", 1, 1));
    }

    static BoxLink connect(ObuBox box) {
        BoxLink boxLink = new BoxLink(box);
        BtDeviceHelper helper = BtDeviceHelper.getInstance();
        final List<BleDevice> found = new ArrayList<>();
        // Only discovery is of interest; each discovered device is collected so the test can wait
        // for the box.
        helper.addBtCallBackListener(new BtDeviceCallbackListener() {
            public void onDeviceConnected(BluetoothDevice device) {}
            public void onDeviceDisConnected() {}
            public void onDeviceNotFound() {}
            public void onBoxScannered() {}
            public void onDeviceDiscovered(BleDevice device) { found.add(device); }
            public void onDevicesDiscovered(List<BleDevice> devices) {}
            public void onError(int code, String msg, Bundle extra) {}
        });
        Result<String> init = new Result<>();
        helper.init(RuntimeEnvironment.getApplication(), 95, init);
        BoxLink.waitFor(init::done, 3000);
        assertEquals("bt init finish", init.data);
        // The scan must be started before advertise, since advertise uses the scan callback the
        // scan registers.
        helper.scanList(20000);
        boxLink.advertise();
        BoxLink.waitFor(() -> !found.isEmpty(), 3000);
        assertEquals(BoxLink.MAC, found.get(0).getMac());
        // The scan is stopped before connecting to the MAC picked from the first discovered
        // device.
        helper.stopScan();
        Result<String> connected = new Result<>();
        helper.connectDevice(found.get(0).getMac(), 10000, connected);
        // accept runs after connectDevice so the SDK's GATT connection exists; it also waits for
        // it up to 3 s.
        boxLink.accept();
        BoxLink.waitFor(connected::done, 8000);
        assertEquals("success", connected.data);
        return boxLink;
    }

    @After
    public void tearDown() {
        BoxLink.reset();
    }

    @Test
    public void scanConnectAndReadCard() {
        connect(ObuBox.Link.NEW_FRAME);
        Result<CardInfo_GuoBiao> card = new Result<>();
        BtDeviceHelper.getInstance().getCardInformation(card);
        BoxLink.waitFor(card::done, 8000);
        assertEquals(CARD_NO, card.data.getCardNo());
        // The network number is read from the card as 1501, the first four digits of CARD_NO.
        assertEquals(1501, card.data.getNetworkNo());
        assertEquals(0x16, card.data.getType());
        assertEquals(10000, card.data.getBalance());
    }

    @Test
    public void boxErrorStatusIsReportedAsFailure() {
        BoxLink link = connect(ObuBox.Link.SHORT_FRAME);
        // The failure status is set only after connect so the connection itself still succeeds;
        // the card read then fails with code 358.
        link.box.failStatus = 0x05;
        Result<CardInfo_GuoBiao> card = new Result<>();
        BtDeviceHelper.getInstance().getCardInformation(card);
        BoxLink.waitFor(card::done, 8000);
        assertEquals(Integer.valueOf(358), card.code);
    }

    @Test
    public void aBoxCommandThatCannotBeParsedFails() {
        connect(ObuBox.Link.SHORT_FRAME);
        Result<String> reply = new Result<>();
        // "0100" is sent as a TLV command the box's reply to which cannot be parsed, reported as
        // failure code 357.
        BtDeviceHelper.getInstance().transTLVCommand("0100", ChannelType.ICC, CmdType.PLAIN, reply);
        BoxLink.waitFor(reply::done, 3000);
        assertEquals(Integer.valueOf(357), reply.code);
    }

    /** One ICC pass-through command (get challenge) framed, sent and its reply parsed, per link protocol. */
    private void passThrough(ObuBox.Link link) throws Exception {
        BoxLink boxLink = connect(link);
        BtDeviceHelper helper = BtDeviceHelper.getInstance();
        // executeIccCommand blocks for the reply; the get-challenge reply is eight hex digits of
        // challenge followed by 9000.
        String reply = helper.checkCommondResult(helper.executeIccCommand("0084000004", CmdType.PLAIN), true);
        assertTrue(reply, reply.matches("[0-9A-F]{8}9000"));
        String sent = boxLink.box.commands.get(boxLink.box.commands.size() - 1);
        // The batch ends with 80, list length 07, flag 01 for a command whose reply is returned,
        // APDU length 05 and the APDU, the same encoding ApduCodecTest checks.
        assertTrue(sent, sent.endsWith("8007010500840000" + "04"));
    }

    @Test
    public void passThroughShortFrame() throws Exception {
        passThrough(ObuBox.Link.SHORT_FRAME);
    }

    @Test
    public void passThroughNewFrame() throws Exception {
        passThrough(ObuBox.Link.NEW_FRAME);
    }

    @Test
    public void passThroughProtobufFrame() throws Exception {
        passThrough(ObuBox.Link.WX_FRAME);
    }
}
