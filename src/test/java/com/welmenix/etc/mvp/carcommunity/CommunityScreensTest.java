/*
 * Runs the community tab of MainActivity, and the screens it opens, against a backend started for
 * each test whose all list begins with three posts. Each test signs a user in or stays a guest,
 * and may first publish through the same form call the publish screen makes. It then drives the
 * list, detail, publish, place and message screens and checks what the views and the server show.
 * Screens started for a result are built by hand from the captured intent, and their result is
 * handed back with receiveResult so the caller's reload path runs. The shared UserSession is
 * cleared and given a fixed location before each test, and the location is dropped after.
 */
package com.welmenix.etc.mvp.carcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.welmenix.etc.R;
import com.welmenix.etc.base.bean.LoginEvent;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.net.HttpManager;
import com.welmenix.etc.base.net.JsonCallback;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshState;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.carcommunity.model.PostRequest;
import com.welmenix.etc.mvp.carcommunity.view.CarCommunityDetailActivity;
import com.welmenix.etc.mvp.carcommunity.view.CarCommunityMessageListActivity;
import com.welmenix.etc.mvp.carcommunity.view.PoiSearchActivity;
import com.welmenix.etc.mvp.carcommunity.view.PublishContentActivity;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.CarCommunityTagView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The community tab of the main screen: its three lists, publishing, a post's detail and the messages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = ApiTestSupport.startBackend();
        UserSession.INSTANCE.clearUserData();
        // A fixed place at 116.40 east and 39.90 north. The near list measures distance from it,
        // and the publish screen shows its address as the default place of a post.
        AMapLocation here = new AMapLocation("");
        here.setLongitude(116.40);
        here.setLatitude(39.90);
        here.setAddress("北京市东城区");
        UserSession.INSTANCE.setLocation(here);
    }

    @After
    public void stop() {
        // The session is a singleton, so without this the location set in start would leak into
        // later tests.
        UserSession.INSTANCE.setLocation(null);
        server.stop();
    }

    private static MainActivity openCommunityTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment community(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("社区");
    }

    /** The rows list of the community tab's child list named by its tag (all, near, mine). */
    private static RecyclerView list(MainActivity main, String tag) {
        // The lists are child fragments of the community fragment, so they live in its child
        // fragment manager, not the activity's.
        Fragment child = community(main).getChildFragmentManager().findFragmentByTag(tag);
        return child.getView().findViewById(R.id.recyclerView);
    }

    private static int rows(RecyclerView list) {
        // Gives -1 while no adapter is set, so a wait for 0 rows cannot pass before the list has
        // loaded.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    /** The next screen the activity started for a result, passing over permission requests. */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Intents without a component, such as permission requests, and intents for other screens
        // are taken off the queue and dropped. Each call therefore consumes every started entry up
        // to and including the match.
        while (next != null && (next.intent.getComponent() == null || !screen.getName().equals(next.intent.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivityForResult();
        }
        assertTrue("no " + screen.getSimpleName() + " started", next != null);
        return next;
    }

    /** A post of the signed-in user (text, or pictures with state 1), sent as the publish screen sends it; returns its id. */
    private static String publish(String content, File... pictures) throws Exception {
        PostRequest post = new PostRequest();
        post.setPostcontent(content);
        post.setLable("2");
        // With pictures, the post takes state 1 and exactly the first two files, so a caller
        // passing pictures must pass at least two.
        if (pictures.length > 0) {
            post.setState(1);
            post.setPicture1(pictures[0]);
            post.setPicture2(pictures[1]);
        }
        // A one-slot array lets the anonymous callback set the id that the enclosing method waits
        // on.
        final String[] postid = {null};
        HttpManager.getInstance().sendForm(RuntimeEnvironment.getApplication(), "community/publishpost", post, false, new JsonCallback<BaseResponse>(BaseResponse.class) {
            public void onSuccess(BaseResponse data, String json) {
                // Keeps only the captured id of a single-line JSON reply: a reply containing
                // "postid":"P17" gives P17. If the pattern does not match, replaceAll returns the
                // whole reply unchanged.
                postid[0] = json.replaceAll(".*\"postid\":\"(P\\d+)\".*", "$1");
            }

            public void onFailure(BaseResponse error, String json) {
            }
        });
        ApiTestSupport.await(() -> postid[0] != null);
        return postid[0];
    }

    @Test
    public void authorDeletesHisPostOnItsDetailAndItLeavesHisList() throws Exception {
        ApiTestSupport.signIn(server, server.newUser("13800000071"));
        // A text-only post by the new user, so his mine list holds exactly one row.
        publish("临时停车区已满");
        MainActivity main = openCommunityTab();
        community(main).getView().findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView mine = list(main, "carCommunityMineFragment");
        ApiTestSupport.await(() -> rows(mine) == 1);
        ServeTestSupport.row(mine, R.id.tv_content, "临时停车区已满").performClick();
        ShadowActivity.IntentForResult open = started(main, CarCommunityDetailActivity.class);
        ActivityController<CarCommunityDetailActivity> page = Robolectric.buildActivity(CarCommunityDetailActivity.class, open.intent).setup();
        CarCommunityDetailActivity detail = page.get();
        // The count reading (0) shows the detail has loaded from the server before delete is used.
        ApiTestSupport.await(() -> "(0)".equals(((TextView) detail.findViewById(R.id.comment_counts)).getText().toString()));

        detail.findViewById(R.id.iv_delete).performClick();
        // The first entry of the action sheet is delete; a confirm dialog follows it.
        TextView delete = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();     // 确认删除此帖子？
        ApiTestSupport.await(() -> "删除成功".equals(AccountTestSupport.toast()));
        assertTrue(detail.isFinishing());
        // The detail is taken through to destroy before its result is delivered, as when the user
        // is back on the main screen. The result then makes the mine list drop the row.
        page.pause().stop().destroy();
        shadowOf(main).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, rows(mine));
        RecyclerView all = list(main, "carCommunityAllFragment");
        // Dragging the all list's parent downward pulls to refresh. The list reloads from the
        // server and holds only the three starting posts again.
        ServeTestSupport.drag((View) all.getParent(), 100, 900);
        ApiTestSupport.await(() -> rows(all) == 3);
        assertFalse(ServeTestSupport.column(all, R.id.tv_content).contains("临时停车区已满"));
    }

    @Test
    public void mineOpenedAsAGuestListsHisPostAfterHeLogsInAndItsRowOpensIt() throws Exception {
        MainActivity main = openCommunityTab();
        community(main).getView().findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ApiTestSupport.signIn(server, server.newUser("13800000072"));
        publish("收费站排队约二十分钟");
        LoginEvent login = new LoginEvent();
        login.setLogin(true);
        // A sticky LoginEvent tells screens already open that a login happened. The mine list
        // opened while signed out reloads on it and shows the new post.
        EventBus.getDefault().postSticky(login);
        RecyclerView mine = list(main, "carCommunityMineFragment");
        ApiTestSupport.await(() -> rows(mine) == 1);
        ServeTestSupport.row(mine, R.id.tv_content, "收费站排队约二十分钟").performClick();
        started(main, CarCommunityDetailActivity.class);
    }

    /** Core J13: a picture on a post's detail opens the preview at that picture, over all of the post's pictures. */
    @Test
    public void aPictureOnThePostDetailOpensThePreviewAtThatPicture() throws Exception {
        ApiTestSupport.signIn(server, server.newUser("13800000091"));
        File[] pictures = new File[2];
        // Two real 40 by 30 PNGs, so the post carries pictures the detail screen can show.
        for (int i = 0; i < 2; i++) {
            pictures[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(pictures[i])) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        publish("服务区车位已满", pictures);
        MainActivity main = openCommunityTab();
        RecyclerView all = list(main, "carCommunityAllFragment");
        // Four rows: the three starting posts and the new one.
        ApiTestSupport.await(() -> rows(all) == 4);
        ServeTestSupport.row(all, R.id.tv_content, "服务区车位已满").performClick();
        CarCommunityDetailActivity detail = Robolectric.buildActivity(CarCommunityDetailActivity.class,
                started(main, CarCommunityDetailActivity.class).intent).setup().get();
        // The second picture view gets its click listener only after the detail's data arrives, so
        // the test waits for that before clicking.
        ApiTestSupport.await(() -> detail.findViewById(R.id.iv_img02) != null && detail.findViewById(R.id.iv_img02).hasOnClickListeners());

        detail.findViewById(R.id.iv_img02).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Clicking the second picture opens the preview at index 1, over both pictures in upload
        // order.
        assertEquals(1, preview.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<LocalMedia> media = (List<LocalMedia>) preview.getSerializableExtra("preview_media");
        assertEquals(2, media.size());
        assertTrue(media.get(0).getPath(), media.get(0).getPath().endsWith("p0.png"));
        assertTrue(media.get(1).getPath(), media.get(1).getPath().endsWith("p1.png"));
    }

    @Test
    public void allAndNearListsShowTheServersPostsAndMineAsksAGuestToLogIn() throws Exception {
        MainActivity main = openCommunityTab();
        RecyclerView all = list(main, "carCommunityAllFragment");
        ApiTestSupport.await(() -> rows(all) == 3);
        assertEquals(Arrays.asList("S22 施工占道，限速60", "三环早高峰拥堵，预计半小时", "京港澳高速新乡段事故，车辆缓行，注意绕行"),
                ServeTestSupport.column(all, R.id.tv_content));
        assertEquals(Arrays.asList("施工", "拥堵", "事故"), ServeTestSupport.column(all, R.id.tv_tag));
        // a guest's like asks him to log in and counts nothing
        ServeTestSupport.row(all, R.id.tv_content, "三环早高峰拥堵，预计半小时").findViewById(R.id.ll_like).performClick();
        // The guest's like opens a dialog rather than being counted. Row 1 is the post clicked, so
        // its count is read at index 1.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", ServeTestSupport.column(all, R.id.tv_like).get(1));

        community(main).getView().findViewById(R.id.ll_near).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView near = list(main, "carCommunityNearFragment");
        ApiTestSupport.await(() -> rows(near) == 2);
        // nearest first from 116.40,39.90; the post without a place is left out
        assertEquals(Arrays.asList("三环早高峰拥堵，预计半小时", "京港澳高速新乡段事故，车辆缓行，注意绕行"), ServeTestSupport.column(near, R.id.tv_content));
        // The first, nearest row shows its distance from the location set in start.
        assertEquals("距您6.4公里", ServeTestSupport.column(near, R.id.tv_far).get(0));

        community(main).getView().findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = community(main).getChildFragmentManager().findFragmentByTag("carCommunityMineFragment").getView();
        // A guest gets the login prompt layout in place of his own posts.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_unlogin).getVisibility());
    }

    @Test
    public void postPublishedWithAPictureFromTheTabIsListedInMineAndAll() throws Exception {
        ApiTestSupport.signIn(server, server.newUser("13800000021"));
        File dir = PictureSelectorActivity.galleryDir();
        dir.mkdirs();
        // A .png file in the picker's gallery folder, so the picker lists it as its only picture.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "queue.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = openCommunityTab();
        community(main).getView().findViewById(R.id.iv_publish).performClick();
        ShadowActivity.IntentForResult open = started(main, PublishContentActivity.class);
        PublishContentActivity publish = Robolectric.buildActivity(PublishContentActivity.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The send button is the title bar's right text; its enabled state follows the form.
        TextView send = publish.getTitleBarView().getRightText();

        ((EditText) publish.findViewById(R.id.tv_content)).setText("收费站排队十分钟");
        assertFalse(send.isEnabled());                 // no tag yet
        ((CarCommunityTagView) publish.findViewById(R.id.tag_view)).getChildAt(2).performClick();   // 拥堵
        // Text alone leaves send disabled; choosing a tag as well enables it.
        assertTrue(send.isEnabled());
        RecyclerView grid = publish.findViewById(R.id.recyclerView);
        // Laid out by hand so the grid has its add cell as child 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        grid.getChildAt(0).performClick();             // the add cell
        ShadowActivity.IntentForResult pick = started(publish, PictureSelectorActivity.class);
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        // The picker's result goes back to the publish screen under its request intent, which adds
        // the picked file to the post.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        send.performClick();
        ApiTestSupport.await(() -> "发帖成功".equals(AccountTestSupport.toast()));
        assertTrue(publish.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // Handing RESULT_OK back to the main screen is what makes the community tab reload its
        // lists.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        // idle runs only tasks due now; idleFor also runs those queued up to 600 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView all = list(main, "carCommunityAllFragment");
        ApiTestSupport.await(() -> rows(all) == 4);
        // The new post is listed first, ahead of the three starting ones.
        assertEquals("收费站排队十分钟", ServeTestSupport.column(all, R.id.tv_content).get(0));

        community(main).getView().findViewById(R.id.ll_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView mine = list(main, "carCommunityMineFragment");
        ApiTestSupport.await(() -> rows(mine) == 1);
        assertEquals(Arrays.asList("收费站排队十分钟"), ServeTestSupport.column(mine, R.id.tv_content));
        // The place shown is the address of the location set in start, since no other place was
        // picked.
        assertEquals(Arrays.asList("北京市东城区"), ServeTestSupport.column(mine, R.id.tv_building_name));
        // The stored first picture path ends in the picked file's name.
        String picture = ((com.welmenix.etc.mvp.carcommunity.model.CarCommunityBean) ((BaseQuickAdapter) mine.getAdapter()).getData().get(0)).getPicture1();
        assertTrue(picture, picture.endsWith("queue.png"));
    }

    @Test
    public void postOpenedFromTheListTakesALikeAndACommentItsAuthorDeletes() throws Exception {
        ApiTestSupport.signIn(server, server.newUser("13800000031"));
        MainActivity main = openCommunityTab();
        RecyclerView all = list(main, "carCommunityAllFragment");
        ApiTestSupport.await(() -> rows(all) == 3);
        ServeTestSupport.row(all, R.id.tv_content, "三环早高峰拥堵，预计半小时").performClick();
        ShadowActivity.IntentForResult open = started(main, CarCommunityDetailActivity.class);
        ActivityController<CarCommunityDetailActivity> page = Robolectric.buildActivity(CarCommunityDetailActivity.class, open.intent).setup();
        CarCommunityDetailActivity detail = page.get();
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        // A starting post with no comments shows (0) once its detail has loaded.
        ApiTestSupport.await(() -> "(0)".equals(((TextView) detail.findViewById(R.id.comment_counts)).getText().toString()));

        ((EditText) detail.findViewById(R.id.commentInput)).setText("注意安全");
        detail.findViewById(R.id.sendCommentButton).performClick();
        // The wait needs both the new row and the toast, so the comment has been saved and listed
        // before the count is read.
        ApiTestSupport.await(() -> rows(comments) == 1 && "评论成功".equals(AccountTestSupport.toast()));
        assertEquals("(1)", ((TextView) detail.findViewById(R.id.comment_counts)).getText().toString());
        // The commenter is shown by the account's phone number.
        assertEquals(Arrays.asList("13800000031"), ServeTestSupport.column(comments, R.id.tv_name));

        detail.findViewById(R.id.iv_like).performClick();
        // The like count changes at once on click, before the main looper is idled.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_count)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        ServeTestSupport.row(comments, R.id.tv_name, "13800000031").findViewById(R.id.iv_comment_delete).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();   // 删除
        ApiTestSupport.await(() -> rows(comments) == 0 && "评论已删除".equals(AccountTestSupport.toast()));
        // Deleting the only comment brings the count back to (0).
        assertEquals("(0)", ((TextView) detail.findViewById(R.id.comment_counts)).getText().toString());
        detail.onBackPressed();
        // Back sets the detail's result. Handing it to the main screen updates row 1 of the all
        // list with the new like, without a reload.
        shadowOf(main).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        page.pause().stop().destroy();
        assertEquals("1", ServeTestSupport.column(all, R.id.tv_like).get(1));

        // the server kept the like and dropped the comment: a pull to refresh reads them back
        ServeTestSupport.drag((View) all.getParent(), 100, 900);
        // Waiting for the refresh layout to return to None makes sure the reload has finished, not
        // only that three rows exist.
        ApiTestSupport.await(() -> rows(all) == 3 && ((SmartRefreshLayout) all.getParent()).getState() == RefreshState.None);
        assertEquals("1", ServeTestSupport.column(all, R.id.tv_like).get(1));
        assertEquals("0", ServeTestSupport.column(all, R.id.tv_commentCounts).get(1));
        // the row's own like button takes the like back
        ServeTestSupport.row(all, R.id.tv_content, "三环早高峰拥堵，预计半小时").findViewById(R.id.ll_like).performClick();
        // The row's like button toggles: on the already liked post it takes the like back to 0.
        assertEquals("0", ServeTestSupport.column(all, R.id.tv_like).get(1));
    }

    @Test
    public void commentOnAPostIsAnnouncedToItsAuthorAndOpensThePost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.User author = server.newUser("13800000041");
        ApiTestSupport.signIn(server, author);
        String postid = publish("服务区加油排长队");
        // A second user comments on the author's post, so the author has one message waiting.
        ApiTestSupport.signIn(server, server.newUser("13800000042"));
        final boolean[] commented = {false};
        Map<String, String> comment = new HashMap<>();
        comment.put("postid", postid);
        comment.put("commentcontent", "前方两公里还有一个");
        HttpManager.getInstance().sendEncryptedSimple(app, "community/addcomment", comment, false,
                new JsonCallback<BaseResponse>(BaseResponse.class) {
                    public void onSuccess(BaseResponse data, String json) {
                        commented[0] = true;
                    }

                    public void onFailure(BaseResponse error, String json) {
                    }
                });
        ApiTestSupport.await(() -> commented[0]);

        // Signed back in as the author, the tab's message badge should count the one comment.
        ApiTestSupport.signIn(server, author);
        MainActivity main = openCommunityTab();
        TextView badge = community(main).getView().findViewById(R.id.tv_message_count);
        ApiTestSupport.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        community(main).getView().findViewById(R.id.layout_message).performClick();
        Intent next = ServeTestSupport.nextScreen(main);
        assertEquals(CarCommunityMessageListActivity.class.getName(), next.getComponent().getClassName());
        CarCommunityMessageListActivity messages = Robolectric.buildActivity(CarCommunityMessageListActivity.class, next).setup().get();
        RecyclerView rows = messages.findViewById(R.id.recyclerView);
        // One message row, naming the commenter and quoting the comment.
        ApiTestSupport.await(() -> rows(rows) == 1);
        assertEquals(Arrays.asList("13800000042"), ServeTestSupport.column(rows, R.id.tv_title));
        assertEquals(Arrays.asList("前方两公里还有一个"), ServeTestSupport.column(rows, R.id.et_content));

        ServeTestSupport.row(rows, R.id.tv_title, "13800000042").performClick();
        // A message row opens the post it is about, started for a result.
        ShadowActivity.IntentForResult open = started(messages, CarCommunityDetailActivity.class);
        ActivityController<CarCommunityDetailActivity> page = Robolectric.buildActivity(CarCommunityDetailActivity.class, open.intent).setup();
        CarCommunityDetailActivity detail = page.get();
        ApiTestSupport.await(() -> detail.findViewById(R.id.comment_counts) != null
                && "(1)".equals(((TextView) detail.findViewById(R.id.comment_counts)).getText().toString()));
        assertEquals("服务区加油排长队", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The delete icon shows because the signed-in user wrote the post.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void placePickersNoPlaceRowPublishesThePostWithoutItsPlace() throws Exception {
        ApiTestSupport.signIn(server, server.newUser("13800000061"));
        // Built without an intent, so the place defaults to the address of the location set in
        // start.
        PublishContentActivity publish = Robolectric.buildActivity(PublishContentActivity.class).setup().get();
        TextView place = publish.findViewById(R.id.tv_location_title);
        assertEquals("北京市东城区", place.getText().toString());
        publish.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult pick = started(publish, PoiSearchActivity.class);
        PoiSearchActivity picker = Robolectric.buildActivity(PoiSearchActivity.class, pick.intent).setup().get();
        RecyclerView places = picker.findViewById(R.id.recyclerview);
        // The header's first child is the no-place row, above the search results.
        View noPlace = ((BaseQuickAdapter) places.getAdapter()).getHeaderLayout().getChildAt(0);
        assertEquals("不显示位置", ((TextView) noPlace.findViewById(R.id.tv_no_address_title)).getText().toString());
        noPlace.performClick();
        // Its result replaces the place text, and the post then goes out without a place.
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("不显示定位", place.getText().toString());

        ((CarCommunityTagView) publish.findViewById(R.id.tag_view)).getChildAt(4).performClick();   // 封路
        ((EditText) publish.findViewById(R.id.tv_content)).setText("隧道封闭检修");
        publish.getTitleBarView().getRightText().performClick();
        ApiTestSupport.await(publish::isFinishing);
        // A fresh main screen is opened so the all list is read anew from the server.
        RecyclerView all = list(openCommunityTab(), "carCommunityAllFragment");
        ApiTestSupport.await(() -> rows(all) == 4);
        View row = ServeTestSupport.row(all, R.id.tv_content, "隧道封闭检修");
        assertEquals("封路", ((TextView) row.findViewById(R.id.tv_tag)).getText().toString());
        // A post without a place hides that field in its row.
        assertEquals(View.GONE, row.findViewById(R.id.tv_business).getVisibility());
    }

    @Test
    public void publishPageWipesBlankTextAndAsksBeforeDroppingChanges() throws Exception {
        ApiTestSupport.signIn(server, server.newUser("13800000081"));
        PublishContentActivity publish = Robolectric.buildActivity(PublishContentActivity.class).setup().get();
        EditText text = publish.findViewById(R.id.tv_content);
        ((CarCommunityTagView) publish.findViewById(R.id.tag_view)).getChildAt(1).performClick();   // 事故
        // Text made only of spaces is cleared at once, so send stays disabled even with a tag
        // chosen.
        text.setText("   ");
        assertEquals("", text.getText().toString());
        assertFalse(publish.getTitleBarView().getRightText().isEnabled());

        // With a tag picked, going back asks before dropping the changes instead of finishing.
        publish.onBackPressed();
        assertFalse(publish.isFinishing());
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_right_btn).performClick();    // 确认
        // Confirming the dialog is what finishes the screen.
        assertTrue(publish.isFinishing());
    }
}
