/*
 * Drives the settings screen and the screens it opens in Robolectric against a local test backend.
 * setUp starts a backend, signs in a seeded account and writes a nickname and sex into the shared
 * UserSession singleton. tearDown stops the backend, but the session singleton keeps its state for
 * the next test. Each test builds an activity, clicks views, and then checks labels, dialogs
 * recorded by ShadowDialog, or the intent the click started, often through the next helper.
 * Background work such as cache clearing, logout and list loading is awaited with
 * ApiTestSupport.await before assertions run.
 */
package com.welmenix.etc.mvp.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.FileUtils;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.setting.view.AboutActivity;
import com.welmenix.etc.mvp.setting.view.EtcGuideAcivity;
import com.welmenix.etc.mvp.setting.view.SettingActivity;
import com.welmenix.etc.mvp.setting.view.UserGuideActivity;
import com.welmenix.etc.mvp.setting.view.UserProtocalActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import cn.jzvd.FullscreenVideoPlayer;
import cn.jzvd.JZUtils;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static com.welmenix.etc.mvp.serve.ServeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page and the pages it opens: cache, logout, about, agreements, user guide and the ETC Q&A. */
@RunWith(ScreensInBuildRunner.class)
public class SettingScreensTest {
    /**
     * Started anew in every setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * The seeded account signed in for every test; the logout test reads its token.
     */
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.users.get("13800000001");
        // The account's realtype is set to 2 on the backend record before it signs in and before
        // any screen is built.
        user.realtype = 2;
        signIn(server, user);
        // The nickname is written straight into the session, and the first test expects it back on
        // the nick_name row.
        UserSession.INSTANCE.setNickname("老张").setSex("2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the view with the given id and takes the next started intent off the shadow's queue.
     * It returns that intent's short class name, the part after the package starting with a dot,
     * or null when nothing was started. Because each call removes the intent it reads, calls can
     * be chained on one screen, provided every earlier start was taken off as well.
     */
    private static String next(Activity a, int clicked) {
        a.findViewById(clicked).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        return started == null ? null : started.getComponent().getShortClassName();
    }
    @Test
    public void settingsShowTheUserAndEachRowOpensItsPage() {
        // setup() runs the activity through create, start, resume and visible, so the rows are
        // bound before they are read.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("老张", text(settings, R.id.nick_name));
        assertEquals("姓名：张三", text(settings, R.id.real_name));
        // The app version read here, 1.0, is the one the about test's update check later exceeds.
        assertEquals("1.0", text(settings, R.id.version_code));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.quit_login).getVisibility());

        assertEquals(".mvp.view.EditPersonalInfoActivity", next(settings, R.id.self_info_view));
        assertEquals(".mvp.certification.CertificationInfoActivity", next(settings, R.id.auth_view));
        assertEquals(".mvp.setting.view.FeedBackActivity", next(settings, R.id.quetion_view));
        assertEquals(".mvp.setting.view.AboutActivity", next(settings, R.id.about_our_view));
        assertEquals(".mvp.setting.view.UserGuideActivity", next(settings, R.id.rl_user_guide));
        assertEquals(".mvp.setting.view.UserProtocalActivity", next(settings, R.id.rl_user_protocal));
        assertEquals(".mvp.view.telchange.TelephoneChangeActivity", next(settings, R.id.telphone_change));
        assertEquals(".mvp.finger.activity.FingerInitActivityNew", next(settings, R.id.finger_login_view));
        // The password row's target depends on the session's pass flag, so the expected screen is
        // chosen at run time: UpdatePasswordActivity when isPassFlagOk is true, otherwise
        // ForgetPasswordActivity.
        String password = next(settings, R.id.pw_view);
        assertEquals(UserSession.INSTANCE.isPassFlagOk() ? ".mvp.password.view.UpdatePasswordActivity"
                : ".mvp.password.view.ForgetPasswordActivity", password);
        // The share row starts no activity, so next returns null; instead it opens a dialog, which
        // the next line checks.
        assertNull(next(settings, R.id.share_view));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearingTheCacheEmptiesItAndRelabelsTheRow() throws Exception {
        // The file is written before the screen is built, because the cache row is read right
        // after setup. 3 * 1024 * 1024 = 3,145,728 zero bytes are expected to be shown as 3MB.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getDefaultDir(), "cached.bin"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3MB", text(settings, R.id.tv_cache));

        settings.findViewById(R.id.rl_cache).performClick();
        // Confirms the clear in the dialog the cache row opened; tv_right_btn is the confirming
        // button here and in the logout test.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        // Clearing finishes in the background, so the wait lasts until both the relabelled row and
        // a toast are present.
        ApiTestSupport.await(() -> "0MB".equals(text(settings, R.id.tv_cache)) && toast() != null);
        assertEquals("0MB", text(settings, R.id.tv_cache));
        assertEquals("成功清除缓存", toast());
        assertFalse(new File(FileUtils.getDefaultDir(), "cached.bin").exists());
    }

    @Test
    public void logoutEndsTheSessionAndLeavesAGuestWhoseProfileRowLeadsToLogin() throws Exception {
        // The token is kept before logout, since the session loses it. It is then used to check
        // that the backend dropped that session.
        String token = user.token;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.quit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        // Logout completes asynchronously; the session losing its token marks the end.
        ApiTestSupport.await(() -> !UserSession.INSTANCE.hasToken());

        assertNull(server.sessions.get(token));
        assertFalse(UserSession.INSTANCE.hasToken());
        assertEquals(settings.getString(R.string.login_in), text(settings, R.id.real_name));
        assertEquals(View.GONE, settings.findViewById(R.id.quit_login).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.nick_name).getVisibility());
        assertEquals(".mvp.login.view.LoginActivity", next(settings, R.id.self_info_view));

        // For a guest, the phone-change row starts nothing and instead shows a dialog asking to
        // log in. Confirming that dialog opens LoginActivity.
        assertNull(next(settings, R.id.telphone_change));
        Dialog guest = ShadowDialog.getLatestDialog();
        assertEquals("当前为游客，请使用账号密码登录后查看。立刻跳转登录页面？", ((TextView) guest.findViewById(R.id.tv_content)).getText().toString());
        guest.findViewById(R.id.tv_right_btn).performClick();
        assertEquals(".mvp.login.view.LoginActivity", shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void aboutShowsTheVersionAndTheStartOffersAnUpdateOnceOneIsOut() throws Exception {
        // The controller is kept so this About screen can be paused before the main screen is
        // built.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        assertEquals("当前版本号：v 1.0", text(about, R.id.tv_version));
        assertEquals(View.VISIBLE, about.findViewById(R.id.tvHint).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.tvUpdateHint).getVisibility());

        // Raising the backend's versionCode to 9.0.0, above the app's 1.0, is what makes the main
        // screen's check report an update.
        server.data.getAsJsonObject("version").addProperty("versionCode", "9.0.0");
        // The session's dialog-showing flag is reset before each point where a dialog should
        // appear. It is reset once more at the end, so later tests start with it clear.
        UserSession.INSTANCE.resetDialogShowing();
        controller.pause();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check runs in the background; isNeedUpdate turning true shows it has
        // answered.
        ApiTestSupport.await(() -> UserSession.INSTANCE.isNeedUpdate());
        // Storage write permission is granted before the update dialog's confirm button is
        // clicked. What follows must end in an intent typed as an Android package archive.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_btn).performClick();
        ApiTestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        UserSession.INSTANCE.resetDialogShowing();
        // A fresh About screen is set up after isNeedUpdate became true. On it the plain hint is
        // hidden and the update hint shown.
        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.tvHint).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvUpdateHint).getVisibility());
        // Clearing ShadowDialog's record means any dialog found next can only be one opened by the
        // update hint click.
        ShadowDialog.reset();
        again.findViewById(R.id.tvUpdateHint).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        UserSession.INSTANCE.resetDialogShowing();
    }

    @Test
    public void agreementsAreListedAndOpenAsPdfOrWebPage() throws Exception {
        // A third agreement, whose URL ends in .pdf, is added to the backend's protocols. The list
        // should therefore hold the two already served plus this one.
        JsonObject pdf = new JsonObject();
        pdf.addProperty("agreementname", "电子钱包协议");
        pdf.addProperty("agreementurl", "files/wallet.pdf");
        server.data.getAsJsonArray("protocols").add(pdf);
        UserProtocalActivity screen = Robolectric.buildActivity(UserProtocalActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The list is filled from the backend in the background, hence the wait for three items.
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("[用户服务协议, 隐私政策, 电子钱包协议]", ServeTestSupport.column(list, R.id.tv_protocal_name).toString());

        // The first agreement, whose URL ends in .html, opens WebActivity with its name as title.
        // Relative URLs are joined to the backend root, so files/agreement.html becomes rootUrl()
        // + "files/agreement.html".
        list.getChildAt(0).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(".mvp.view.WebActivity", web.getComponent().getShortClassName());
        assertEquals("用户服务协议", web.getStringExtra("title"));
        assertEquals(server.rootUrl() + "files/agreement.html", web.getStringExtra("url"));

        // The added .pdf agreement opens PdfWebViewActivity instead, with its URL joined to the
        // root the same way.
        list.getChildAt(2).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(".mvp.setting.view.PdfWebViewActivity", viewer.getComponent().getShortClassName());
        assertEquals(server.rootUrl() + "files/wallet.pdf", viewer.getStringExtra("url"));
    }

    @Test
    public void guideRowsOpenThePdfPagesAndVideosPlayFullScreen() throws Exception {
        // A guide of type "2" carrying a video URL is added to the two guides the backend already
        // serves.
        JsonObject video = new JsonObject();
        video.addProperty("title", "OBU激活视频");
        video.addProperty("clickurl", "http://127.0.0.1/obu.mp4");
        video.addProperty("type", "2");
        server.data.getAsJsonArray("guides").add(video);
        UserGuideActivity screen = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("[如何申办ETC, 如何激活OBU, OBU激活视频]", ServeTestSupport.column(list, R.id.tv_guide).toString());
        // The first guide has no play control.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_play).getVisibility());

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(".mvp.setting.view.UserGuideDetailActivity", detail.getComponent().getShortClassName());
        // The detail screen receives the clicked row's position, 1 here, and a URL that contains
        // the guide's title.
        assertEquals(1, detail.getIntExtra("guide_user_postion", -1));
        assertTrue(detail.getStringExtra("guide_user_url").contains("如何激活OBU"));

        // Clicking the video row itself starts no activity. Only its play control acts, showing a
        // full-screen player inside the window, which findPlayer locates by searching the view
        // tree.
        list.getChildAt(2).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.getChildAt(2).findViewById(R.id.ll_play).performClick();
        FullscreenVideoPlayer player = findPlayer(screen.getWindow().getDecorView());
        assertNotNull(player);
        // The player's current data source must be the URL given on the backend.
        assertEquals("http://127.0.0.1/obu.mp4", JZUtils.getCurrentFromDataSource(player.dataSourceObjects, player.currentUrlMapIndex));

        assertEquals(".mvp.setting.view.EtcGuideAcivity", next(screen, R.id.etc_guide_view));
    }

    /**
     * Depth-first search of the view tree from v. It returns the first FullscreenVideoPlayer met,
     * checking v before its children and children in index order, or null if there is none.
     */
    private static FullscreenVideoPlayer findPlayer(View v) {
        if (v instanceof FullscreenVideoPlayer) {
            return (FullscreenVideoPlayer) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                FullscreenVideoPlayer p = findPlayer(g.getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void questionsFromTheAssetExpandToTheirAnswersAndLeadToTheInstallPages() {
        // No await follows, so the questions must already be in the list when setup returns.
        EtcGuideAcivity screen = Robolectric.buildActivity(EtcGuideAcivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        List<String> questions = ServeTestSupport.column(list, R.id.question_position);
        assertEquals("什么是ETC？", questions.get(0));
        // The answer view is fetched once and rechecked after each click, so a row click toggles
        // it in place: hidden, then shown, then hidden again.
        TextView answer = list.getChildAt(0).findViewById(R.id.etv);
        assertEquals(View.GONE, answer.getVisibility());

        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("ETC即电子不停车收费系统"));
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, answer.getVisibility());

        // The two install entries each open their own screen.
        assertEquals(".mvp.setting.view.EtcInstallActivity", next(screen, R.id.install_up_view));
        assertEquals(".mvp.setting.view.EtcSensitizeAcivity", next(screen, R.id.install_down_view));
    }
}
