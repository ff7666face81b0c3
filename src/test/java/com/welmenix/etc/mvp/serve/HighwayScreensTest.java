/*
 * Drives the highway screens against a backend with the seeded user signed in. They are the full
 * list, where a highway is followed, the followed-highways screen, where it is unfollowed, a
 * pull-down refresh of the list, and a name search. Each check waits for the list's rows to change
 * before asserting. The follow test depends on the follow reaching the server, because the second
 * screen loads its rows from there.
 */
package com.welmenix.etc.mvp.serve;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.base.view.smartrefreshlayout.api.RefreshState;
import com.welmenix.etc.mvp.serve.view.HighWayListActivity;
import com.welmenix.etc.mvp.serve.view.HighWaySearchActivity;
import com.welmenix.etc.mvp.serve.view.MyFocusHighWayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** J3-J5: all highways with follow/unfollow, my followed highways, search by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HighwayScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ServeTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void followingAHighwayFromTheListShowsItInMyFollowedHighways() throws Exception {
        HighWayListActivity all = Robolectric.buildActivity(HighWayListActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.rv_high_way);
        // The list loads asynchronously; four rows mark the load as done.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_highway_code).size() == 4);
        assertEquals(Arrays.asList("G4", "G15", "G94", "S15"), ServeTestSupport.column(list, R.id.tv_highway_code));

        // The follow control sits inside the row whose code is G15.
        ServeTestSupport.row(list, R.id.tv_highway_code, "G15").findViewById(R.id.tv_focus).performClick();
        // The wait ends as soon as any row shows the followed label.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_focus).contains("已关注"));
        // Only the second row changes; the order of rows is kept.
        assertEquals(Arrays.asList("+关注", "已关注", "+关注", "+关注"), ServeTestSupport.column(list, R.id.tv_focus));

        // A separate screen built afterwards can show G15 only if the follow was stored on the
        // server.
        MyFocusHighWayActivity mine = Robolectric.buildActivity(MyFocusHighWayActivity.class).setup().get();
        RecyclerView followed = mine.findViewById(R.id.rv_high_way);
        ApiTestSupport.await(() -> !ServeTestSupport.column(followed, R.id.tv_highway_code).isEmpty());
        assertEquals(Collections.singletonList("G15"), ServeTestSupport.column(followed, R.id.tv_highway_code));

        // unfollow from my list: the row turns back to "+关注" and the server forgets it
        ServeTestSupport.row(followed, R.id.tv_highway_code, "G15").findViewById(R.id.tv_focus).performClick();
        // After the unfollow the row stays in the list but its label turns back.
        ApiTestSupport.await(() -> ServeTestSupport.column(followed, R.id.tv_focus).contains("+关注"));
        assertEquals(Collections.singletonList("+关注"), ServeTestSupport.column(followed, R.id.tv_focus));
    }

    @Test
    public void aPullDownRefreshEndsTheRefreshAndKeepsOneCopyOfTheList() throws Exception {
        HighWayListActivity all = Robolectric.buildActivity(HighWayListActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.rv_high_way);
        SmartRefreshLayout pull = all.findViewById(R.id.pull_layout);
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_highway_code).size() == 4);

        // A drag from y 100 to 700 is downward, which triggers refresh; drag sends four moves of
        // 150 px each.
        ServeTestSupport.drag(pull, 100, 700);
        // The state is Refreshing right after the drag returns, before any reply arrives.
        assertEquals(RefreshState.Refreshing, pull.getState());
        // The refresh only ends when the reload finishes, so the test waits for None.
        ApiTestSupport.await(() -> pull.getState() == RefreshState.None);
        assertEquals(RefreshState.None, pull.getState());
        // Still four codes, not eight, so the reload replaced the rows rather than appending to
        // them.
        assertEquals(Arrays.asList("G4", "G15", "G94", "S15"), ServeTestSupport.column(list, R.id.tv_highway_code));
    }

    @Test
    public void searchingByNameListsTheMatchingHighways() throws Exception {
        HighWaySearchActivity search = Robolectric.buildActivity(HighWaySearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_list);
        ((AppCompatEditText) search.findViewById(R.id.edit_view)).setText("沈海");
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_highway_code).size() == 2);
        // Both matches are listed in this order.
        assertEquals(Arrays.asList("G15", "S15"), ServeTestSupport.column(list, R.id.tv_highway_code));
    }
}
