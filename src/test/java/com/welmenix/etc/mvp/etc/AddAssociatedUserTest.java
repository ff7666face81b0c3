/*
 * Tests the screen that adds an associated user (a name and a phone number) to a plate, given by
 * the intent extras platenum and platecolor. Before each test the backend starts and a user is
 * signed in. A valid form must finish the screen with RESULT_OK and leave the name and phone among
 * the plate's associates on the server. An empty name or a bad phone number must only show a toast
 * and never reach the server.
 */
package com.welmenix.etc.mvp.etc;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.etc.view.AddAssociatedUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J16: adding an associated user to a plate; the name and phone checks stop a bad form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AddAssociatedUserTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        ApiTestSupport.signIn(server, server.users.get("13800000001"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of the next toast (ToastUtil shows its own view, from a posted runnable). */
    private static String toast() throws Exception {
        // Resetting before the wait drops any earlier toast, so the text returned is from a toast
        // shown after this call begins.
        ShadowToast.reset();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from the toast_text view inside it and
        // not from the toast's own text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void aValidFormBindsTheUserToThePlateAndReturnsOk() throws Exception {
        Intent intent = new Intent().putExtra("platenum", "粤A12345").putExtra("platecolor", "0");
        AddAssociatedUserActivity activity = Robolectric.buildActivity(AddAssociatedUserActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
        activity.findViewById(R.id.btn_add).performClick();
        // The screen finishes itself once the server accepts the form, so finishing is the signal
        // that the request completed.
        ApiTestSupport.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server keeps the user's plates as a list of maps under "vehicles" in extra, and each
        // plate keeps its bound users as a list under "associates". The first plate is the one the
        // request named.
        Map<String, Object> plate = ((List<Map<String, Object>>) server.users.get("13800000001").extra.get("vehicles")).get(0);
        List<Map<String, Object>> bound = (List<Map<String, Object>>) plate.get("associates");
        assertEquals("李四", bound.get(0).get("people_name"));
        assertEquals("13900000002", bound.get(0).get("people_tel"));
    }

    @Test
    public void aMissingNameOrABadPhoneSendsNothing() throws Exception {
        Intent intent = new Intent().putExtra("platenum", "粤A12345").putExtra("platecolor", "0");
        AddAssociatedUserActivity activity = Robolectric.buildActivity(AddAssociatedUserActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000002");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入关联用户姓名", toast());

        ((EditText) activity.findViewById(R.id.et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("12345");
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入正确的手机号", toast());
        // After both refusals the screen is still open.
        assertFalse(activity.isFinishing());
        // no request reached the server: the plate's vehicles were never even looked up
        assertFalse(server.users.get("13800000001").extra.containsKey("vehicles"));
    }
}
