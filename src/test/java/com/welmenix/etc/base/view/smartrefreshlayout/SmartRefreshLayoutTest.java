/*
 * Drives a SmartRefreshLayout from the high-way list layout with synthetic touch drags, and checks
 * which of its refresh and load-more callbacks fire and what state it ends in. The @Before method
 * gives each test a fresh activity with both listeners recording into calls. drag sends a complete
 * gesture and then drains the main looper, so callbacks and state changes are visible to the
 * assertions that follow.
 */
package com.welmenix.etc.base.view.smartrefreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmenix.etc.R;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartRefreshLayoutTest {

    private SmartRefreshLayout layout;
    /**
     * Holds callback names in the order they fire; assertions compare whole lists or sizes, so
     * both order and count matter.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void showLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_high_way_list);
        // Idles before the lookup so the inflated layout has finished its posted setup.
        shadowOf(Looper.getMainLooper()).idle();
        layout = activity.findViewById(R.id.pull_layout);
        layout.setOnRefreshListener(refreshLayout -> calls.add("refresh"));
        layout.setOnLoadMoreListener(refreshLayout -> calls.add("load"));
    }

    /**
     * A downward drag (fromY < toY) pulls the header and an upward one the footer; every event
     * sits at x 10.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            // Four evenly spaced moves: for drag(100, 700) they land at y 250, 400, 550 and 700,
            // the last equal to the up position.
            float y = fromY + (toY - fromY) * i / 4;
            // All events share the down time t and step 10 ms apart, so they read as one
            // continuous gesture.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, toY, 0));
        // Lets animations and listener calls posted during the gesture run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingDownRefreshesUntilFinished() {
        drag(100, 700);
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals(RefreshState.Refreshing, layout.getState());
        // a second pull while refreshing asks nothing more
        drag(100, 700);
        assertEquals(1, calls.size());

        // finishRefresh must return the state to None at once, and autoRefresh returning true
        // shows a new refresh was accepted; its callback arrives only after the looper idles,
        // which gives the second refresh entry.
        layout.finishRefresh();
        assertEquals(RefreshState.None, layout.getState());
        assertTrue(layout.autoRefresh());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refresh", "refresh"), calls);
    }

    @Test
    public void pullingUpLoadsMoreUntilThereIsNoMoreData() {
        // Load more is switched on explicitly, so the test does not depend on the layout's
        // default.
        layout.setEnableLoadMore(true);
        drag(700, 100);
        assertEquals(Arrays.asList("load"), calls);

        // After no-more-data, an upward drag must not reach the load listener, so the count stays
        // 1 until resetNoMoreData clears that flag.
        layout.finishLoadMoreWithNoMoreData();
        assertEquals(RefreshState.None, layout.getState());
        drag(700, 100);
        assertEquals(1, calls.size());

        layout.resetNoMoreData();
        drag(700, 100);
        assertEquals(2, calls.size());
    }

    @Test
    public void aDisabledDirectionCallsNothing() {
        // With both directions off, neither gesture may produce any callback.
        layout.setEnableRefresh(false);
        layout.setEnableLoadMore(false);
        drag(100, 700);
        drag(700, 100);
        assertTrue(calls.isEmpty());
    }
}
