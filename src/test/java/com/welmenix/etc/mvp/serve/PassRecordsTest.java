/*
 * Checks the pass-records screen with a signed-in user. Records are grouped under month headers,
 * and a header's bill button opens the month bill. A header tap opens a month picker that narrows
 * the list to one month. Both tests open the screen through open, which waits for all five
 * records. The picker test changes the server's passRecords catalogue before opening.
 */
package com.welmenix.etc.mvp.serve;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.traffic.view.MonthBillActivity;
import com.welmenix.etc.mvp.traffic.view.NewPassHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static com.welmenix.etc.mvp.serve.ServeTestSupport.column;
import static com.welmenix.etc.mvp.serve.ServeTestSupport.row;
import static com.welmenix.etc.mvp.serve.ServeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J11/J12: a plate's pass records under monthly headers, the month picker, and the month bill. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PassRecordsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ServeTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the pass-records screen with the given intent and returns it once five start
     * addresses are shown, the baseline both tests rely on.
     */
    private static NewPassHistoryActivity open(Intent intent) throws Exception {
        NewPassHistoryActivity activity = Robolectric.buildActivity(NewPassHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        ApiTestSupport.await(() -> column(list, R.id.tv_start_addr).size() == 5);
        return activity;
    }

    @Test
    public void theUsersRecordsComeUnderTheirMonthsAndABillShowsTheMonthsTotals() throws Exception {
        // opened with no plate, as the pass-records entry does: the records of the user's vehicles, no other plate's
        NewPassHistoryActivity activity = open(new Intent());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Two month headers, the newer month first.
        assertEquals(Arrays.asList("2026-11", "2026-10"), column(list, R.id.tv_date));
        // The two values, 3 and 2, add up to the five records that open waited for.
        assertEquals(Arrays.asList("3", "2"), column(list, 0x7f08041f));

        // The bill button sits inside that month's header row and starts the month bill directly.
        row(list, R.id.tv_date, "2026-11").findViewById(R.id.ll_money_bill).performClick();
        Intent bill = shadowOf(activity).getNextStartedActivity();
        // The bill screen is built from the captured intent, so it shows the month that was
        // tapped.
        MonthBillActivity month = Robolectric.buildActivity(MonthBillActivity.class, bill).setup().get();
        List<String> shown = Arrays.asList(text(month, R.id.month_num), text(month, R.id.money1), text(month, R.id.per1),
                text(month, R.id.more_than_money_text), text(month, R.id.money2), text(month, R.id.per2));
        assertEquals(Arrays.asList("11月账单", "100.00", "3", "比上个月多了", "33.33", "50"), shown);
    }

    @Test
    public void pickingAMonthListsOnlyThatMonthsRecords() throws Exception {
        // Changes respmsg on the catalogue entry at index 3 before the screen loads, so the list
        // is built from the changed entry.
        server.catalogue("passRecords").getAsJsonArray().get(3).getAsJsonObject().addProperty("respmsg", "从从化到太和");
        // This time the screen is opened for one plate and colour, passed as extras.
        NewPassHistoryActivity activity = open(new Intent().putExtra("plateNum", "粤A12345").putExtra("plateColor", "0"));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Tapping the header's date opens the month picker as a dialog.
        row(list, R.id.tv_date, "2026-10").findViewById(R.id.tv_date).performClick();
        RecyclerView months = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bank_card_list);
        // The picker lists months as rows whose tv_plate_number view holds the month.
        row(months, R.id.tv_plate_number, "2026-10").performClick();
        // Picking a month reloads the list; two records mark the reload as done.
        ApiTestSupport.await(() -> column(list, R.id.tv_start_addr).size() == 2);
        assertEquals(Collections.singletonList("2026-10"), column(list, R.id.tv_date));
        // Only that month's records remain, in this order.
        assertEquals(Arrays.asList("广州北", "从化"), column(list, R.id.tv_start_addr));
    }
}
