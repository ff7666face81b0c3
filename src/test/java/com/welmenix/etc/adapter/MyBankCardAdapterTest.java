/*
 * Checks swipe rows in the bank card list. Opening one row and then starting a swipe on another
 * closes the first, and a row's delete button reports that row's position. Two empty card items
 * give two rows. The list is measured at 1080 by 1920 and the main looper idled, so both rows
 * exist before their swipe layouts are fetched.
 */
package com.welmenix.etc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.view.BGASwipeItemLayout;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyBankCardAdapterTest {

    @Test
    public void startingToSwipeOneCardClosesTheOpenOneAndDeleteReportsItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        MyBankCardAdapter adapter = new MyBankCardAdapter();
        List<MyCardListResponse.Data.CardListItem> cards = new ArrayList<>();
        MyCardListResponse.Data data = new MyCardListResponse().new Data();
        for (int i = 0; i < 2; i++) {
            cards.add(data.new CardListItem());
        }
        adapter.setNewData(cards);
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        BGASwipeItemLayout first = list.getChildAt(0).findViewById(R.id.bga_swipe);
        BGASwipeItemLayout second = list.getChildAt(1).findViewById(R.id.bga_swipe);
        // Idling after open lets posted work finish before isOpened is checked.
        first.open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isOpened());

        long t = SystemClock.uptimeMillis();
        // A down at x 500 followed 10 ms later by a move to x 300 is a 200-pixel leftward drag on
        // the second row, which the test expects to close the first.
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isOpened());

        // Starts at -1 so that a listener that never fires can't pass as row 0 or 1.
        final int[] deleted = {-1};
        adapter.setOnItemChildClickListener((a, view, position) -> deleted[0] = position);
        list.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        assertEquals(1, deleted[0]);
    }
}
