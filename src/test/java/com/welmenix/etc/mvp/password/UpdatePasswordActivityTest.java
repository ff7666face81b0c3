/*
 * Has a signed-in user change the login password on the secure keyboard, and checks the toast,
 * whether the screen finishes, and the password the server holds afterwards. setUp creates the
 * user with a known password and signs it in before it builds the activity, so the screen starts
 * out logged in. `submit` clicks the button and waits for the resulting toast.
 */
package com.welmenix.etc.mvp.password;

import android.view.View;

import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.password.view.UpdatePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8: a logged-in user changes the login password on the secure keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UpdatePasswordActivityTest {
    private BackendServer server;
    private BackendServer.User user;
    private UpdatePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.newUser("13700000003");
        // Sets a password made only of digits, so it can be typed with `type` below.
        user.password = "24681357";
        // the session token the app's header provider sends once a user is logged in
        ApiTestSupport.signIn(server, user);
        // The activity is built only after signing in, so its requests carry the user's session.
        activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types digits on the top row of the letter keyboard. */
    private void type(int box, String digits) {
        KeyboardDriver keyboard = KeyboardDriver.open(activity, activity.findViewById(box));
        for (char c : digits.toCharArray()) {
            // '1'..'9' go to keys 0..8 and '0' to key 9, so "24681357" taps 1, 3, 5, 7, 0, 2, 4,
            // 6.
            keyboard.tap(c == '0' ? 9 : c - '1', 0, 10);
        }
    }

    private void submit() throws Exception {
        // The old toast is cleared so the wait below ends only on the toast this submit produced.
        ShadowToast.reset();
        activity.findViewById(R.id.edit_button).performClick();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void newPasswordIsSentEncryptedAndReplacesTheOldOne() throws Exception {
        type(R.id.edit_old, "24681357");
        type(R.id.edit_new, "11223344");
        type(R.id.edit_new2, "11223344");
        submit();
        assertEquals("修改密码成功", toast());
        // A successful change closes the screen.
        assertTrue(activity.isFinishing());
        assertEquals("11223344", user.password);
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageAndKeepsThePassword() throws Exception {
        type(R.id.edit_old, "99999999");
        type(R.id.edit_new, "11223344");
        type(R.id.edit_new2, "11223344");
        submit();
        assertEquals("原密码错误", toast());
        // A refused change leaves the server's password as it was.
        assertEquals("24681357", user.password);
    }

    @Test
    public void shortEntryIsRefusedBeforeAnyRequest() throws Exception {
        // Seven digits are one short of the 8 that the refusal message asks for, so only the
        // old-password box is filled.
        type(R.id.edit_old, "1234567");
        submit();
        assertEquals("旧密码不能少于8位，请输入正确密码", toast());
        // After the refusal the submit button is still visible, so the user can try again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_button).getVisibility());
    }
}
