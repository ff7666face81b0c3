/*
 * Tests the screen that removes a user's real-name certification, which needs the SMS code the
 * screen asks for as soon as it opens. setUp gives the signed-in user realtype 1 and opens
 * CertificationChangeActivity with extra "certification" = 1. It then waits until the server has
 * recorded a code and a toast has appeared. The three tests cover a correct code, a wrong code,
 * and a resend while the server is down.
 */
package com.welmenix.etc.mvp.certification;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static com.welmenix.etc.mvp.ScreensInBuildRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J10: a real-named user deletes the certification with the SMS code sent on opening the screen. */
@RunWith(ScreensInBuildRunner.class)
public class CertificationScreenTest {
    private BackendServer server;
    private BackendServer.User user;
    private Application app;
    private Activity change;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        user = server.users.get("13800000001");
        // Each test starts from realtype 1, and a successful deletion is expected to drop it to 0.
        user.realtype = 1;
        signIn(server, user);
        Intent intent = new Intent().putExtra("certification", 1);
        change = start("com.welmenix.etc.mvp.certification.CertificationChangeActivity", intent);
        // The code is sent on opening, so setUp waits for both the server's record of it and the
        // toast that reports the send.
        ApiTestSupport.await(() -> server.lastSmsCode(user.mobi) != null && toast() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String code) throws Exception {
        // Clears earlier toasts so the wait below reacts only to the answer to this submission.
        ShadowToast.reset();
        ((EditText) change.findViewById(R.id.edit_code)).setText(code);
        change.findViewById(R.id.next_btn).performClick();
        // Either outcome ends the wait: a toast means a refusal, and a started activity means
        // success.
        ApiTestSupport.await(() -> toast() != null || shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void theCodeSentOnOpeningDeletesTheCertification() throws Exception {
        assertNotNull(server.lastSmsCode(user.mobi));
        submit(server.lastSmsCode(user.mobi));
        assertEquals("com.welmenix.etc.mvp.certification.CertificationResultActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The server side is checked directly: the certification type is back to 0 and the stored
        // name is empty.
        assertEquals(0, user.realtype);
        assertEquals("", user.userName);
    }

    @Test
    public void aWrongCodeKeepsTheCertification() throws Exception {
        // Picks a code that differs from the one sent: "111111" if the server happened to send
        // "000000", otherwise "000000".
        submit("000000".equals(server.lastSmsCode(user.mobi)) ? "111111" : "000000");
        assertEquals("验证码错误或已失效", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, user.realtype);
    }

    @Test
    public void aCodeThatCannotBeSentIsNotReportedAsSent() throws Exception {
        // Moves the main looper past the 60 seconds that the "sending" string refers to, so the
        // send-code view reacts to a tap again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // With the server stopped, the new send request cannot succeed.
        server.stop();
        ShadowToast.reset();
        change.findViewById(R.id.tv_sendcode).performClick();
        ApiTestSupport.await(() -> toast() != null);
        assertNotNull(toast());
        // The toast must be an error and not the message that a code is being sent.
        assertFalse(toast().equals(change.getString(R.string.code_sending_during_60)));
    }
}
