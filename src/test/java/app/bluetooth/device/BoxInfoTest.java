/*
 * Checks that a box connected over the new-frame link reports its number, version and battery
 * level through the helper's callbacks. Each read goes through read(), which waits on the main
 * looper until the callback fires and folds the outcome into a "data/code" string. The version
 * read collects every success into a list, so a second callback would show up in the assertion.
 */
package app.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.privevia.rechargesdk.manager.BtDeviceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import obubox.ObuBox;

/** J4: the connected box's number, version and battery level, each read by its own box command. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxInfoTest {

    /**
     * Drops the connection and the helper singleton so the next test starts from a fresh SDK.
     */
    @After
    public void tearDown() {
        BoxLink.reset();
    }

    /**
     * Runs the call with a new Result, waits up to 8 s for either callback and returns
     * "data/code"; a success gives "value/null", a failure "null/code".
     */
    private static String read(java.util.function.Consumer<BtDeviceHelperTest.Result<String>> call) {
        BtDeviceHelperTest.Result<String> result = new BtDeviceHelperTest.Result<>();
        call.accept(result);
        BoxLink.waitFor(result::done, 8000);
        return result.data + "/" + result.code;
    }

    @Test
    public void numberVersionAndBatteryOfTheBox() {
        BtDeviceHelperTest.connect(ObuBox.Link.NEW_FRAME);
        BtDeviceHelper helper = BtDeviceHelper.getInstance();
        assertEquals("OBUBOX0000000001/null", read(helper::getDeviceNo));
        // one answer, the decoded version
        List<String> versions = new ArrayList<>();
        // An anonymous Result that only appends, so every success is kept rather than the last one
        // overwriting the first.
        helper.getDeviceVersion(new BtDeviceHelperTest.Result<String>() {
            @Override
            public void onSuccess(String data) {
                versions.add(data);
            }
        });
        BoxLink.waitFor(() -> !versions.isEmpty(), 8000);
        // A further 200 ms of looper time lets any late second answer arrive before the list is
        // checked for exactly one entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[01]", versions.toString());
        assertEquals("80/null", read(helper::getDevicePower));
    }
}
