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

/**
 * J5: load (recharge) preparation over BLE: the card's PIN is checked, then load is initialised and its online
 * transaction number returned; a wrong PIN is 401 while tries are left and 400 once the card is locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadPreparationTest {

    @After
    public void tearDown() {
        BoxLink.reset();
    }

    private static BtDeviceHelperTest.Result<String> prepare(String pin) {
        BtDeviceHelperTest.Result<String> result = new BtDeviceHelperTest.Result<>();
        BtDeviceHelper.getInstance().initForLoad(pin, "010203040506", 5000, result);
        BoxLink.waitFor(result::done, 8000);
        return result;
    }

    @Test
    public void pinIsCheckedBeforeLoadIsInitialised() {
        BoxLink link = BtDeviceHelperTest.connect(ObuBox.Link.SHORT_FRAME);
        link.box.onlineSeq = 0x2A;
        assertEquals("002a", prepare("313233343536").data);
        String init = link.box.commands.get(link.box.commands.size() - 1);
        assertEquals(true, init.contains("805000020B01" + "00001388" + "010203040506"));

        assertEquals(Integer.valueOf(401), prepare("393939393939").code);
        link.box.pinTries = 1;
        assertEquals(Integer.valueOf(400), prepare("393939393939").code);
        assertEquals(Integer.valueOf(400), prepare("313233343536").code);
    }
}
