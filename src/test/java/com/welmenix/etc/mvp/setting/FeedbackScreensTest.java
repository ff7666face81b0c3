/*
 * Drives the same feedback story through the real screens: the form, the history list and the
 * detail thread, against a local backend with a new signed-in user. Waits poll the toast, the
 * thanks dialog or the adapter counts, and each screen after the form is built from the intent the
 * previous one started. The backend's stored feedback is read to check the chosen issue types and
 * the text.
 */
package com.welmenix.etc.mvp.setting;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.setting.view.FeedBackActivity;
import com.welmenix.etc.mvp.setting.view.FeedBackDetailInfoActivity;
import com.welmenix.etc.mvp.setting.view.HistroyQuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback through its screens: submitted, found in the history, opened with the reply, followed up. */
@RunWith(ScreensInBuildRunner.class)
public class FeedbackScreensTest {
    /**
     * Typed into the form, then expected back in the stored feedback and in the history row.
     */
    private static final String TEXT = "充值后余额没有变化，请帮忙查看";
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.newUser("13600000012");
        signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }
    /** Whether the "提交成功" dialog is up. */
    private static boolean thanked() {
        // Scans every dialog shown so far, not only the latest, and counts one only while it is
        // still showing with the thanks text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View content = d.findViewById(R.id.tv_content);
            // contentEquals compares the CharSequence from getText directly, and the instanceof
            // check skips dialogs whose tv_content is missing or not a TextView.
            if (d.isShowing() && content instanceof TextView && "谢谢您的建议，我们将持续为您改进".contentEquals(((TextView) content).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedbackIsSubmittedThenListedOpenedWithTheReplyAndFollowedUp() throws Exception {
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_question)).setText(TEXT);
        // Submitting without choosing an issue type is refused with a toast.
        form.findViewById(R.id.bt_submit).performClick();
        ApiTestSupport.await(() -> toast() != null);
        assertEquals("请选择要反馈的问题点", toast());

        // The two clicks pick two issue types, which are stored joined as "1,3".
        form.findViewById(R.id.ll_fuction).performClick();
        form.findViewById(R.id.ll_sec).performClick();
        ((EditText) form.findViewById(R.id.et_contact)).setText("13600000012");
        Thread.sleep(1100); // the submit button takes one tap a second (wall clock)
        form.findViewById(R.id.bt_submit).performClick();
        ApiTestSupport.await(FeedbackScreensTest::thanked);
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = ((List<Map<String, Object>>) user.extra.get("feedback")).get(0);
        assertEquals("1,3", stored.get("type"));
        assertEquals(TEXT, stored.get("description"));
        assertTrue(thanked());

        HistroyQuestionActivity history = Robolectric.buildActivity(HistroyQuestionActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.recylerview);
        // Waits for more than one adapter item rather than just a non-empty adapter.
        ApiTestSupport.await(() -> rows.getAdapter().getItemCount() > 1);
        // laidOut lays out the list so that getChildAt(0) returns a bound row.
        ServeTestSupport.laidOut(rows);
        // The row shows a fixed prefix in front of the submitted text.
        assertEquals("问题反馈：" + TEXT, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_description)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(FeedBackDetailInfoActivity.class.getName(), open.getComponent().getClassName());

        FeedBackDetailInfoActivity detail = Robolectric.buildActivity(FeedBackDetailInfoActivity.class, open).setup().get();
        RecyclerView thread = detail.findViewById(R.id.rv);
        // The thread shows the feedback and one reply.
        ApiTestSupport.await(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals(2, thread.getAdapter().getItemCount());

        detail.findViewById(R.id.tv_comment).performClick();
        // Tapping comment reveals the send bar.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_send).getVisibility());
        ((EditText) detail.findViewById(R.id.et_send)).setText("补充：充值金额为100元，时间昨天");
        detail.findViewById(R.id.tv_send).performClick();
        // Sending makes the thread grow to 3 items, and the input is cleared afterwards.
        ApiTestSupport.await(() -> thread.getAdapter().getItemCount() == 3);
        assertEquals(3, thread.getAdapter().getItemCount());
        assertTrue(((EditText) detail.findViewById(R.id.et_send)).getText().toString().isEmpty());
    }
}
