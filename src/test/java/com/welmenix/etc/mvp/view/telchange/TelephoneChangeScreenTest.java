/*
 * Runs TelephoneChangeActivity, started by class name through ScreensInBuildRunner, against a
 * local backend with user 13800000001 signed in. The change takes two SMS steps on one screen.
 * First a code sent to the current number is read from the backend and entered. Then a new number
 * and its own code are entered, after which the backend user's mobi and its users map key follow
 * the new number.
 */
package com.welmenix.etc.mvp.view.telchange;

import android.app.Activity;
import android.widget.EditText;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.ScreensInBuildRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: the bound phone is changed after the old phone's SMS code, with the new phone's code. */
@RunWith(ScreensInBuildRunner.class)
public class TelephoneChangeScreenTest {
    private static final String NEW_PHONE = "13911112222";
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.users.get("13800000001");
        signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oldPhoneCodeThenNewPhoneCodeRebindsTheAccount() throws Exception {
        // Started by its name string with no extras.
        Activity screen = start("com.welmenix.etc.mvp.view.telchange.TelephoneChangeActivity", null);
        screen.findViewById(R.id.forget_text).performClick();
        // forget_text requests the code; the wait ends once the backend has recorded one for the
        // current number.
        ApiTestSupport.await(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) screen.findViewById(R.id.code_input)).setText(server.lastSmsCode("13800000001"));
        screen.findViewById(R.id.button_next).performClick();
        // commit_btn exists only in the second step's layout, so finding it shows the screen has
        // moved on to the new-phone step.
        ApiTestSupport.await(() -> screen.findViewById(R.id.commit_btn) != null);

        ((EditText) screen.findViewById(R.id.phone_input)).setText(NEW_PHONE);
        // The same forget_text id now requests a code for the number just typed.
        screen.findViewById(R.id.forget_text).performClick();
        ApiTestSupport.await(() -> server.lastSmsCode(NEW_PHONE) != null);
        ((EditText) screen.findViewById(R.id.code_input)).setText(server.lastSmsCode(NEW_PHONE));
        screen.findViewById(R.id.commit_btn).performClick();
        // user is the backend's own record, so its mobi changes once the backend accepts the
        // change.
        ApiTestSupport.await(() -> NEW_PHONE.equals(user.mobi));

        assertEquals(NEW_PHONE, user.mobi);
        assertTrue(server.users.containsKey(NEW_PHONE));
    }
}
