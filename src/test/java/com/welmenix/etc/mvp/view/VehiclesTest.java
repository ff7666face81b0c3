/*
 * Drives the vehicle list screen, EtcListActivity, and the screens it opens against a local
 * backend; user 13800000001 is real-named and signed in before each test. Robolectric only records
 * started activities, so each follow-on screen is built by hand from the recorded intent, and
 * results are passed back with receiveResult. serverVehicles reads the backend's own vehicle list
 * to check what each action stored. The first test adds a vehicle by SMS code, opens its
 * associated users and deletes it; the second binds a card to a vehicle from its row.
 */
package com.welmenix.etc.mvp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.base.view.BaseSendCodeActivity;
import com.welmenix.etc.mvp.serve.ServeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My vehicles: the list, a vehicle added with an SMS code sent to the user's phone, a vehicle deleted, a card bound to one. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {
    private BackendServer server;
    /**
     * This is the backend's own user object, so changes the backend makes to its extra map show up
     * here.
     */
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.users.get("13800000001");
        user.realtype = 1;
        ApiTestSupport.signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> serverVehicles() {
        return (List<Map<String, Object>>) user.extra.get("vehicles");
    }

    @Test
    public void aVehicleIsAddedBySmsCodeThenDeleted() throws Exception {
        EtcListActivity list = Robolectric.buildActivity(EtcListActivity.class).setup().get();
        RecyclerView cars = list.findViewById(R.id.rv_car);
        // The backend starts this user with a single vehicle, 粤A12345.
        ApiTestSupport.await(() -> cars.getAdapter().getItemCount() == 1);
        assertEquals("[粤A·12345]", ServeTestSupport.column(cars, R.id.tv_plate_number).toString());

        ((ViewGroup) list.findViewById(R.id.ll_right)).getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent. It is kept both to build the add screen and
        // to hand that screen's result back to the list later.
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        AddEtcCardActivity add = Robolectric.buildActivity(AddEtcCardActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.et_plate_number)).setText("粤b54321");
        // The plate is typed in lower case and later shows as 粤B·54321, so the screen upper-cases
        // it. The yellow choice ends up stored as platecolor "1".
        add.findViewById(R.id.rb_yellow).performClick();
        add.findViewById(R.id.bt_next_step).performClick();
        // peek waits without consuming the intent, which the next step takes.
        ApiTestSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Intent toCode = shadowOf(add).getNextStartedActivity();
        assertEquals(BaseSendCodeActivity.class.getName(), toCode.getComponent().getClassName());
        BaseSendCodeActivity code = Robolectric.buildActivity(BaseSendCodeActivity.class, toCode).setup().get();
        // The code screen sends an SMS to the user's mobile when it opens; the backend records the
        // code so the test can type it back.
        ApiTestSupport.await(() -> server.lastSmsCode(user.mobi) != null);
        ((EditText) code.findViewById(R.id.etCode)).setText(server.lastSmsCode(user.mobi));
        code.findViewById(R.id.btnLogin).performClick();
        ApiTestSupport.await(code::isFinishing);

        // The code screen's result goes to the add screen, which then sets result code 1. Passing
        // that code to the list makes it reload with two rows.
        shadowOf(add).receiveResult(toCode, shadowOf(code).getResultCode(), null);
        assertEquals(1, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(toAdd, 1, null);
        ApiTestSupport.await(() -> cars.getAdapter().getItemCount() == 2);
        assertEquals("1", serverVehicles().get(1).get("platecolor"));
        assertEquals("[粤A·12345, 粤B·54321]", ServeTestSupport.column(cars, R.id.tv_plate_number).toString());

        // the added vehicle is the user's own: its row opens its associated users (none yet, the owner's own row left out)
        View associate = ServeTestSupport.row(cars, R.id.tv_plate_number, "粤B·54321").findViewById(R.id.ll_associate);
        assertEquals(View.VISIBLE, associate.getVisibility());
        associate.performClick();
        // The association screen is started for a result, with the plate passed without its dot as
        // "platenum".
        Intent toUsers = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("粤B54321", toUsers.getStringExtra("platenum"));
        AssociatedUserActivity users = Robolectric.buildActivity(AssociatedUserActivity.class, toUsers).setup().get();
        ArrayList<View> none = new ArrayList<>();
        // findViewsWithText appends to none on every poll, and polls before the text appears add
        // nothing, so a single match is expected once it shows.
        ApiTestSupport.await(() -> {
            users.findViewById(R.id.load_view).findViewsWithText(none, "没有关联用户", View.FIND_VIEWS_WITH_TEXT);
            return !none.isEmpty();
        });
        assertEquals(1, none.size());

        ServeTestSupport.row(cars, R.id.tv_plate_number, "粤B·54321").findViewById(R.id.iv_delete).performClick();
        // Deletion is confirmed through the dialog's tv_right_btn, after which the backend list is
        // back to one vehicle.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        ApiTestSupport.await(() -> cars.getAdapter().getItemCount() == 1);
        assertEquals("[粤A·12345]", ServeTestSupport.column(cars, R.id.tv_plate_number).toString());
        assertEquals(1, serverVehicles().size());
    }

    @Test
    public void aBankCardIsBoundToAVehicleFromItsRow() throws Exception {
        // Card fields in key/value pairs, read two at a time like car() in OutCarTest. The card
        // number is the one the bind dialog shows masked below.
        Map<String, Object> card = new LinkedHashMap<>();
        String[] fields = {"cardno", "6217000010001234", "cardname", "张三", "cardtype", "1", "cardphone", "13800000001",
                "defaultflag", "1", "bankid", "104", "limitamt", "50000", "iswallet", "0"};
        for (int i = 0; i < fields.length; i += 2) {
            card.put(fields[i], fields[i + 1]);
        }
        user.extra.put("cards", new ArrayList<>(Collections.singletonList(card)));
        EtcListActivity list = Robolectric.buildActivity(EtcListActivity.class).setup().get();
        RecyclerView cars = list.findViewById(R.id.rv_car);
        ApiTestSupport.await(() -> cars.getAdapter().getItemCount() == 1);
        // An unbound vehicle's row offers "去绑定 >".
        assertEquals("[去绑定 >]", ServeTestSupport.column(cars, R.id.tv_bind).toString());

        ServeTestSupport.row(cars, R.id.tv_plate_number, "粤A·12345").findViewById(R.id.tv_bind).performClick();
        // Waits for the dialog that lists bank cards, not just any latest dialog.
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_bank_card_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_bank_card_list);
        ServeTestSupport.row(rows, R.id.tv_card_num, "6217 ****** 1234").performClick();
        dialog.findViewById(R.id.btn_bank_card_bind).performClick();
        // Binding sets the backend vehicle's bindstatus to "1" and stores the card number there,
        // and the row's label switches to "换绑 >".
        ApiTestSupport.await(() -> "1".equals(serverVehicles().get(0).get("bindstatus")) && ServeTestSupport.column(cars, R.id.tv_bind).contains("换绑 >"));
        assertEquals("6217000010001234", serverVehicles().get(0).get("bankcardno"));
        // Runs main-looper tasks delayed by up to one second, so nothing pending is left to change
        // the row before the final checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[换绑 >]", ServeTestSupport.column(cars, R.id.tv_bind).toString());
        // After binding, the row shows only the card's last four digits.
        assertEquals("[**** 1234]", ServeTestSupport.column(cars, R.id.tv_num).toString());
    }
}
