/*
 * Exercises the feedback flow at presenter level. A form presenter submits a feedback with an
 * attached picture file, a history presenter lists it, and a detail presenter loads its thread and
 * posts a follow-up. Each presenter gets a view whose callbacks append to lists held by the test,
 * and the test polls those lists to wait for each asynchronous call. The steps must run in this
 * order, because the history needs the stored feedback and the detail presenter is given the first
 * history item.
 */
package com.welmenix.etc.mvp.setting;

import android.app.Application;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.setting.contract.FeedbackDetailContract;
import com.welmenix.etc.mvp.setting.model.FdBackDetailInfoResponse;
import com.welmenix.etc.mvp.setting.model.HistroyQuestionResponse;
import com.welmenix.etc.mvp.setting.presenter.FeedbackDetailPresenter;
import com.welmenix.etc.mvp.setting.presenter.FeedbackFormPresenter;
import com.welmenix.etc.mvp.setting.presenter.HistoryQuestionPresenter;
import com.welmenix.etc.mvp.view.ToastView;
import com.welmenix.etc.mvp.view.question.HistoryQuestionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Feedback submitted with a picture (multipart), then listed in the history and opened with the service's
 * reply and a follow-up. Through the presenters the feedback screens use: those screens still wait for
 * UserSession, ActivityNavigator and PhotoFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeedbackFlowTest {
    private BackendServer server;
    private BackendServer.User user;
    /**
     * Collects callbacks from the form and detail views, and history errors, in arrival order; the
     * final check expects exactly "sent" then "followed up".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // A new user has no earlier feedback, so the stored list and the history both start with
        // this submission.
        user = server.newUser("13600000006");
        ApiTestSupport.signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackWithAPictureIsListedAndAnsweredAndTakesAFollowUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file holds five arbitrary bytes, since only its presence and name are checked
            // later.
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        FeedbackFormPresenter<ToastView> form = new FeedbackFormPresenter<>();
        // The view passed to setRef turns each presenter callback into an entry in events.
        form.setRef(ApiTestSupport.hold(new ToastView() {
            public void showError(String message) {
                events.add("error:" + message);
            }

            public void showSubmitSuccess() {
                events.add("sent");
            }
        }));
        form.getRequest().setType("1");
        form.getRequest().setDescription("充值后余额没有变化，请帮忙查看");
        form.getRequest().setContact("13600000006");
        form.getRequest().setState(1);
        form.getRequest().setPicture1(picture);
        // Submission is asynchronous, and the await below ends at the first callback, success or
        // error.
        form.submitForm(app);
        ApiTestSupport.await(() -> !events.isEmpty());
        // Comparing the whole list also proves no error arrived before success.
        assertEquals("[sent]", events.toString());
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = ((List<Map<String, Object>>) user.extra.get("feedback")).get(0);
        // contains lets any path or prefix around the file name pass.
        assertTrue(String.valueOf(stored.get("picture1")).contains("shot.png"));

        final List<HistroyQuestionResponse.FdBean> history = new ArrayList<>();
        HistoryQuestionPresenter historyPresenter = new HistoryQuestionPresenter();
        historyPresenter.setRef(ApiTestSupport.hold(new HistoryQuestionView() {
            public void showHistoryQuestions(List<HistroyQuestionResponse.FdBean> fds) {
                history.addAll(fds);
            }

            public void showError(String msg) {
                events.add("error:" + msg);
            }
        }));
        historyPresenter.loadHistory(app, false);
        ApiTestSupport.await(() -> !history.isEmpty());
        // Matching descriptions show the history entry is the feedback just sent.
        assertEquals("充值后余额没有变化，请帮忙查看", history.get(0).getDescription());

        final List<FdBackDetailInfoResponse.Data> details = new ArrayList<>();
        FeedbackDetailPresenter detail = new FeedbackDetailPresenter();
        detail.setRef(ApiTestSupport.hold(new FeedbackDetailContract.FeedbackDetailView() {
            public void showDetail(FdBackDetailInfoResponse.Data data) {
                details.add(data);
            }

            public void showDetailError(String error) {
                events.add("error:" + error);
            }

            public void onDescriptionSubmitted() {
                events.add("followed up");
            }

            public void showSubmitError(String message) {
                events.add("error:" + message);
            }
        }));
        // The detail presenter must have a selected feedback before loadDetail can fetch that
        // feedback's thread.
        detail.setSelectedFeedback(history.get(0));
        detail.loadDetail(app);
        ApiTestSupport.await(() -> details.size() == 1);
        // The thread holds the original entry and one reply, and the second entry carries usertype
        // "4".
        assertEquals(2, details.get(0).getFdlist().size());
        assertEquals("4", details.get(0).getFdlist().get(1).getUsertype());

        detail.submitDescription(app, "补充：充值金额为100元");
        // The count reaches 2 when onDescriptionSubmitted adds "followed up".
        ApiTestSupport.await(() -> events.size() == 2);
        // The follow-up only shows after a fresh load, which adds a second element to details.
        detail.loadDetail(app);
        ApiTestSupport.await(() -> details.size() == 2);
        assertEquals("[sent, followed up]", events.toString());
        // Index 2 is the third entry, after the original and the reply.
        assertEquals("补充：充值金额为100元", details.get(1).getFdlist().get(2).getDescription());
    }
}
