/*
 * Inflates dialog_input_password into a plain activity and attaches a SIP delegator and a
 * completion listener that both write into one list, so the order across them can be asserted.
 * Digits are entered through KeyboardDriver. A cipher type and random key are then set before the
 * value is read and decrypted with the same key. The box must accept six digits, report completion
 * once, and refuse a seventh.
 */
package com.welmenix.etc.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.welmenix.etc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cfca.mobile.sip.CFCASipDelegator;
import cfca.mobile.sip.SipBox;
import cfca.mobile.sip.SipResult;

/**
 * The pay-password box of the transfer dialog (dialog_input_password).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwdEditViewTest {

    @Test
    public void sixDigitsCompleteThePasswordWhichIsSentEncrypted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.dialog_input_password);
        PwdEditView box = activity.findViewById(R.id.et_password);
        // One shared list, so the order of keyboard and completion callbacks is checked, not just
        // their presence.
        final List<String> events = new ArrayList<>();
        box.setSipDelegator(new CFCASipDelegator() {
            @Override
            public void beforeKeyboardShow(SipBox sipBox, int keyboardH) {
                // Only whether the keyboard height was positive is logged, since the exact height
                // depends on layout.
                events.add("show " + (keyboardH > 0));
            }

            @Override
            public void afterKeyboardHidden(SipBox sipBox, int keyboardH) {
                events.add("hidden");
            }

            @Override
            public void afterClickDown(SipBox sipBox) {
            }
        });
        box.setOnCompleteListener(new PwdEditView.PasswordCompleteListener() {
            @Override
            public void onComplete(String password) {
                // Only the length is logged, so the password digits never appear in the event
                // list.
                events.add("complete " + password.length());
            }
        });

        KeyboardDriver keyboard = KeyboardDriver.open(activity, box);
        keyboard.typeDigits("80246");
        // After five digits the box has shown its keyboard but has not yet reported completion.
        assertEquals("[show true]", events.toString());
        // The "1" is the sixth digit, giving 802461; the "3" is refused, as the decrypted value
        // and the length check below confirm.
        keyboard.typeDigits("13");  // the seventh digit is past the length

        box.setCipherType(0);
        // The same key is passed to decrypt below; the cipher settings are set before getValue is
        // called.
        box.setRandomKey_S("9a7b", 0);
        SipResult result = box.getValue();
        assertEquals("802461", KeyboardDriver.decrypt(result.getEncryptPassword(), "9a7b"));
        box.hideSecurityKeyBoard();
        // Runs the main-thread work the hide posted, so afterKeyboardHidden has been called before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show true, complete 6, hidden]", events.toString());
        // The box holds six characters, so the seventh digit never reached its text.
        assertEquals(6, box.getText().length());
    }
}
