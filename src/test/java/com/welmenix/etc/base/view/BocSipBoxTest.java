/*
 * Drives BocSipBox on the e-wallet change-password layout through KeyboardDriver, which opens the
 * box's keyboard and taps keys by column, row and keys per row. Each test inflates the layout into
 * a plain Activity, types, and then reads the result with getValue, which needs a cipher type and
 * a server random set first. KeyboardDriver.decrypt, given the same random, recovers the typed
 * text for comparison.
 */
package com.welmenix.etc.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import com.lorvatix.mobile.boc.mlog.CodeException;
import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.welmenix.etc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cfca.mobile.sip.SipResult;

/**
 * Typing on the secure keyboard of the e-wallet change-password screen's boxes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BocSipBoxTest {
    /**
     * getValue must echo this random, and decrypt must be given the same one.
     */
    private static final String RANDOM = "5e1f0a93c2d7";
    private Activity activity;
    private BocSipBox box;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_ewallet_changepassword);
        box = activity.findViewById(R.id.edit_new);
    }

    /**
     * The cipher type and random are set just before getValue, so typing happens with no random
     * set. The missing-random check calls getValue directly for that reason.
     */
    private SipResult valueWithRandom() throws CodeException {
        box.setCipherType(0);
        box.setRandomKey_S(RANDOM, 0);
        return box.getValue();
    }

    @Test
    public void typedDigitsAreSentEncryptedWithTheServerRandom() throws Exception {
        // Keyboard type 1 with a digit-only pattern and a maximum of six; the box shows one
        // asterisk per character typed.
        box.setPasswordRegularExpression("\\d*$");
        box.setKeyBoardType(1);
        box.setPasswordMaxLength(6);
        KeyboardDriver.open(activity, box).typeDigits("135790");

        assertEquals("******", box.getText().toString());
        SipResult result = valueWithRandom();
        assertEquals(RANDOM, result.getEncryptRandomNum());
        assertEquals("135790", KeyboardDriver.decrypt(result.getEncryptPassword(), RANDOM));
    }

    @Test
    public void inputPastMaxLengthIsDroppedAndDeleteRemovesTheLastDigit() throws Exception {
        box.setKeyBoardType(1);
        box.setPasswordMaxLength(6);
        KeyboardDriver keyboard = KeyboardDriver.open(activity, box);
        // Seven digits against a maximum of six: the seventh is dropped, then delete removes the
        // sixth, which leaves 12345 and five asterisks.
        keyboard.typeDigits("1234567");
        keyboard.tap(2, 3, 3);  // delete key
        assertEquals("*****", box.getText().toString());
        assertEquals("12345", KeyboardDriver.decrypt(valueWithRandom().getEncryptPassword(), RANDOM));
    }

    @Test
    public void shortOrNonMatchingPasswordsAndMissingRandomAreRefused() throws Exception {
        box.setKeyBoardType(1);
        // Four digits against a minimum of eight make getValue throw a CodeException with the code
        // asserted below.
        box.setPasswordMinLength(8);
        KeyboardDriver.open(activity, box).typeDigits("1234");
        try {
            valueWithRandom();
            fail("shorter than the minimum");
        } catch (CodeException e) {
            assertEquals(-1342111737, e.getCode());
        }

        // Switches to the other box in the layout, which has had no random set.
        box = activity.findViewById(R.id.edit_old);
        box.setPasswordRegularExpression("\\d{6}");
        KeyboardDriver letters = KeyboardDriver.open(activity, box);
        // Columns 0 to 5 of row 1, with 10 keys in the row.
        for (int column = 0; column < 6; column++) {
            letters.tap(column, 1, 10);  // q w e r t y
        }
        try {
            box.getValue();
            fail("no random issued");
        } catch (CodeException e) {
            assertEquals(CodeException.ERROR_SERVER_RANDOM_NULL, e.getCode());
        }
        try {
            valueWithRandom();
            fail("letters do not match \\d{6}");
        } catch (CodeException e) {
            // For the pattern mismatch only a nonzero code is required.
            assertTrue(e.getCode() != 0);
        }
    }

    @Test
    public void shiftGivesOneCapitalAndDoubleShiftLocksCapitals() throws Exception {
        KeyboardDriver keyboard = KeyboardDriver.open(activity, box);
        keyboard.tap(0, 3, 10);  // shift (the wide left key of the bottom row)
        // The main looper idles for 400 ms after the single shift, so that tap stands alone before
        // q. The two later shift taps have no idle between them and count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        keyboard.tap(0, 1, 10);  // q
        keyboard.tap(1, 1, 10);  // w
        keyboard.tap(0, 3, 10);
        keyboard.tap(0, 3, 10);  // double tap: caps lock
        keyboard.tap(2, 1, 10);  // e
        keyboard.tap(3, 1, 10);  // r
        assertEquals("QwER", KeyboardDriver.decrypt(valueWithRandom().getEncryptPassword(), RANDOM));
    }

    @Test
    public void symbolKeyboardRowsAreHitWithTheirOffsets() throws Exception {
        KeyboardDriver keyboard = KeyboardDriver.open(activity, box);
        // Fractional columns aim at keys in rows that are offset or have wide keys.
        keyboard.tap(9.5f, 3, 10);  // right wide key: to symbols
        keyboard.tap(0.5f, 1, 10);  // second row starts half a key in: '!'
        keyboard.tap(1, 2, 10);     // third row starts one key in: ')'
        keyboard.tap(0, 3, 10);     // left wide key: back to letters
        keyboard.tap(0, 2, 10);     // a
        // A y position below the keyboard's height hits no key, so this touch types nothing.
        keyboard.touch(MotionEvent.ACTION_DOWN, 10, keyboard.height() + 5);  // off the keyboard: nothing typed
        keyboard.touch(MotionEvent.ACTION_UP, 10, keyboard.height() + 5);
        assertEquals("!)a", KeyboardDriver.decrypt(valueWithRandom().getEncryptPassword(), RANDOM));
    }
}
