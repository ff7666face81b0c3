/*
 * Four tests over the lab screens. The first checks where each hub row leads; the second checks
 * the medal wall for a signed-in user with realtype 1 and opens a medal's share dialog. The third
 * feeds a recognizer session into the voice assistant; the fourth lists nearby DianPing shops and
 * opens one. Each test that needs a server starts it itself and stops it in finally. The DianPing
 * test also restores the static API root and the session location.
 */
package com.welmenix.etc.mvp.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseActivity;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.lab.activity.FeatsActivity;
import com.welmenix.etc.mvp.lab.activity.LabActivity;
import com.welmenix.etc.mvp.lab.activity.SpeechHelperActivity;
import com.welmenix.etc.mvp.lab.presenter.SpeechPresenter;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.setting.view.SettingActivity;
import com.welmenix.etc.mvp.view.DianPingActivity;
import com.welmenix.etc.mvp.view.DianPingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import backend.BackendServer;

/** The lab reached from the mine tab: its hub, the medal wall with sharing, and the voice assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.welmenix.etc.base.BaseApplication.class)
public class LabScreensTest {
    @Test
    public void hubRowsOpenTheirScreens() throws Exception {
        // Grants audio recording before the hub is built, so tapping the voice-assistant row runs
        // with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LabActivity lab = Robolectric.buildActivity(LabActivity.class).setup().get();
        RecyclerView rows = lab.findViewById(R.id.rv_lib);
        assertEquals(Arrays.asList("服务网点", "荣耀勋章", "大众点评", "语音助手"), ServeTestSupport.column(rows, R.id.tv_title));
        // Each pair holds a row title and the class name of the screen that row should start.
        String[][] expected = {
                {"服务网点", "com.welmenix.etc.mvp.serve.view.EtcNetworktListActivity"},
                {"荣耀勋章", FeatsActivity.class.getName()},
                {"大众点评", "com.welmenix.etc.mvp.view.DianPingActivity"},
                {"语音助手", SpeechHelperActivity.class.getName()}};
        for (String[] row : expected) {
            // Sleeping 1001 ms, just past the one-second window, also comes before the very first
            // tap.
            Thread.sleep(1001);     // the hub ignores a tap within a second of the last
            ServeTestSupport.row(rows, R.id.tv_title, row[0]).performClick();
            // Runs the work posted by the click before the next screen's name is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The row title is the failure message, so a wrong route names its row.
            assertEquals(row[0], row[1], ServeTestSupport.nextScreenName(lab));
        }
    }

    @Test
    public void medalWallShowsEarnedAndLockedMedalsAndSharesOne() throws Exception {
        BackendServer server = ApiTestSupport.startBackend();
        try {
            BackendServer.User user = server.newUser("13800000051");
            // The test relies on realtype 1 to earn the fourth medal: its time text ends with 获得,
            // and the header counts one medal.
            user.realtype = 1;
            ApiTestSupport.signIn(server, user);
            FeatsActivity feats = Robolectric.buildActivity(FeatsActivity.class).setup().get();
            RecyclerView rows = feats.findViewById(R.id.recyclerView);
            // The wall loads asynchronously, so the test waits until the adapter holds five items.
            ApiTestSupport.await(() -> rows.getAdapter().getItemCount() == 5);
            assertEquals(Arrays.asList("有车一族", "绑卡达人", "钱包开通", "实名认证"), ServeTestSupport.column(rows, R.id.tv_title));
            // The first medal is not earned and shows placeholder text in place of a time.
            assertEquals("空空如也～", ServeTestSupport.column(rows, R.id.tv_time).get(0));
            assertTrue(ServeTestSupport.column(rows, R.id.tv_time).get(3).endsWith("获得"));
            assertEquals("1枚勋章", ((TextView) ((android.view.ViewGroup) feats.findViewById(R.id.ll_feats_icon)).getChildAt(0)).getText().toString());

            // The share icon sits inside the row found by its title.
            ServeTestSupport.row(rows, R.id.tv_title, "实名认证").findViewById(R.id.iv_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            String describe = ((TextView) share.findViewById(R.id.tv_feats_describe)).getText().toString();
            assertTrue(describe, describe.endsWith("完成实名认证"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void spokenCommandOpensTheScreenItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpeechHelperActivity page = Robolectric.buildActivity(SpeechHelperActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        // Measures and lays out the window by hand at 1080×1920, then gives the main looper 600
        // ms. The page therefore has sized views and has run its posted work before the recognizer
        // callbacks arrive.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));

        // The presenter is a private field of BaseActivity, read by reflection to reach its
        // recognizerListener.
        Field field = BaseActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        SpeechPresenter<?> presenter = (SpeechPresenter<?>) field.get(page);
        // A session is fed as: begin, one partial result carrying the words, then an empty result
        // flagged as last.
        presenter.recognizerListener.onBeginOfSpeech();
        presenter.recognizerListener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"打开设置\"}]}]}"), false);
        presenter.recognizerListener.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[]}"), true);

        assertEquals("打开设置", ((TextView) page.findViewById(R.id.content)).getText().toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started intent carries only an action; the package manager resolves it to
        // SettingActivity, and the voice page finishes itself.
        assertEquals("etc.open.settingactivity", next.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
        assertEquals(SettingActivity.class.getName(), target.activityInfo.name);
        assertTrue(page.isFinishing());
    }

    @Test
    public void dianPingScreenListsTheShopsNearbyAndOpensOne() throws Exception {
        dianping.DianPingServer dianPing = new dianping.DianPingServer().start(0);
        com.welmenix.etc.base.net.HttpClient.openApiRoot = dianPing.rootUrl();
        // A location at the same point the search test uses, stored in the UserSession singleton
        // for DianPingActivity to read. It is cleared again in finally.
        com.amap.api.location.AMapLocation here = new com.amap.api.location.AMapLocation("");
        here.setLongitude(116.46);
        here.setLatitude(39.915);
        com.welmenix.etc.util.UserSession.INSTANCE.setLocation(here);
        try {
            DianPingActivity page = Robolectric.buildActivity(DianPingActivity.class).setup().get();
            RecyclerView rows = page.findViewById(R.id.rv_poi_list);
            // The list fills asynchronously, so the test waits for the three shops.
            ApiTestSupport.await(() -> rows.getAdapter().getItemCount() == 3);
            assertEquals("路畅汽车美容", ServeTestSupport.column(rows, R.id.tv_shop_name).get(0));
            ServeTestSupport.row(rows, R.id.tv_shop_name, "路畅汽车美容").performClick();
            Intent next = ServeTestSupport.nextScreen(page);
            DianPingDetailActivity detail = Robolectric.buildActivity(DianPingDetailActivity.class, next).setup().get();
            TextView text = detail.findViewById(R.id.tv_shop_detail);
            // The detail text loads after the screen is built, so the test waits until it is
            // non-empty before checking for the shop's name.
            ApiTestSupport.await(() -> text.getText().length() > 0);
            assertTrue(text.getText().toString(), text.getText().toString().contains("路畅汽车美容"));
        } finally {
            // Restores the shared static state so later tests see neither the location nor the API
            // root.
            com.welmenix.etc.util.UserSession.INSTANCE.setLocation(null);
            com.welmenix.etc.base.net.HttpClient.openApiRoot = null;
            dianPing.stop();
        }
    }
}
