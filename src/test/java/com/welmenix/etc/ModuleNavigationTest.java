/*
 * Runs two app-wide flows against real screens. In the first, the backend reports the account as
 * signed in on another device. In the second, a floating radio bar appears after the player screen
 * returns. The first test uses a BackendServer from the test support, which is stopped in finally.
 * The second needs its steps in order, because the bar only shows after the player activity has
 * run its lifecycle and its result has reached the search screen.
 */
package com.welmenix.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.floatingview.FloatWindowInfo;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.officialtask.view.OfficialMissionActivity;
import com.welmenix.etc.mvp.xmly.view.XMLYDetailActivity;
import com.welmenix.etc.mvp.xmly.view.XMLYSearchActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

/** The protocols the app's start registers with ShellModule: the E005 re-login and the floating radio bar. */
@RunWith(RobolectricTestRunner.class)
public class ModuleNavigationTest {

    @Test
    public void accountSignedInElsewhereOpensThePasswordLogin() throws Exception {
        BackendServer server = ApiTestSupport.startBackend();
        try {
            // The user, looked up by phone number, is signed in through the app and then logged in
            // again on the server. After that, the opened screen is expected to be sent to the
            // password login.
            BackendServer.User user = server.users.get("13800000001");
            ApiTestSupport.signIn(server, user);
            server.login(user);
            Application app = RuntimeEnvironment.getApplication();
            Activity screen = Robolectric.buildActivity(OfficialMissionActivity.class).setup().get();
            // Waits for both the login start and the toast, since the test checks both afterwards.
            ApiTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null && AccountTestSupport.toast() != null);

            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("pw_login", next.getStringExtra("pw_login"));
            assertEquals("您的账号在其它设备登录，请重新登录", AccountTestSupport.toast());
            // The token must be cleared, and the screen that got the rejection must be finishing.
            assertFalse(UserSession.INSTANCE.hasToken());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void floatingRadioBarReopensThePlayerAndCloses() {
        XMLYSearchActivity search = Robolectric.buildActivity(XMLYSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_view)).setText("交通");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = search.findViewById(R.id.recycler_list);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult toPlayer = shadowOf(search).getNextStartedActivityForResult();
        // The player screen runs through its whole lifecycle with the launching intent, and its
        // result is sent back, before the bar is looked for.
        Robolectric.buildActivity(XMLYDetailActivity.class, toPlayer.intent).setup().pause().stop().destroy();
        shadowOf(search).receiveResult(toPlayer.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        View bar = search.findViewById(R.id.rl_audio);
        // The bar's parent carries the visibility, and the name label is the radio name followed
        // by a colon.
        assertEquals(View.VISIBLE, ((View) bar.getParent()).getVisibility());
        assertEquals(FloatWindowInfo.getInstance().getRadioName() + ":", ((TextView) bar.findViewById(R.id.tv_radio_name)).getText().toString());
        bar.performClick();
        ShadowActivity.IntentForResult reopened = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(XMLYDetailActivity.class.getName(), reopened.intent.getComponent().getClassName());
        // Reopening uses request code 100 and marks the start as coming from the floating window,
        // with start_type 4.
        assertEquals(100, reopened.requestCode);
        assertEquals("float_window", reopened.intent.getStringExtra("from"));
        assertEquals(4, reopened.intent.getIntExtra("start_type", 0));

        // Closing removes the bar from the screen and clears the shown flag.
        bar.findViewById(R.id.iv_layout_close).performClick();
        assertNull(search.findViewById(R.id.rl_audio));
        assertFalse(FloatWindowInfo.getInstance().isShown());
    }
}
