/*
 * Places the user at a fixed location in UserSession before each test and clears it after. The
 * outlet list is then checked for nearest-first order, row taps, the phone dial and the map. The
 * map test builds SiteMapActivity directly from a JSON outlet extra. Both tests check dialing by
 * confirming the call dialog and reading the dialer intent's number.
 */
package com.welmenix.etc.mvp.serve;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.serve.view.EtcNetworktListActivity;
import com.welmenix.etc.mvp.serve.view.SiteMapActivity;
import com.welmenix.etc.util.UserSession;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8/J9: the ETC service outlets nearest first, a row opens its map, the phone icon dials. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OutletsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // The location must be set before any screen is built, so that distances are measured from
        // it.
        AMapLocation here = new AMapLocation("test");
        here.setLatitude(23.1290);
        here.setLongitude(113.2660);
        UserSession.INSTANCE.setLocation(here);
    }

    @After
    public void tearDown() {
        // UserSession.INSTANCE is a shared singleton, so the location is cleared before the
        // backend stops to keep it out of other tests.
        UserSession.INSTANCE.setLocation(null);
        server.stop();
    }

    @Test
    public void theOutletsAreListedNearestFirstAndARowOpensItsMap() throws Exception {
        EtcNetworktListActivity activity = Robolectric.buildActivity(EtcNetworktListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.etc_network_list);
        // Five rows mark the outlet load as done.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.title).size() == 5);
        assertEquals(Arrays.asList("越秀营业厅", "天河营业厅", "白云营业厅", "番禺营业厅", "深圳南山营业厅"), ServeTestSupport.column(list, R.id.title));
        // Distances are shown with two decimals and rise down the list, matching the title order
        // above.
        assertEquals(Arrays.asList("0.00km", "6.05km", "6.80km", "24.53km", "95.48km"), ServeTestSupport.column(list, R.id.distance));

        // Tapping the phone icon inside the row dials, and only a tap on the row itself opens the
        // map.
        ServeTestSupport.row(list, R.id.title, "天河营业厅").findViewById(R.id.tel).performClick();
        assertEquals("tel:020-11111111", ServeTestSupport.confirmedDial(activity));

        ServeTestSupport.row(list, R.id.title, "天河营业厅").performClick();
        // The map intent carries the outlet under the SiteMap extra, and here it is checked only
        // for the outlet name.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("SiteMap").contains("天河营业厅"));
    }

    @Test
    public void theMapShowsTheChosenOutletAndContactDialsIt() throws Exception {
        // One outlet as a JSON string, with its coordinates and distance written as strings.
        String outlet = "{\"networkname\":\"天河营业厅\",\"addr\":\"广州市天河区天河路1号\",\"phone\":\"020-11111111\","
                + "\"longitudo\":\"113.3245\",\"latitude\":\"23.137\",\"distance\":\"6.05\"}";
        Intent intent = new Intent().putExtra("SiteMap", outlet);
        SiteMapActivity activity = Robolectric.buildActivity(SiteMapActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_site_name);
        // The name is filled in asynchronously; contentEquals compares it with the view's
        // CharSequence without converting it.
        ApiTestSupport.await(() -> "天河营业厅".contentEquals(name.getText()));
        assertEquals("广州市天河区天河路1号", ((TextView) activity.findViewById(R.id.tv_site_address)).getText().toString());

        activity.findViewById(R.id.bt_contact).performClick();
        assertEquals("tel:020-11111111", ServeTestSupport.confirmedDial(activity));
    }
}
