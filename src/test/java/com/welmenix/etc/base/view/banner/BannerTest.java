/*
 * Checks in Robolectric that a Banner inflated from the home fragment layout, given two image
 * entries, turns its pager by itself once three seconds of main-looper time pass, and reports the
 * tapped page's position to its listener. Time moves only when the test idles the paused main
 * looper, so each idle call decides which posted auto-play steps have run.
 */
package com.welmenix.etc.base.view.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.welmenix.etc.R;
import com.welmenix.etc.bean.LunboBean;
import com.welmenix.etc.mvp.home.adapter.BannerImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerTest {

    @Test
    public void pagesTurnByThemselvesAndATapReportsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_home);
        Banner banner = activity.findViewById(R.id.banner);
        final List<Integer> taps = new ArrayList<>();
        // Two null entries are enough because only the page count matters here; the listener's
        // method reference appends each reported position to taps.
        banner.setImages(Arrays.asList(null, null))
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(taps::add)
                .start();
        // Runs the work that start posted, so the pager is populated before it is read and still
        // shows item 0.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the pager being the banner's first child.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(0, pager.getCurrentItem());

        // Advancing the clock three seconds lets the delayed turn run, moving item 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());

        // Child index 1 is taken as the page now shown, so its click must report position 1 and
        // taps must hold exactly [1].
        View page = ((ViewGroup) pager).getChildAt(1);
        page.performClick();
        assertEquals(Arrays.asList(1), taps);
    }
}
