/*
 * Drives the service tab and the screens it opens under Robolectric, against a local backend that
 * is started fresh and signed into with a seeded user before each test. Each test builds its
 * activities directly and polls with ApiTestSupport.await until asynchronous loads land, then
 * reads row texts through the ServeTestSupport helpers. One test opens the tab from MainActivity
 * and checks that each entry starts the right screen. The others cover the violation query form
 * and its first result page, and the hotline list that the user's province either pre-expands or
 * leaves folded.
 */
package com.welmenix.etc.mvp.serve;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.navigation.view.ServiceFragment;
import com.welmenix.etc.mvp.serve.model.ViolationRequest;
import com.welmenix.etc.mvp.serve.view.EmegencyCallActivity;
import com.welmenix.etc.mvp.serve.view.HighHotLineHotLineListActivity;
import com.welmenix.etc.mvp.serve.view.HighWayListActivity;
import com.welmenix.etc.mvp.serve.view.LiveTrafficActivity;
import com.welmenix.etc.mvp.serve.view.ViolationQueryActivity;
import com.welmenix.etc.mvp.serve.view.ViolationResultActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The service tab: its road-info ticker and entries, the violation query form, the hotlines by province. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
    /**
     * Receives the app's requests for the length of one test; setUp creates it and tearDown stops
     * it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // The seeded user is looked up by phone in server.users, so every request in these tests
        // runs in an authenticated session.
        ApiTestSupport.signIn(server, server.users.get("13800000001"));
    }

    @After
    public void tearDown() {
        // UserSession is a shared singleton, so a province set by one test would otherwise
        // pre-expand the hotline list in later tests.
        UserSession.INSTANCE.setLocation(null);
        server.stop();
    }

    @Test
    public void theTabShowsTheRoadTickerAndEachEntryOpensItsScreen() throws Exception {
        // setup() takes the activity through create, start and resume, which is where the
        // presenter starts loading the carousel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the carousel loaded before the tab is first opened shows on it
        ApiTestSupport.await(() -> main.getPresenter().highItems.size() == 3);
        ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getTabView(1).performClick();
        // The fragment is found by its tag, which is the tab title, and it only exists after the
        // tab click above.
        ServiceFragment tab = (ServiceFragment) main.getSupportFragmentManager().findFragmentByTag("服务");
        ViewFlipper ticker = tab.getView().findViewById(R.id.vf_road_info);
        // The three ticker children are the three carousel items awaited above, one view per item.
        assertEquals(3, ticker.getChildCount());
        assertEquals("[京港澳高速G4]G4京港澳高速广州段施工，右侧车道封闭",
                ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_messages)).getText().toString());

        // Each call consumes one started intent, so the loop runs until the queue is empty and
        // only intents started by the clicks below remain.
        while (ServeTestSupport.nextScreenName(main) != null) {
            // screens started while Main set up
        }
        // entries and screens are parallel arrays, so entry i must start screen i; for example, i
        // = 2 clicks tv_violation_query and expects ViolationQueryActivity.
        int[] entries = {R.id.vf_road_info, R.id.tv_high_way_list, R.id.tv_violation_query, R.id.tv_emergency_call, R.id.tv_high_hot_line};
        Class<?>[] screens = {LiveTrafficActivity.class, HighWayListActivity.class, ViolationQueryActivity.class,
                EmegencyCallActivity.class, HighHotLineHotLineListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tab.getView().findViewById(entries[i]).performClick();
            // The check runs right after each click, so a single stray intent would shift every
            // later comparison by one.
            assertEquals(screens[i].getName(), ServeTestSupport.nextScreenName(main));
        }
    }

    @Test
    public void theViolationQueryNeedsAPlateAndOpensItsResults() throws Exception {
        ViolationQueryActivity query = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
        // With the plate field still empty, the click only shows a toast and starts nothing.
        query.findViewById(R.id.btn_query).performClick();
        ApiTestSupport.await(() -> AccountTestSupport.toast() != null);
        assertEquals("请输入车牌号", AccountTestSupport.toast());
        assertEquals(null, shadowOf(query).getNextStartedActivity());

        ((EditText) query.findViewById(R.id.et_plate_num)).setText("粤A12345");
        ((EditText) query.findViewById(R.id.et_vehicle_type)).setText("02");
        query.findViewById(R.id.btn_query).performClick();
        // The intent is read without waiting, so the query screen must start the result screen
        // synchronously on the click.
        Intent intent = shadowOf(query).getNextStartedActivity();
        ViolationRequest request = (ViolationRequest) intent.getSerializableExtra("violationRequest");
        // The request carries the plate and type as typed, with page number "1" for the first
        // page.
        assertEquals(Arrays.asList("粤A12345", "02", "1"), Arrays.asList(request.getVehiclenum(), request.getVehicletype(), request.getPageNo()));
        // The result screen is built from the captured intent, so it queries with exactly what the
        // query screen sent.
        ViolationResultActivity result = Robolectric.buildActivity(ViolationResultActivity.class, intent).setup().get();
        RecyclerView list = result.findViewById(R.id.recylerview);
        // This plate has more violations than one page holds, so the first load stops at 20 rows.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_act).size() == 20);
        assertEquals(20, ServeTestSupport.column(list, R.id.tv_act).size());
    }

    @Test
    public void theHotlinesOfTheUsersProvinceArePreExpandedAndARowDials() throws Exception {
        AMapLocation here = new AMapLocation("test");
        here.setProvince("广东省");
        // With a province known, only that province's row is listed and it starts expanded.
        UserSession.INSTANCE.setLocation(here);
        HighHotLineHotLineListActivity activity = Robolectric.buildActivity(HighHotLineHotLineListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The two title rows are the numbers under the expanded province.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("广东"), ServeTestSupport.column(list, R.id.tv_city_name));
        // subList(1, 2) takes the second phone row on its own.
        assertEquals(Arrays.asList("12122 道路救援"), ServeTestSupport.column(list, R.id.tv_tel_phone).subList(1, 2));

        // The dial target comes from the tapped row, so the expected address is tel: followed by
        // that row's number.
        ServeTestSupport.row(list, R.id.tv_title, "广东高速救援").performClick();
        assertEquals("tel:12122", ServeTestSupport.confirmedDial(activity));

        // a tap on the province row folds its numbers away
        ServeTestSupport.row(list, R.id.tv_city_name, "广东").performClick();
        // Folding takes effect asynchronously, so the test waits until no number rows remain.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_title).isEmpty());
        assertEquals(0, ServeTestSupport.column(list, R.id.tv_title).size());
    }

    @Test
    public void withNoKnownLocationEveryProvinceIsListedFoldedAndATapUnfoldsIt() throws Exception {
        // No location is set here because tearDown clears it, so the screen has no province to
        // pre-expand.
        HighHotLineHotLineListActivity activity = Robolectric.buildActivity(HighHotLineHotLineListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_city_name).size() == 2);
        // Both provinces are listed, in the order 广东 then 江苏, and no number rows are shown until
        // one is tapped.
        assertEquals(Arrays.asList("广东", "江苏"), ServeTestSupport.column(list, R.id.tv_city_name));
        assertEquals(0, ServeTestSupport.column(list, R.id.tv_title).size());

        ServeTestSupport.row(list, R.id.tv_city_name, "江苏").performClick();
        // Unfolding 江苏 shows only its own single number.
        ApiTestSupport.await(() -> !ServeTestSupport.column(list, R.id.tv_title).isEmpty());
        assertEquals(Arrays.asList("江苏高速客服"), ServeTestSupport.column(list, R.id.tv_title));
    }
}
