/*
 * Starts launch screens by class name through ScreensInBuildRunner.start, against a local backend,
 * and follows which screen each one starts. The first-run flag lives in the "isFirstUse" shared
 * preferences, and later tests preset it to true to skip the guide. The tests cover the splash
 * countdown, the guide with its consent dialog, the advert cache across two splashes, and a
 * signed-in start. That last one refreshes the nickname and starts one service per tab icon.
 */
package com.welmenix.etc.mvp.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.util.AdvertCache;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.mvp.ScreensInBuildRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1/J2: the launcher's splash counts down and opens the guide on a first run; the guide asks for
 * the privacy consent and its last page enters the main screen. The screens are named by class
 * name.
 */
@RunWith(ScreensInBuildRunner.class)
public class FirstRunTest {
    /**
     * Prefix joined to package-relative class names.
     */
    private static final String PKG = "com.welmenix.etc.";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // setUp may fail before the server is assigned, so a null server is skipped.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the splash and waits for countdown text of the form "N 跳过". It then gives the main
     * looper six seconds so the countdown runs out, and returns whatever the splash started.
     */
    private Intent splashToNext() throws Exception {
        Activity splash = start(PKG + "mvp.login.view.SplashActivity", null);
        TextView skip = splash.findViewById(R.id.tv_time);
        ApiTestSupport.await(() -> skip.getText().toString().endsWith("跳过"));
        // The text must be digits, a space, then 跳过, e.g. "3 跳过".
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("\\d+ 跳过"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunCountsDownToTheGuideWhoseLastPageEntersMain() throws Exception {
        Intent next = splashToNext();
        assertEquals(PKG + "mvp.login.view.GuideActivity", next.getComponent().getClassName());

        FragmentActivity guide = start(PKG + "mvp.login.view.GuideActivity", next);
        // The guide shows the consent dialog at once; its right button agrees, which is stored
        // under isSecretAgree.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getBoolean("isSecretAgree", "isSecretAgree", false));

        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After moving to page 1, the test clicks the enter button on whichever page fragment
        // shows it; the hidden buttons on other pages are skipped.
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            View enter = page.getView() == null ? null : page.getView().findViewById(R.id.btn_immediate_experience);
            if (enter != null && enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }

        // Entering main also finishes the guide and stores isFirstUse as true.
        assertEquals(PKG + "mvp.view.MainActivity", ServeTestSupport.nextScreen(app).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(SpUtils.getBoolean("isFirstUse", "isFirstUse", false));
    }

    @Test
    public void laterRunsGoFromTheSplashStraightToMainOrAtOnceOnSkip() throws Exception {
        // commit writes synchronously, so the splash started next reads the flag.
        app.getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", true).commit();
        assertEquals(PKG + "mvp.view.MainActivity", splashToNext().getComponent().getClassName());
        // A later run shows no consent dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()));

        Activity splash = start(PKG + "mvp.login.view.SplashActivity", null);
        // Tapping the countdown text skips the wait.
        splash.findViewById(R.id.tv_time).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PKG + "mvp.view.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** J22: the splash's advert is fetched and cached on one run, shown (with its play time) on the next, and dropped when the server has none. */
    @Test
    public void anAdvertCachedOnOneRunShowsOnTheNextUntilTheServerHasNone() throws Exception {
        app.getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", true).commit();
        // the cache is a singleton: what an earlier splash of this JVM left (maybe a download half done) is cleared
        AdvertCache.getInstance().clearCache();
        // cachedAdvert is also nulled by reflection, so the first splash must fetch the advert
        // itself.
        ReflectionHelpers.setField(AdvertCache.getInstance(), "cachedAdvert", null);
        start(PKG + "mvp.login.view.SplashActivity", null);
        // The first splash has downloaded the image.
        ApiTestSupport.await(() -> AdvertCache.getInstance().hasCachedImage());
        assertTrue(AdvertCache.getInstance().getAdvert().getUrl().endsWith("files/advert.png"));

        // With the advert removed from the server's catalogue, the second splash shows the cached
        // image while its fetch finds nothing.
        server.catalogue("adverts").getAsJsonArray().remove(0);
        Activity splash = start(PKG + "mvp.login.view.SplashActivity", null);
        TextView skip = splash.findViewById(R.id.tv_time);
        ApiTestSupport.await(() -> skip.getText().toString().endsWith("跳过"));
        // The cached advert's play time, three, is shown as the countdown.
        assertEquals("3 跳过", skip.getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_advert_img).getVisibility());
        ApiTestSupport.await(() -> !AdvertCache.getInstance().hasCachedImage());
        assertFalse(AdvertCache.getInstance().hasCachedImage());
    }

    /** J1: a signed-in start renews the session from the server and fetches each tab's two new icons. */
    @Test
    public void aSignedInStartRenewsTheSessionAndFetchesTheNewTabIcons() throws Exception {
        app.getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", true).commit();
        BackendServer.User user = server.users.get("13800000001");
        ApiTestSupport.signIn(server, user);
        // The nickname changes on the server after sign-in, so "老司机" can only reach the session
        // through the splash's renewal.
        user.nickname = "老司机";
        for (JsonElement tab : server.catalogue("tabPics").getAsJsonArray()) {
            // Every tab entry's state is set to "0", the case in which the test expects the icons
            // to be fetched.
            tab.getAsJsonObject().addProperty("state", "0");
        }

        start(PKG + "mvp.login.view.SplashActivity", null);
        // Waits for both the renewed nickname and at least one started service.
        ApiTestSupport.await(() -> "老司机".equals(UserSession.INSTANCE.getNickname()) && shadowOf(app).peekNextStartedService() != null);
        assertEquals("老司机", UserSession.INSTANCE.getNickname());
        Map<String, String> icons = new HashMap<>();
        // Drains every started service, keying each icon's url by its name extra.
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            icons.put(s.getStringExtra("name"), s.getStringExtra("url"));
        }
        // Ten distinct names: two icons for each of five tabs.
        assertEquals(10, icons.size());
        // The names map to the server's files as asserted, for example home_unselected.png comes
        // from tab_home_on.png.
        assertTrue(icons.get("home_unselected.png").endsWith("files/tab_home_on.png"));
        assertTrue(icons.get("mine_selected.png").endsWith("files/tab_mine.png"));
    }
}
