package app.bluetooth.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.privevia.rechargesdk.manager.BtDeviceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import obubox.ObuBox;

/** J4: the connected box's number and battery level, each read by its own box command. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxInfoTest {

    @After
    public void tearDown() {
        BoxLink.reset();
    }

    private static String read(java.util.function.Consumer<BtDeviceHelperTest.Result<String>> call) {
        BtDeviceHelperTest.Result<String> result = new BtDeviceHelperTest.Result<>();
        call.accept(result);
        BoxLink.waitFor(result::done, 8000);
        return result.data + "/" + result.code;
    }

    @Test
    public void numberAndBatteryOfTheBox() {
        BtDeviceHelperTest.connect(ObuBox.Link.NEW_FRAME);
        BtDeviceHelper helper = BtDeviceHelper.getInstance();
        assertEquals("OBUBOX0000000001/null", read(helper::getDeviceNo));
        assertEquals("80/null", read(helper::getDevicePower));
    }
}
