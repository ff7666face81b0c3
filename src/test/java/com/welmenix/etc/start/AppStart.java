/*
 * Walks the first-run path as one long test. Each screen is built with Robolectric and settled
 * with idle. The intent that screen launched is then read through ServeTestSupport.nextScreen and
 * its target is asserted before the next screen is built from that same intent. ApiConfig.urlMap
 * must point at the freshly started backend before the first activity is created, and the backend
 * is stopped in finally whatever fails. reached and shot log each screen and save its image. idle
 * mixes short real sleeps with looper idling, so results produced on other threads get their
 * main-thread callbacks run.
 */
package com.welmenix.etc.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.login.view.GuideActivity;
import com.welmenix.etc.mvp.login.view.SplashActivity;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.view.GuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher as a user's first run does (Splash, Guide with the privacy
 * consent, Main with its three first-run guides tapped away, and its five tabs) against the backend stand-in on
 * 127.0.0.1, prints each activity it reaches and writes a PNG of each screen under target/start/. The README's
 * start command runs it; the test suite runs it too, as the test of the start's path (launcher to Main with its
 * five tabs shown).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * A relative path, so it resolves against the working directory the tests are run from.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start(0);
        Map<String, String> urls = new HashMap<>();
        urls.put("baseApi", server.baseUrl());
        urls.put("H5_URL", server.rootUrl());
        urls.put("APPLY_EWALLET_URL", server.rootUrl());
        // The whole map is replaced, so any URL key the app reads that is not put here is absent
        // during this run.
        ApiConfig.urlMap = urls;
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        try {
            Activity splash = reached(Robolectric.buildActivity(SplashActivity.class).setup().get(), "splash");
            // Advances the paused main looper six seconds, so any task the splash posted with a
            // delay up to that long has run before its launched intent is read.
            idle(Duration.ofSeconds(6));
            Intent next = ServeTestSupport.nextScreen(app);
            assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

            Activity guide = reached(Robolectric.buildActivity(GuideActivity.class, next).setup().get(), "guide");
            // getLatestDialog returns the most recently shown dialog; if Guide showed none it
            // returns null and this line fails.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
            idle(Duration.ZERO);
            ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1);
            idle(Duration.ZERO);
            // The fragment manager may hold pager pages other than the current one, so every page
            // is checked and only a visible enter button is clicked.
            for (Fragment page : ((android.support.v4.app.FragmentActivity) guide).getSupportFragmentManager().getFragments()) {
                // getView() is null for a fragment whose view has not been created, and such a
                // page is skipped.
                View enter = page.getView() == null ? null : page.getView().findViewById(R.id.btn_immediate_experience);
                if (enter != null && enter.getVisibility() == View.VISIBLE) {
                    enter.performClick();
                }
            }
            next = ServeTestSupport.nextScreen(app);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

            Activity main = reached(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "main");
            // the first run's three guides over the home tab: a tap closes each of the first two, the third closes by its button
            ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
            // Each guide is expected to be the last child of the decor view; pages 1 and 2 close
            // on a tap on the view itself, page 3 only through its sure_btn, and the looper is
            // idled after each click.
            for (int page = 1; page <= 3; page++) {
                View guideView = decor.getChildAt(decor.getChildCount() - 1);
                assertTrue("guide " + page, guideView instanceof GuideView);
                (page < 3 ? guideView : guideView.findViewById(R.id.sure_btn)).performClick();
                idle(Duration.ZERO);
            }
            // After the third guide closes, the top child must no longer be a GuideView, so a
            // fourth guide would fail here.
            assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
            CommonTabLayout tabs = main.findViewById(R.id.bottom_layout);
            // These titles are looked up as fragment tags, so their order must match tab indices 0
            // to 4.
            String[] titles = {"首页", "服务", "社区", "资讯", "我的"};
            for (int i = 0; i < 5; i++) {
                tabs.getTabView(i).performClick();
                // One second of looper time per tab lets the tab's content settle before the
                // visibility check and the screenshot.
                idle(Duration.ofSeconds(1));
                Fragment tab = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(titles[i]);
                // isVisible is true only for a fragment that is added, not hidden, and whose view
                // is attached and visible.
                assertTrue(titles[i], tab != null && tab.isVisible());
                shot(main, "main_tab" + i);
                System.out.println("tab " + i + " shown");
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Idles one looper second so the new screen settles, then logs its class and saves its image,
     * and returns the same activity so the call can wrap its construction.
     */
    private Activity reached(Activity activity, String name) throws Exception {
        idle(Duration.ofSeconds(1));
        System.out.println("reached: " + activity.getClass().getName());
        shot(activity, name);
        return activity;
    }

    /**
     * Ten rounds of a 20 ms real sleep followed by idle give about 200 ms of wall time for work on
     * other threads to post back; idleFor then moves the looper clock forward by duration, and
     * Duration.ZERO runs only tasks already due.
     */
    private void idle(Duration duration) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Measures and lays out the decor view at exactly 1080 by 1920, whatever the emulated display
     * is, and draws it into an ARGB_8888 bitmap; real pixels need the NATIVE graphics mode set on
     * the class, and a file with the same name is overwritten.
     */
    private void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + new File(out, name + ".png").getPath());
    }
}
