/*
 * Runs InformationCommentPresenter against a local backend, switching the signed-in phone number
 * between calls to check who may delete a comment. The view logs each callback in events and keeps
 * the last comment list in shown. next(n) waits for the nth event and returns it, so each step
 * asserts exactly one new event, in order.
 */
package com.welmenix.etc.mvp.information;

import android.content.Context;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.information.model.InformationCommentResponse;
import com.welmenix.etc.mvp.information.presenter.InformationCommentPresenter;
import com.welmenix.etc.mvp.information.view.InformationCommentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * News comments as the detail screen drives them (the screen itself waits for LoginActivity):
 * a comment is added, listed with its count, deleted by its author and refused to another user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InformationCommentPresenterTest {
    private BackendServer server;
    private final List<String> events = new ArrayList<>();
    /**
     * The list from the latest showComments call, read after a "comments:" event to check a
     * comment's text and take its id.
     */
    private List<? extends InformationCommentResponse.DataBean.CommentlistBean> shown;
    private InformationCommentPresenter presenter;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        context = RuntimeEnvironment.getApplication();
        presenter = new InformationCommentPresenter();
        presenter.setRef(ApiTestSupport.hold(new InformationCommentView() {
            @Override
            public void showComments(List<? extends InformationCommentResponse.DataBean.CommentlistBean> comments, String commentCount) {
                shown = comments;
                events.add("comments:" + commentCount);
            }

            @Override
            public void onCommentAdded() {
                events.add("added");
            }

            @Override
            public void onCommentDeleted() {
                events.add("deleted");
            }

            @Override
            public void showMessage(String msg) {
                events.add("message:" + msg);
            }

            @Override
            public void showError(String fail) {
                events.add("error:" + fail);
            }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loginAs(String phone) {
        // Reuses the backend's existing user for the phone and creates one only when there is
        // none, so signing in again as 13900000011 returns to the comment's author.
        BackendServer.User user = server.users.get(phone);
        ApiTestSupport.signIn(server, user != null ? user : server.newUser(phone));
    }

    private String next(int size) throws Exception {
        // Waits with >= so an extra event cannot stall the wait, and returns the entry at size -
        // 1; for example, next(3) returns the third event.
        ApiTestSupport.await(() -> events.size() >= size);
        return events.get(size - 1);
    }

    @Test
    public void addedCommentIsListedAndOnlyItsAuthorDeletesIt() throws Exception {
        loginAs("13900000011");
        presenter.addComment(context, "n1", "路况很清楚");
        assertEquals("added", next(1));

        // Resets to the first page before each load, so the listing after the deletion reads the
        // same page as the first one.
        presenter.setPage(1);
        presenter.loadComments(context, "n1", false);
        assertEquals("comments:1", next(2));
        assertEquals("路况很清楚", shown.get(0).getCommentcontent());
        // With a single comment, the first page is also the last.
        assertEquals(true, presenter.isLastPage());
        // Both delete attempts use the id taken from the listing.
        String id = shown.get(0).getCommentid();

        loginAs("13900000012");
        presenter.deleteComment(context, id);
        // A delete by another user is answered through showMessage, not onCommentDeleted.
        assertEquals("message:只能删除自己的评论", next(3));

        loginAs("13900000011");
        presenter.deleteComment(context, id);
        assertEquals("deleted", next(4));
        presenter.setPage(1);
        presenter.loadComments(context, "n1", false);
        // After the author's delete, the count shown falls from 1 to 0.
        assertEquals("comments:0", next(5));
    }
}
