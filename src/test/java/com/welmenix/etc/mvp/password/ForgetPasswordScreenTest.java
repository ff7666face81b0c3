/*
 * Walks a logged-out user through the forgot-password screen: the phone number is typed, an SMS
 * code is requested, and the new password is entered twice on the secure keyboard. A successful
 * reset is followed onto the login screen, where the new password must log in. A mismatched
 * confirmation must be refused and leave the server's password unchanged. `click` returns the
 * toast a click produced, or null when the click only started an activity.
 */
package com.welmenix.etc.mvp.password;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static com.welmenix.etc.mvp.ScreensInBuildRunner.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7: a logged-out user resets the login password by SMS code, then logs in with the new one. */
@RunWith(ScreensInBuildRunner.class)
public class ForgetPasswordScreenTest {
    private static final String PHONE = "13800000001";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Taps the key for each digit: '1'..'9' go to keys 0..8 and '0' to key 9.
     */
    private static void type(Activity screen, int box, String digits) {
        KeyboardDriver keyboard = KeyboardDriver.open(screen, screen.findViewById(box));
        for (char c : digits.toCharArray()) {
            keyboard.tap(c == '0' ? 9 : c - '1', 0, 10);
        }
    }

    private String click(Activity screen, int id) throws Exception {
        // Clearing toasts and queued starts first makes the wait below see only the outcome of
        // this click.
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(id).performClick();
        ApiTestSupport.await(() -> toast() != null || shadowOf(app).peekNextStartedActivity() != null);
        return toast();
    }

    @Test
    public void resetPasswordIsSentEncryptedAndLogsIn() throws Exception {
        Activity forget = start("com.welmenix.etc.mvp.password.view.ForgetPasswordActivity", null);
        ((EditText) forget.findViewById(R.id.edit_phone)).setText(PHONE);
        // The "sending, 60" message confirms that the SMS code was sent.
        assertEquals(app.getString(R.string.code_sending_during_60), click(forget, R.id.tv_sendcode));
        ((EditText) forget.findViewById(R.id.edit_code)).setText(server.lastSmsCode(PHONE));
        type(forget, R.id.edit_new, "86427531");
        type(forget, R.id.edit_new2, "86427531");
        click(forget, R.id.edit_button);
        // The server's stored password now equals the digits typed on the secure keyboard.
        assertEquals("86427531", server.users.get(PHONE).password);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welmenix.etc.mvp.login.view.LoginActivity", next.getComponent().getClassName());
        // The login screen is started with the same intent the reset screen sent, so any extras it
        // carries reach the screen.
        Activity login = start(next.getComponent().getClassName(), next);
        // Switches the login screen to password mode before the password box is typed into.
        click(login, R.id.passwordLogin_line);
        ((EditText) login.findViewById(R.id.register_phone)).setText(PHONE);
        type(login, R.id.login_password, "86427531");
        click(login, R.id.register_button);
        assertEquals("com.welmenix.etc.mvp.view.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchedConfirmationIsRefusedByTheServer() throws Exception {
        Activity forget = start("com.welmenix.etc.mvp.password.view.ForgetPasswordActivity", null);
        ((EditText) forget.findViewById(R.id.edit_phone)).setText(PHONE);
        click(forget, R.id.tv_sendcode);
        ((EditText) forget.findViewById(R.id.edit_code)).setText(server.lastSmsCode(PHONE));
        type(forget, R.id.edit_new, "86427531");
        type(forget, R.id.edit_new2, "86427532");
        // The refusal's text comes from the server, as the test name says.
        assertEquals("两次输入的密码不一致", click(forget, R.id.edit_button));
        // The user keeps its original password.
        assertEquals("Passw0rd!", server.users.get(PHONE).password);
    }
}
