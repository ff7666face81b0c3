/*
 * Exercises OutCarActivity against a local backend whose signed-in user 13800000001 is given
 * realtype 1 and a "vehicles" list of map records in its extra map. The first test leaves isagree
 * unset, so the agreement dialog appears and is accepted. It then takes the car out and brings it
 * back, checking both the backend record's usevehflag and the swap between the out and complete
 * buttons. The other tests preset the agreement through driverWhoAgreed and cover an empty vehicle
 * list and a card dialog that follows the chosen plate. Each test starts its own backend, and
 * tearDown stops it.
 */
package com.welmenix.etc.mvp.view;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Official car use: the driver agreement accepted, then the official vehicle taken out and brought back. */
@RunWith(RobolectricTestRunner.class)
public class OutCarTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDriverAcceptsTheAgreementThenTakesTheCarOutAndBringsItBack() throws Exception {
        server = ApiTestSupport.startBackend();
        BackendServer.User user = server.users.get("13800000001");
        user.realtype = 1;
        // The map is kept so the test can watch the backend change its usevehflag; bindstatus "1"
        // with a card number makes the account show as bound.
        Map<String, Object> car = car("粤A12345", "1", "6217000010001234");
        user.extra.put("vehicles", new ArrayList<>(Collections.singletonList(car)));
        ApiTestSupport.signIn(server, user);
        OutCarActivity screen = Robolectric.buildActivity(OutCarActivity.class).setup().get();
        // Waits until the latest dialog holds tv_go_recharge, the button clicked below to accept.
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_recharge) != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement text is expected to include the user's name.
        assertTrue(((TextView) agreement.findViewById(R.id.tv_hint_content)).getText().toString().contains("张三"));
        agreement.findViewById(R.id.tv_go_recharge).performClick();
        TextView plate = screen.findViewById(R.id.tv_plate_number);
        // Accepting writes isagree "1" into the backend user's extra map, and the plate is
        // displayed with a dot after the first two characters, e.g. 粤A12345 becomes 粤A·12345.
        ApiTestSupport.await(() -> "1".equals(user.extra.get("isagree")) && "粤A·12345".equals(plate.getText().toString()));
        assertEquals("粤A·12345", plate.getText().toString());
        // The stored card 6217000010001234 is shown as its first four digits, six asterisks and
        // its last four digits.
        assertEquals("6217 ****** 1234", ((TextView) screen.findViewById(R.id.tv_bind_bank_account)).getText().toString());

        View out = screen.findViewById(R.id.bt_out_car);
        assertTrue(out.isEnabled());
        out.performClick();
        // Taking the car out sets the backend record's usevehflag to "1". The wait also covers the
        // out button being hidden, so the visibility checks below are settled.
        ApiTestSupport.await(() -> "1".equals(car.get("usevehflag")) && out.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_complete_out_car).getVisibility());
        assertEquals(View.GONE, out.getVisibility());

        screen.findViewById(R.id.bt_complete_out_car).performClick();
        // Completing goes through a confirmation dialog's tv_finish button; afterwards usevehflag
        // returns to "0" and the two buttons swap back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        ApiTestSupport.await(() -> "0".equals(car.get("usevehflag")) && out.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, out.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bt_complete_out_car).getVisibility());
    }

    @Test
    public void withoutAPlateThereIsNoAccountToChange() throws Exception {
        // With an empty vehicle list, the screen shows ll_empty and hides the account-change row.
        BackendServer.User user = driverWhoAgreed(new ArrayList<>());
        ApiTestSupport.signIn(server, user);
        OutCarActivity screen = Robolectric.buildActivity(OutCarActivity.class).setup().get();
        ApiTestSupport.await(() -> screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_change_account).getVisibility());
    }

    /** A real-named driver who has accepted the agreement, with these vehicles, on a fresh backend. */
    private BackendServer.User driverWhoAgreed(List<Object> vehicles) throws Exception {
        // This helper starts the backend and sets the field, so it must be the first thing any
        // test using it calls.
        server = ApiTestSupport.startBackend();
        BackendServer.User user = server.users.get("13800000001");
        user.realtype = 1;
        user.extra.put("isagree", "1");
        user.extra.put("vehicles", vehicles);
        return user;
    }

    /**
     * Builds a vehicle record in the backend's shape. Every car starts not out (usevehflag "0")
     * and as the user's own (isself "1"). The LinkedHashMap keeps the fields in the order listed.
     */
    private static Map<String, Object> car(String plate, String bindStatus, String bankCardNo) {
        Map<String, Object> car = new LinkedHashMap<>();
        // Keys and values alternate, so the array length must stay even; the loop reads it in
        // pairs.
        String[] fields = {"platenum", plate, "platecolor", "0", "cartype", "1", "bindstatus", bindStatus, "bankcardno", bankCardNo,
                "cardtype", "1", "usevehflag", "0", "etccardId", "", "obuid", "", "vehicletype", "1", "isself", "1", "bindnum", "0"};
        for (int i = 0; i < fields.length; i += 2) {
            car.put(fields[i], fields[i + 1]);
        }
        return car;
    }

    @Test
    public void theCardDialogShowsThePlateChosenSinceItLastOpened() throws Exception {
        // Two unbound vehicles (bindstatus "2", no card number) and one card in the user's "cards"
        // list.
        BackendServer.User user = driverWhoAgreed(new ArrayList<>(Arrays.asList(car("粤A12345", "2", ""), car("粤B67890", "2", ""))));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardno", "6222020000001111");
        card.put("cardtype", "1");
        card.put("bankid", "003");
        user.extra.put("cards", new ArrayList<>(Collections.singletonList(card)));
        ApiTestSupport.signIn(server, user);
        OutCarActivity screen = Robolectric.buildActivity(OutCarActivity.class).setup().get();
        TextView plate = screen.findViewById(R.id.tv_plate_number);
        ApiTestSupport.await(() -> "粤A·12345".equals(plate.getText().toString()));
        screen.findViewById(R.id.tv_bind_bank_account).performClick();
        Dialog cards = ShadowDialog.getLatestDialog();
        // The card dialog names the current plate without the dot and in parentheses.
        assertEquals("(粤A12345)", ((TextView) cards.findViewById(R.id.tv_count)).getText().toString());
        // Dismissed so that the next getLatestDialog returns the plate picker rather than this
        // dialog.
        cards.dismiss();

        plate.performClick();
        RecyclerView plates = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bank_card_list);
        // Measuring and laying out the list creates its child rows; without this, getChildAt(1),
        // the second plate, would be null.
        plates.measure(0, 0);
        plates.layout(0, 0, 1080, 2000);
        plates.getChildAt(1).performClick();
        assertEquals("粤B·67890", plate.getText().toString());
        screen.findViewById(R.id.tv_bind_bank_account).performClick();
        // Reads the same Dialog object as before, so this relies on the screen reopening that
        // instance and refreshing its plate.
        assertEquals("(粤B67890)", ((TextView) cards.findViewById(R.id.tv_count)).getText().toString());
    }
}
