/*
 * Opens the emergency-call screen and finds the lists of its insurance and road fragments. It
 * waits until each list shows two rows and checks their contents. It then taps a road row and
 * confirms the call dialog to read the number given to the dialer. A fresh backend is started
 * before each test and stopped after it.
 */
package com.welmenix.etc.mvp.serve;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.serve.view.EmegencyCallActivity;
import com.welmenix.etc.mvp.serve.view.InSuranceFragment;
import com.welmenix.etc.mvp.serve.view.RoadFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** J6: the emergency phone lists (insurance "1", road rescue "2"), and a tap dials. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EmergencyCallTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the list with id rv from the first attached fragment of the given type. It can only
     * run after setup, once the fragment views exist, and it fails with the type's name when no
     * such fragment is attached.
     */
    private static RecyclerView listOf(EmegencyCallActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void eachTypeListsItsNumbersAndATapOpensTheDialer() throws Exception {
        EmegencyCallActivity activity = Robolectric.buildActivity(EmegencyCallActivity.class).setup().get();
        RecyclerView insurance = listOf(activity, InSuranceFragment.class);
        RecyclerView road = listOf(activity, RoadFragment.class);
        // The two fragments load independently, so the wait lasts until both lists have two titled
        // rows.
        ApiTestSupport.await(() -> ServeTestSupport.column(insurance, R.id.tv_title).size() == 2
                && ServeTestSupport.column(road, R.id.tv_title).size() == 2);
        // The insurance list is compared by its phone column, while the road list is compared by
        // titles.
        assertEquals(Arrays.asList("12122高速救援", "122交通报警"), ServeTestSupport.column(insurance, R.id.tv_phone));
        assertEquals(Arrays.asList("道路清障救援", "高速拖车服务"), ServeTestSupport.column(road, R.id.tv_title));

        // The row itself is tapped, not a view inside it; confirmedDial then presses the dialog's
        // right button and asserts ACTION_DIAL.
        ServeTestSupport.row(road, R.id.tv_title, "道路清障救援").performClick();
        assertEquals("tel:96998", ServeTestSupport.confirmedDial(activity));
    }
}
