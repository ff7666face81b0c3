/*
 * Walks account cancellation through its screens against a local backend, as a user created and
 * signed in just for the test. Each screen is built from the intent captured from the one before,
 * so the test chains the warning, the code entry, the result page and the way home without a real
 * task stack. It checks the server-side deletion and the cleared local token, as well as the
 * masked phone shown on each page.
 */
package com.welmenix.etc.mvp.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.setting.view.LogoutAccountActivity;
import com.welmenix.etc.mvp.setting.view.LogoutAccountResultActivity;
import com.welmenix.etc.mvp.setting.view.LogoutHintActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Cancelling the account through its screens: the warning, the SMS code, the result page. */
@RunWith(ScreensInBuildRunner.class)
public class AccountCancelScreensTest {
    /**
     * The masked form 136****0013 keeps the first three and last four digits of this number.
     */
    private static final String PHONE = "13600000013";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // newUser creates a fresh account, so deleting it leaves the seeded users intact.
        signIn(server, server.newUser(PHONE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void afterTheWarningTheSmsCodeClosesTheAccountAndTheResultLeadsHome() throws Exception {
        Activity hint = Robolectric.buildActivity(LogoutHintActivity.class).setup().get();
        hint.findViewById(R.id.btn_next_step).performClick();
        // Pressing the dialog's left button continues to the code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_btn).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(hint).getNextStartedActivityForResult();
        assertEquals(LogoutAccountActivity.class.getName(), confirm.intent.getComponent().getClassName());
        // The hint screen starts the code screen for a result with request code 1001.
        assertEquals(1001, confirm.requestCode);

        Activity code = Robolectric.buildActivity(LogoutAccountActivity.class, confirm.intent).setup().get();
        assertEquals("手机号码：136****0013", ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
        // The code is sent asynchronously when the screen opens, and the backend records the last
        // code per phone.
        ApiTestSupport.await(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) code.findViewById(R.id.edt_code)).setText(server.lastSmsCode(PHONE));
        code.findViewById(R.id.btn_finish).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        ApiTestSupport.await(() -> !server.users.containsKey(PHONE) && shadowOf(code).peekNextStartedActivity() != confirm.intent);

        assertNull(server.users.get(PHONE));
        // Besides the server-side deletion, the local session token is cleared.
        assertFalse(UserSession.INSTANCE.hasToken());
        Intent result = shadowOf(code).getNextStartedActivity();
        assertEquals(LogoutAccountResultActivity.class.getName(), result.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(LogoutAccountResultActivity.class, result).setup().get();
        assertEquals("您的账户136****0013已注销", ((TextView) done.findViewById(R.id.tv_result_text)).getText().toString());
        done.findViewById(R.id.btn_to_back_home).performClick();
        // The short class name is relative to the app package, so this is the app's MainActivity.
        assertEquals(".mvp.view.MainActivity", shadowOf(done).getNextStartedActivity().getComponent().getShortClassName());
    }
}
