/*
 * Checks the violation result list against a local backend, with no sign-in. A plate with
 * violations gets them in pages of twenty, and load-more appends the rest; a plate with none gets
 * the empty view. Each test opens the screen with the same kind of intent the query screen sends,
 * then polls the list rows until the expected count appears.
 */
package com.welmenix.etc.mvp.serve;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.mvp.serve.model.ViolationRequest;
import com.welmenix.etc.mvp.serve.view.ViolationResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: the violations of a plate, 20 a page; an unknown plate shows the empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ViolationResultTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the request with vehicle type "02", page "1" and page size "20"; the page size caps
     * the first load at 20 rows.
     */
    private static ViolationResultActivity open(String plate) {
        Intent intent = new Intent().putExtra("violationRequest", new ViolationRequest(plate, "02", "", "", "1", "20"));
        return Robolectric.buildActivity(ViolationResultActivity.class, intent).setup().get();
    }

    @Test
    public void thePlatesViolationsArriveAPageAtATimeAndLoadMoreAppends() throws Exception {
        ViolationResultActivity activity = open("粤A12345");
        RecyclerView list = activity.findViewById(R.id.recylerview);
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_act).size() == 20);
        // The first row's act text shows which record sits at the top before load-more runs.
        assertEquals("超速行驶", ServeTestSupport.column(list, R.id.tv_act).get(0));

        SmartRefreshLayout pull = activity.findViewById(R.id.pull_layout);
        // Scrolling to the last row first puts the list at its end, where the pull layout offers
        // load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ServeTestSupport.drag(pull, 700, 100);
        // 25 is the first page's 20 rows plus the 5 left on the second page.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_act).size() == 25);
        // the first page is kept: load-more appends the last 5 after the 20 already shown
        assertEquals(25, ServeTestSupport.column(list, R.id.tv_act).size());
        assertEquals("超速行驶", ServeTestSupport.column(list, R.id.tv_act).get(0));
    }

    @Test
    public void aPlateWithoutViolationsShowsTheEmptyView() throws Exception {
        // This plate has no violations on the backend.
        ViolationResultActivity activity = open("粤Z00000");
        RecyclerView list = activity.findViewById(R.id.recylerview);
        // The empty note is looked up inside the RecyclerView, so it is drawn as a list item, and
        // the test waits until that item exists.
        ApiTestSupport.await(() -> list.findViewById(R.id.tv_empty) != null);
        TextView empty = list.findViewById(R.id.tv_empty);
        assertEquals("暂无数据", empty.getText().toString());
        // on screen whole, not cut off below the note by a list only as tall as the empty view
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing is visible, and a visible height equal
        // to the full height means no part of the note is clipped.
        assertTrue(empty.getGlobalVisibleRect(shown) && shown.height() == empty.getHeight());
        // No violation rows are drawn alongside the empty view.
        assertEquals(0, ServeTestSupport.column(list, R.id.tv_act).size());
    }
}
