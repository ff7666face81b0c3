/*
 * Publishes a community post and checks what other users and the author see afterwards, against a
 * backend that ApiTestSupport starts before each test and stops after it. The author signs in and
 * sends the post with a picture as a form through HttpManager. A second user then signs in,
 * comments, likes and loads the post through CarCommunityDetailPresenter. Finally the author signs
 * back in and reads messages through MessagePresenter. The view callbacks write into the calls,
 * detail and messages fields, and the test polls these with ApiTestSupport.await. Order matters
 * because each signIn changes which user the later requests act as.
 */
package com.welmenix.etc.mvp.carcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.carcommunity.model.CarCommentItemBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityGreatRequest;
import com.welmenix.etc.mvp.carcommunity.model.CarCommunityParticularsRequest;
import com.welmenix.etc.mvp.carcommunity.model.MessageResponse;
import com.welmenix.etc.mvp.carcommunity.model.PostRequest;
import com.welmenix.etc.mvp.carcommunity.poi.CarCommunityDetailPresenter;
import com.welmenix.etc.mvp.carcommunity.poi.MessagePresenter;
import com.welmenix.etc.mvp.carcommunity.view.CarCommentView;
import com.welmenix.etc.mvp.carcommunity.view.MessageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The community presenters against the backend stand-in: a post published as a multipart form
 * (PostRequest through HttpManager.sendForm), a comment and a like from another user, and the
 * author's community message about the comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommunityServerTest {

    private BackendServer server;
    /**
     * Ordered log of CarCommentView callbacks. The assertions read it by position: 0 is "comment
     * added", 1 is the comment list and 2 is the delete result.
     */
    private final List<String> calls = new ArrayList<>();
    private CarCommunityBean detail;
    private List<MessageResponse.DataBean.MessageBean> messages;

    @Before
    public void start() throws Exception {
        server = ApiTestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    private final CarCommentView commentView = new CarCommentView() {
        public void showComments(List<CarCommentItemBean> list, String count) {
            // Formats only the first item of the list, so an empty list would throw
            // IndexOutOfBoundsException here. The name and the comment text are joined with no
            // separator between them.
            calls.add("comments " + count + " " + list.get(0).getPeoplename1() + list.get(0).getCommentcontent() + " " + list.get(0).getIsdel());
        }

        public void onDeletePostSuccess() {
            calls.add("post deleted");
        }

        public void onDeletePostFailure(String result) {
            calls.add("post not deleted: " + result);
        }

        public void onAddCommentSuccess() {
            calls.add("comment added");
        }

        public void showPostDeleted(String msg) {
            calls.add("failure " + msg);
        }

        public void showCommunityDetail(CarCommunityBean bean) {
            // Both the detail and the update callbacks fill the same field, so the wait further
            // down ends on whichever arrives first.
            detail = bean;
        }

        public void showCommunityUpdate(CarCommunityBean bean) {
            detail = bean;
        }

        public void onDeleteCommentSuccess() {
            calls.add("comment deleted");
        }

        public void showCommentError(String message) {
            calls.add("comment error " + message);
        }
    };

    @Test
    public void publishedPostGetsACommentAndALikeAndItsAuthorAMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.User author = server.newUser("13800000001");
        ApiTestSupport.signIn(server, author);
        // The temporary file's own name is checked later as the end of the picture URL the server
        // stores.
        File picture = File.createTempFile("post", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        PostRequest post = new PostRequest();
        post.setPostcontent("高速路况良好");
        post.setLable("2");
        post.setState(1);
        post.setPicture1(picture);
        // One-element array so the anonymous callback can write to it. It stays null while the
        // request is pending. A failure stores "failed " plus the JSON, so the wait still ends and
        // the assertion message shows the response.
        final String[] postid = {null};
        HttpManager.getInstance().sendForm(app, "community/publishpost", post, false, new JsonCallback<BaseResponse>(BaseResponse.class) {
            public void onSuccess(BaseResponse data, String json) {
                // Cuts the post id ("P" followed by digits) out of the raw JSON. If the pattern
                // does not match, replaceAll returns the JSON unchanged and the startsWith check
                // reports it.
                postid[0] = json.replaceAll(".*\"postid\":\"(P\\d+)\".*", "$1");
            }

            public void onFailure(BaseResponse error, String json) {
                postid[0] = "failed " + json;
            }
        });
        ApiTestSupport.await(() -> postid[0] != null);
        assertTrue(postid[0], postid[0].startsWith("P"));

        // From here on, the comment, the like, the detail load and the delete attempt all come
        // from a second user who did not write the post.
        ApiTestSupport.signIn(server, server.newUser("13800000002"));
        CarCommunityDetailPresenter presenter = new CarCommunityDetailPresenter();
        presenter.setRef(commentView);
        presenter.addComment(app, postid[0], "", "注意安全");
        ApiTestSupport.await(() -> calls.contains("comment added"));
        CarCommunityGreatRequest like = new CarCommunityGreatRequest();
        like.setPostid(postid[0]);
        like.setType("0");
        final boolean[] liked = {false};
        EtcApi.praisePost(app, like, false, new com.welmenix.etc.base.ResponseCallback<BaseResponse>() {
            public void onSuccess(BaseResponse data) {
                liked[0] = true;
            }
        });
        ApiTestSupport.await(() -> liked[0]);
        CarCommunityParticularsRequest request = new CarCommunityParticularsRequest();
        request.setPostid(postid[0]);
        // Both loads start without waiting in between. The wait needs the detail and a second
        // entry in calls, and that second entry is the comment list.
        presenter.loadParticulars(app, request, false);
        presenter.loadDetail(app, postid[0], false);
        ApiTestSupport.await(() -> detail != null && calls.size() > 1);
        // One like, and isgreat "Y" because the viewer is the user who liked the post. isown is
        // "N" for the same non-author viewer.
        assertEquals("1", detail.getPraisenumber());
        assertEquals("Y", detail.getIsgreat());
        assertEquals("N", detail.getIsown());
        assertEquals("高速路况良好", detail.getPostcontent());
        assertEquals("1", detail.getState());
        // The uploaded picture comes back as a URL under the server's "files/" path that keeps the
        // temporary file's name.
        assertTrue(detail.getPicture1(), detail.getPicture1().startsWith(server.rootUrl() + "files/") && detail.getPicture1().endsWith(picture.getName()));
        assertEquals("comments 1 注意安全 Y", calls.get(1));
        // The non-author's delete is refused, so onDeletePostFailure logs the server's message as
        // the third call.
        presenter.deletePost(app, postid[0]);
        ApiTestSupport.await(() -> calls.size() > 2);
        assertEquals("post not deleted: 只能删除自己的帖子", calls.get(2));

        // The author signs back in so the message list is the one belonging to the post's writer.
        ApiTestSupport.signIn(server, author);
        MessagePresenter messagePresenter = new MessagePresenter();
        messagePresenter.setRef(ApiTestSupport.hold(new MessageView() {
            public void showMessages(String sysdate, List<MessageResponse.DataBean.MessageBean> list) {
                messages = list;
            }

            public void showMoreMessages(String sysdate, List<MessageResponse.DataBean.MessageBean> list) {
            }

            public void showMessageError(String errorMessage) {
            }

            public void showLoading() {
            }

            public void showNoMessages() {
            }

            public void hideLoadingView() {
            }

            public void showLoadError(String isSuccessful) {
            }
        }));
        messagePresenter.loadMessages(app);
        ApiTestSupport.await(() -> messages != null);
        // Exactly one message, and it refers to the published post.
        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).getMessageType());
        assertEquals(postid[0], messages.get(0).getPostid());
        assertTrue(messagePresenter.getHasMore());
    }
}
