/*
 * Signs in a new owner whose only vehicle is his own passenger car, then binds two associated
 * users to that plate through EtcApi. The bind helper counts successful callbacks in the shared
 * bound field. The test opens my vehicles and follows the captured intent to the associated-user
 * screen, where it unbinds one user. It then hands that screen's result code back to my vehicles
 * by hand. The server is created inside the test rather than in a @Before method, and tearDown
 * stops it.
 */
package com.welmenix.etc.mvp.presenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseModel;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.view.AssociatedUserActivity;
import com.welmenix.etc.mvp.view.EtcListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Associated users of a vehicle, from its row in my vehicles: two users bound to the owner's
 * vehicle are drawn on the associated-user screen, one is unbound there, and the vehicle's row
 * counts the one left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AssociatePresenterTest {
    /**
     * Assigned in the test itself, so tearDown only works once the test has started the backend.
     */
    private BackendServer server;
    /**
     * Counts bind requests whose onSuccess ran; bind waits on it so each request finishes before
     * the next starts.
     */
    private int bound;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Binds name and mobi as an associated user of the owner's plate, with plate colour "0", and
     * returns only after the success callback has run.
     */
    private void bind(String name, String mobi) throws Exception {
        Map<String, String> bind = new HashMap<>();
        bind.put("platenum", "粤B12345");
        bind.put("platecolor", "0");
        bind.put("peoplename", name);
        bind.put("mobi", mobi);
        // The lambda below needs an effectively final value, and bound keeps changing; on the
        // first call before is 0 and the wait ends at 1, on the second 1 and 2.
        int before = bound;
        // Only onSuccess is overridden, so a failed bind never raises bound and the wait below is
        // never satisfied.
        EtcApi.bindEtcAssociatedUser(RuntimeEnvironment.getApplication(), bind, new ResponseCallback<BaseModel<Object>>() {
            @Override
            public void onSuccess(BaseModel<Object> data) {
                bound++;
            }
        });
        ApiTestSupport.await(() -> bound == before + 1);
    }

    @Test
    public void boundUsersAreDrawnThenOneIsUnbound() throws Exception {
        server = ApiTestSupport.startBackend();
        // a passenger car of his own, as one he added (official cars have no associated users)
        BackendServer.User owner = server.newUser("13900000021");
        // A LinkedHashMap keeps the fields in the order listed.
        Map<String, Object> vehicle = new LinkedHashMap<>();
        for (String[] field : new String[][]{{"platenum", "粤B12345"}, {"platecolor", "0"}, {"vehicletype", "2"},
                {"bindstatus", "0"}, {"cardtype", ""}, {"bankcardno", ""}, {"isself", "1"}, {"bindnum", "1"}}) {
            vehicle.put(field[0], field[1]);
        }
        // The list is wrapped in an ArrayList so it can be changed, which
        // Collections.singletonList cannot.
        owner.extra.put("vehicles", new ArrayList<>(Collections.singletonList(vehicle)));
        // The owner is signed in before any bind call is made.
        ApiTestSupport.signIn(server, owner);
        // Each associate is a newly created server user; only its mobi goes into the bind request.
        bind("李四", server.newUser("13900000022").mobi);
        bind("李华", server.newUser("13900000023").mobi);

        EtcListActivity list = Robolectric.buildActivity(EtcListActivity.class).setup().get();
        RecyclerView cars = list.findViewById(R.id.rv_car);
        // Vehicles load asynchronously, so the test waits for the single row before reading it.
        ApiTestSupport.await(() -> cars.getAdapter().getItemCount() == 1);
        // With one vehicle the column holds one entry, and its count of 2 comes from the two binds
        // above.
        assertEquals("[关联用户(2)]", ServeTestSupport.column(cars, R.id.tv_associate).toString());
        ServeTestSupport.row(cars, R.id.tv_associate, "关联用户(2)").findViewById(R.id.ll_associate).performClick();
        // The tap starts the associated-user screen for a result; the captured intent both builds
        // that screen and later delivers its result.
        Intent toUsers = shadowOf(list).getNextStartedActivityForResult().intent;
        AssociatedUserActivity users = Robolectric.buildActivity(AssociatedUserActivity.class, toUsers).setup().get();
        RecyclerView rows = users.findViewById(R.id.rv_associate_list);
        TextView count = users.findViewById(R.id.tv_num);
        // The count text is filled in after the list loads, so it is awaited rather than asserted
        // at once.
        ApiTestSupport.await(() -> "共2名关联用户".equals(count.getText().toString()));

        // the owner's own row is left out; both associates are drawn, not the network-error view
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.VISIBLE, users.findViewById(R.id.refresh_layout).getVisibility());
        assertEquals(View.GONE, users.findViewById(R.id.load_view).getVisibility());
        assertEquals("[李四, 李华]", ServeTestSupport.column(rows, R.id.tv_name).toString());

        // Clears earlier toasts so that the final count covers only the unbind.
        ShadowToast.reset();
        ServeTestSupport.row(rows, R.id.tv_name, "李四").findViewById(R.id.tv_unbind).performClick();
        // The unbind first asks for confirmation; the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        // Both the toast and the row count dropping from 2 to 1 must be seen before the remaining
        // row is checked.
        ApiTestSupport.await(() -> "解绑成功".equals(AccountTestSupport.toast()) && rows.getAdapter().getItemCount() == 1);
        assertEquals("[李华]", ServeTestSupport.column(rows, R.id.tv_name).toString());
        assertEquals("共1名关联用户", count.getText().toString());

        // back on my vehicles, which reloads for the unbind's result
        assertEquals(1, shadowOf(users).getResultCode());
        // The two activities were built separately, so the result code is passed to the list by
        // hand with the original intent.
        shadowOf(list).receiveResult(toUsers, shadowOf(users).getResultCode(), null);
        // The list reloads after the result, so the new count is awaited before the exact
        // assertion.
        ApiTestSupport.await(() -> ServeTestSupport.column(cars, R.id.tv_associate).contains("关联用户(1)"));
        assertEquals("[关联用户(1)]", ServeTestSupport.column(cars, R.id.tv_associate).toString());
        // the unbind said only that it succeeded (no "解绑失败" after it)
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
