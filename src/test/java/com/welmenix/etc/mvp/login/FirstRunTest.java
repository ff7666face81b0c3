package com.welmenix.etc.mvp.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.mvp.ScreensInBuildRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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
        if (server != null) {
            server.stop();
        }
    }

    private Intent splashToNext() throws Exception {
        Activity splash = start(PKG + "mvp.login.view.SplashActivity", null);
        TextView skip = splash.findViewById(R.id.tv_time);
        ApiTestSupport.await(() -> skip.getText().toString().endsWith("跳过"));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("\\d+ 跳过"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next screen started; the guide's permission request (an intent with no component) is passed over. */
    private Intent nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstRunCountsDownToTheGuideWhoseLastPageEntersMain() throws Exception {
        Intent next = splashToNext();
        assertEquals(PKG + "mvp.login.view.GuideActivity", next.getComponent().getClassName());

        FragmentActivity guide = start(PKG + "mvp.login.view.GuideActivity", next);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getBoolean2("isSecretAgree", "isSecretAgree", false));

        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            View enter = page.getView() == null ? null : page.getView().findViewById(R.id.btn_immediate_experience);
            if (enter != null && enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }

        assertEquals(PKG + "mvp.view.MainActivity", nextScreen().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(SpUtils.getBoolean2("isFirstUse", "isFirstUse", false));
    }

    @Test
    public void laterRunsGoFromTheSplashStraightToMain() throws Exception {
        app.getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", true).commit();
        assertEquals(PKG + "mvp.view.MainActivity", splashToNext().getComponent().getClassName());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()));
    }
}
