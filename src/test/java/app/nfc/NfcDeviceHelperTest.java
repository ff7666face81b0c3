/*
 * Checks that the NFC recharge helper turns a discovered ISO-DEP tag into a ready reader, sends
 * PBOC command lists to the card, and turns reader mode back on once the card leaves. CardIsoDep
 * replaces IsoDep under Robolectric, so every transceive is answered by the CARD ObuBox, whose
 * card number the test reads back. The order matters: NFC hardware, the NFC feature and the
 * adapter are enabled before the helper's init and onResume. The tag is then dispatched, and
 * commands are sent only after onReady.
 */
package app.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.privevia.cards.BaseUtil;
import com.privevia.cards.CardInfo_GuoBiao;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.NfcDeviceCallbackListener;
import com.privevia.rechargesdk.manager.NfcDeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import app.bluetooth.device.BoxLink;
import app.bluetooth.device.NfcDeviceManager;
import obubox.ObuBox;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = NfcDeviceHelperTest.CardIsoDep.class)
public class NfcDeviceHelperTest {
    /**
     * Shared by the shadow and the test: the shadow answers APDUs from it, and the test checks its
     * card number in the replies.
     */
    static final ObuBox CARD = new ObuBox(ObuBox.Link.SHORT_FRAME).withCard("15010000000000054321", 0x16, 0x40, "粤B00001");

    /** An IsoDep whose tag is kept and whose APDUs are answered by the stand-in card. */
    @Implements(IsoDep.class)
    public static class CardIsoDep extends ShadowIsoDep {
        @RealObject
        IsoDep real;

        @Implementation
        @Override
        protected void __constructor__(Tag tag) {
            // Stores the tag on the real IsoDep through its mTag field, so code that asks the
            // IsoDep for its tag gets this one.
            ReflectionHelpers.setField(real, "mTag", tag);
        }

        @Implementation
        @Override
        protected byte[] transceive(byte[] apdu) {
            // Every APDU the helper sends is answered by the shared card object.
            return CARD.cardApdu(apdu);
        }

    }

    @Test
    public void cardTagBecomesReadyAndCommandsReachTheCard() throws Exception {
        // The hardware flag, system feature and adapter enabled state are all set before the
        // helper is initialized.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(adapter).setEnabled(true);
        NfcDeviceHelper helper = NfcDeviceHelper.getInstance();
        final int[] ready = {0};
        helper.addNfcCallBackListener(new NfcDeviceCallbackListener() {
            public void onReady() { ready[0]++; }
            public void onCardDisconnected() {}
            public void onError(int code, String msg, Bundle extra) {}
        });
        helper.init(activity);
        helper.onResume();

        // Tag.createMockTag is hidden, so it is called by reflection. The arguments are id
        // 1,2,3,4, one technology (3 is TagTechnology.ISO_DEP), one extras bundle per technology,
        // and service handle 0.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3 /* ISO_DEP */}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        shadowOf(adapter).dispatchTagDiscovered(tag);
        BoxLink.waitFor(() -> ready[0] > 0, 3000);

        // Sends a select of file 1001, a read of 0x2B = 43 bytes from short file 0x15, and an 805C
        // command. The test expects replies only for the two marked true, which it parses as the
        // 0015 file and the balance.
        List<PbocCmd> replies = helper.executePbocCmds(Arrays.asList(
                new PbocCmd(BaseUtil.hexStringToBytes("00A40000021001"), false, false),
                new PbocCmd(BaseUtil.hexStringToBytes("00B095002B"), true, false),
                new PbocCmd(BaseUtil.hexStringToBytes("805C000204"), true, false)), null, CmdType.PLAIN);
        assertEquals(2, replies.size());
        CardInfo_GuoBiao card = new CardInfo_GuoBiao();
        card.read0015(replies.get(0).getReply());
        card.read0002(replies.get(1).getReply());
        assertEquals("15010000000000054321", card.getCardNo());
        assertEquals(10000, card.getBalance());
        // the card leaves the field: the reader's presence loop ends and turns reader mode on again
        android.os.Bundle extras = shadowOf(adapter).getReaderModeExtras();
        NfcDeviceManager.getInstance().reader.isoDep.close();
        BoxLink.waitFor(() -> shadowOf(adapter).getReaderModeExtras() != null && shadowOf(adapter).getReaderModeExtras() != extras, 3000);
        // Ends the lifecycle that init and onResume opened.
        helper.onPause();
        helper.onDestroy();
    }
}
