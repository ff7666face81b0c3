package app.bluetooth.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.privevia.btlib.listener.LogicCallback;
import com.privevia.rechargesdk.entity.ActiveResult;
import com.privevia.rechargesdk.manager.IssueHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.Arrays;

import app.config.AppConfig;
import cardissue.CardIssueServer;
import obubox.ObuBox;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueHelperTest {
    /**
     * Shared across tests in the run; created on first use by server().
     */
    static CardIssueServer server;

    /**
     * Keeps the success result, or the failure code and message.
     */
    static class Outcome implements LogicCallback<ActiveResult> {
        ActiveResult result;
        Integer code;
        String msg;

        public void onSuccess(ActiveResult data) {
            result = data;
        }

        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        boolean done() {
            return result != null || code != null;
        }
    }

    static CardIssueServer server() throws Exception {
        // the client is built once per run with the URL it finds, so one server serves every test
        if (server == null) {
            server = new CardIssueServer();
            server.start();
            // The URL is set before any issue call, as the client picks it up when first built.
            AppConfig.serverUrl = server.url();
        }
        return server;
    }

    static Outcome issue(String channel, String plate, int color) {
        Outcome outcome = new Outcome();
        IssueHelper.getInstance().issue(channel, plate, color, outcome);
        // Issuing makes many server and box round trips, hence the 20 s limit.
        BoxLink.waitFor(outcome::done, 20000);
        return outcome;
    }

    @After
    public void tearDown() {
        BoxLink.reset();
    }

    @Test
    public void issuesCardAndObuThenRefusesSecondActivation() throws Exception {
        CardIssueServer.Order order = server().addOrder("CH001", "L0001", "京A12345", 0, "", "");
        BoxLink link = BtDeviceHelperTest.connect(ObuBox.Link.SHORT_FRAME);

        Outcome first = issue("CH001", "京A12345", 0);
        assertNotNull(first.msg, first.result);
        assertEquals("0102030405060708", first.result.getSerialNumber());
        // the card's 0015 now carries the plate, the OBU its vehicle file and the activation flag
        byte[] plate = "京A12345".getBytes(Charset.forName("GB2312"));
        // The plate is GB2312-encoded and sits at offset 28 of the card's 1001/15 file.
        assertArrayEquals(plate, Arrays.copyOfRange(link.box.cardFiles.get("1001/15"), 28, 28 + plate.length));
        // The OBU's DF01/01 vehicle file starts with the same plate bytes.
        assertArrayEquals(plate, Arrays.copyOfRange(link.box.obuFiles.get("DF01/01"), 0, plate.length));
        assertEquals(1, link.box.obuFiles.get("3F00/01")[26]);
        assertEquals(0, order.nextInterface);

        // The same channel and plate again is refused by the server, reported as 302 with the
        // server's message.
        Outcome second = issue("CH001", "京A12345", 0);
        assertEquals(Integer.valueOf(302), second.code);
        assertEquals("该车牌号已经激活", second.msg);
    }

    @Test
    public void unknownOrderAndMissingObuAreMappedToTheirCodes() throws Exception {
        // Order CH002 exists with plate colour 1, so only the missing OBU can make its issue fail.
        server().addOrder("CH002", "L0002", "京B54321", 1, "", "");
        // a box holding a card but no OBU
        BtDeviceHelperTest.connect(new ObuBox(ObuBox.Link.SHORT_FRAME).withCard(BtDeviceHelperTest.CARD_NO, 0x16, 0x40, ""));

        // a server refusal is a ReaderException: 302 with the server's message
        Outcome unknown = issue("CH404", "京B54321", 1);
        assertEquals(Integer.valueOf(302), unknown.code);
        assertEquals("订单不存在", unknown.msg);

        // an OBU reply without 9000 is a ResponseException: 303
        Outcome fault = issue("CH002", "京B54321", 1);
        assertEquals(Integer.valueOf(303), fault.code);
    }
}
