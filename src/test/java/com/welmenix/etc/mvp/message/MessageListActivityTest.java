/*
 * Checks the message list screen against a backend that each test starts. A fresh user is signed
 * in, the unread count is read through `EtcApi`, the list screen is opened, and the count is read
 * again, showing that listing the messages also marks them read. A second test opens the screen
 * with no sign-in and expects the server's refusal as a toast and an empty list.
 */
package com.welmenix.etc.mvp.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.message.model.MsgListRequest;
import com.welmenix.etc.mvp.message.model.MsgListResponse;
import com.welmenix.etc.mvp.message.view.MessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** The message list: a logged-in user's messages are listed, and listing them reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageListActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loginAs(String phone) {
        // Creates a new user on the server and stores its session, so later requests are sent as
        // that user.
        ApiTestSupport.signIn(server, server.newUser(phone));
    }

    private int unreadCount() throws Exception {
        final MsgListResponse[] got = new MsgListResponse[1];
        EtcApi.queryMsgList(RuntimeEnvironment.getApplication(), new MsgListRequest(), false, new ResponseCallback<MsgListResponse>() {
            @Override
            public void onSuccess(MsgListResponse data) {
                got[0] = data;
            }
        });
        ApiTestSupport.await(() -> got[0] != null);
        // Reads the unread count straight from the API, apart from any screen.
        return got[0].getData().getUnreadCount();
    }

    @Test
    public void listsTheMessagesAndMarksThemRead() throws Exception {
        loginAs("13900000009");
        // A newly created user starts with three unread messages on the server.
        assertEquals(3, unreadCount());

        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class).setup();
        MessageListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        // Waits until the asynchronous load has filled the adapter.
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list makes the RecyclerView create its row views. Without
        // this, `getChildAt(0)` would have no child to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(3, list.getAdapter().getItemCount());
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("通行扣费提醒", firstTitle.getText().toString());
        // Opening the list has marked all three messages read on the server.
        assertEquals(0, unreadCount());
        controller.pause();
        activity.finish();
        // Once paused and finished, the screen has set RESULT_OK as its result.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void aGuestGetsTheServersRefusal() throws Exception {
        // No sign-in happens here, so the request goes out with no session, and the refusal shows
        // as a toast.
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        RecyclerView list = activity.findViewById(R.id.rv_message_list);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
