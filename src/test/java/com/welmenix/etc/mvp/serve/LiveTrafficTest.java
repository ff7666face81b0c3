/*
 * Seeds the signed-in user's followed highways and opens live traffic. A row tap starts the detail
 * screen with the road's code and name. That intent builds the detail screen, whose announcement
 * rows open a share dialog. With no followed road, the empty row's add button starts the highway
 * list for a result.
 */
package com.welmenix.etc.mvp.serve;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.serve.view.HighWayListActivity;
import com.welmenix.etc.mvp.serve.view.LiveTrafficActivity;
import com.welmenix.etc.mvp.serve.view.LiveTrafficDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1/J2: live traffic of the followed highways, a road's announcements and their share card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LiveTrafficTest {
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
    public void aFollowedRoadsTrafficOpensItsAnnouncementsAndShareCard() throws Exception {
        // A code-to-name map under highwayAttentions, put on the server before the screen is built
        // so the first load includes it.
        Map<String, String> followed = new LinkedHashMap<>();
        followed.put("G15", "沈海高速");
        server.users.get("13800000001").extra.put("highwayAttentions", followed);
        LiveTrafficActivity live = Robolectric.buildActivity(LiveTrafficActivity.class).setup().get();
        RecyclerView list = live.findViewById(R.id.rv_live_traffic);
        // One row is expected, one for each followed highway.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_highway_name).size() == 1);
        assertEquals(Collections.singletonList("沈海高速"), ServeTestSupport.column(list, R.id.tv_highway_name));

        ServeTestSupport.row(list, R.id.tv_highway_name, "沈海高速").performClick();
        // The row tap starts the detail screen directly, carrying the code and name as extras.
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(Arrays.asList("G15", "沈海高速"), Arrays.asList(intent.getStringExtra("code"), intent.getStringExtra("name")));

        // The detail screen is built from the captured intent, so it gets the same extras.
        LiveTrafficDetailActivity detail = Robolectric.buildActivity(LiveTrafficDetailActivity.class, intent).setup().get();
        RecyclerView notes = detail.findViewById(R.id.rv_high_way);
        // Announcements load after the screen opens; the first non-empty column marks the end of
        // loading.
        ApiTestSupport.await(() -> !ServeTestSupport.column(notes, R.id.tv_highway_detail).isEmpty());
        assertEquals(Collections.singletonList("G15沈海高速深圳段车流量大，通行缓慢"), ServeTestSupport.column(notes, R.id.tv_highway_detail));
        assertEquals("G15", ((TextView) detail.findViewById(R.id.tv_traffic_code)).getText().toString());

        // The share icon inside the announcement row opens a dialog holding the time.
        ServeTestSupport.row(notes, R.id.tv_highway_detail, "G15沈海高速深圳段车流量大，通行缓慢").findViewById(R.id.iv_share).performClick();
        TextView time = ShadowDialog.getLatestDialog().findViewById(R.id.tv_highway_time);
        // Only the end of the time text is checked, so any prefix is accepted; the message
        // argument shows the actual text on failure.
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("12-16 09:10"));
    }

    @Test
    public void withNoFollowedRoadTheEmptyViewLeadsToTheHighwayList() throws Exception {
        // No highwayAttentions are put in this test, so the list shows a single empty row.
        LiveTrafficActivity live = Robolectric.buildActivity(LiveTrafficActivity.class).setup().get();
        RecyclerView list = live.findViewById(R.id.rv_live_traffic);
        ApiTestSupport.await(() -> !ServeTestSupport.column(list, R.id.tv_empty).isEmpty());
        assertEquals(Collections.singletonList("暂无关注的高速公路~"), ServeTestSupport.column(list, R.id.tv_empty));

        // The add button sits inside the empty row; it starts the highway list with request code
        // 100.
        ServeTestSupport.row(list, R.id.tv_empty, "暂无关注的高速公路~").findViewById(R.id.tv_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(HighWayListActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(100, add.requestCode);
    }
}
