/*
 * Covers the ETC order detail, cancelling an order, the change-order link and the loan detail,
 * each against a backend with the seeded user signed in. The tests load each screen, wait for a
 * known text to appear, and then assert on the views. Some tests also read or seed the server's
 * per-user data kept in extra. A new signed-in server is created before each test and stopped
 * after it.
 */
package com.welmenix.etc.mvp.serve;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.etc.view.EtcOrderDetailActivity;
import com.welmenix.etc.mvp.etc.view.LoanDetailActivity;
import com.welmenix.etc.mvp.view.WebActivity;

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
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.mvp.serve.ServeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J14/J15: the ETC application orders (status, cancel, logistics) and the loan detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EtcOrderTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // startSignedIn starts the backend and signs in the seeded user, whose extra data the
        // tests read and change.
        server = ServeTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cancellingAnOrderShowsTheNextOneWithItsLogistics() throws Exception {
        EtcOrderDetailActivity activity = Robolectric.buildActivity(EtcOrderDetailActivity.class).setup().get();
        // Order data loads asynchronously; the name field being filled marks the load as done.
        ApiTestSupport.await(() -> "张三".equals(text(activity, R.id.name)));
        assertEquals("审核通过，请耐心等待发货~", text(activity, R.id.examine_text));
        assertEquals("广东省广州市天河区广州市天河区天河路1号", text(activity, R.id.address));

        RecyclerView orders = activity.findViewById(R.id.etc_list);
        // The cancel button belongs to the row with that plate, and the dialog that follows must
        // be confirmed.
        ServeTestSupport.row(orders, R.id.car_plate, "粤A·12345").findViewById(R.id.cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        // After the cancel, the screen shows the next order, whose express number appears only
        // once the reload ends.
        ApiTestSupport.await(() -> text(activity, R.id.express_number).contains("SF100200300"));
        assertEquals(Arrays.asList("配送方式：顺丰速运", "快递单号：SF100200300"),
                Arrays.asList(text(activity, R.id.express_compony), text(activity, R.id.express_number)));
        // Only the other order's plate is left in the list.
        assertEquals(Arrays.asList("粤A·67890"), ServeTestSupport.column(orders, R.id.car_plate));

        // Reads the server's own copy of the seeded user's orders to check that the cancel reached
        // it, not only the screen.
        List<Map<String, Object>> kept = (List<Map<String, Object>>) server.users.get("13800000001").extra.get("etcOrders");
        assertEquals("5", kept.get(0).get("checkstatus"));

        // The copy control puts the express number on the system clipboard, read back through
        // ClipboardManager.
        activity.findViewById(R.id.click_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF100200300", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anOrderOpenToChangeOpensItsChangePageOnTheH5Host() throws Exception {
        EtcOrderDetailActivity activity = Robolectric.buildActivity(EtcOrderDetailActivity.class).setup().get();
        ApiTestSupport.await(() -> "张三".equals(text(activity, R.id.name)));
        // The change button is visible for this order, so it can be clicked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_order_btn).getVisibility());

        activity.findViewById(R.id.update_order_btn).performClick();
        // The change page is started for a result, and the next assertions check its intent and
        // request code.
        ShadowActivity.IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), change.intent.getComponent().getClassName());
        // The URL is built from the server's root URL plus the H5 change path and the order's
        // listno.
        assertEquals(server.rootUrl() + "etc-h5/#/proceedeal/OrderModifyCommit?listno=L20261120001", change.intent.getStringExtra("url"));
        assertEquals(110, change.requestCode);
    }

    @Test
    public void theLoanDetailShowsTheUsersCreditLine() throws Exception {
        // hydmoney is seeded before the activity is built, so the first load already sees it.
        server.users.get("13800000001").extra.put("hydmoney", "50000");
        LoanDetailActivity activity = Robolectric.buildActivity(LoanDetailActivity.class).setup().get();
        ApiTestSupport.await(() -> text(activity, R.id.tv_lines).contains("50000"));
        // The exact label, two spaces after the colon included, is checked once the amount has
        // appeared.
        assertEquals("额度:  50000 元", text(activity, R.id.tv_lines));
    }
}
