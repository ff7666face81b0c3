/*
 * Opens the official-task screen for a signed-in user and follows its first task through the
 * server's states, comparing the first row's title with the server's stored state. A second test
 * gives the server 25 tasks and checks that the first page shows 20 and that loading more brings
 * the rest without repeats. `row` lays the list out afresh before each read, because rows are
 * rebound whenever the data changes.
 */
package com.welmenix.etc.mvp.officialtask;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.mvp.ScreensInBuildRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J16: the official-task list of a logged-in user; a task is claimed, then marked done. */
@RunWith(ScreensInBuildRunner.class)
public class OfficialMissionScreenTest {
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // Uses a user that already exists on the server and signs it in before each test.
        user = server.users.get("13800000001");
        ApiTestSupport.signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View row(RecyclerView list) {
        // Measures the list exactly at 1080 by 1920 and lays it out, so the first row exists and
        // shows current data. Without this step `getChildAt(0)` would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private String serverState() {
        // Reads the server-side state of the first task from the user's "tasks" list. The cast is
        // unchecked because `extra` holds plain objects.
        return (String) ((List<Map<String, Object>>) user.extra.get("tasks")).get(0).get("state");
    }

    @Test
    public void aTaskIsClaimedAndThenMarkedDone() throws Exception {
        Activity screen = start("com.welmenix.etc.mvp.officialtask.view.OfficialMissionActivity", null);
        RecyclerView list = screen.findViewById(R.id.rv_task_list);
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() > 0 && row(list).findViewById(R.id.tv_title) != null);
        TextView title = row(list).findViewById(R.id.tv_title);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("[待领取]"));

        row(list).findViewById(R.id.tv_operate_status).performClick();
        // Waits for both the server's state and the redrawn title, since the row is updated only
        // after the reply arrives.
        ApiTestSupport.await(() -> "2".equals(serverState()) && ((TextView) row(list).findViewById(R.id.tv_title)).getText().toString().startsWith("[进行中]"));
        assertEquals("2", serverState());

        row(list).findViewById(R.id.tv_operate_status).performClick();
        // The server is waited on first, then the row title, which changes only once the list has
        // reloaded.
        ApiTestSupport.await(() -> "9".equals(serverState()));
        ApiTestSupport.await(() -> ((TextView) row(list).findViewById(R.id.tv_title)).getText().toString().startsWith("[已结束]"));
        assertTrue(((TextView) row(list).findViewById(R.id.tv_title)).getText().toString().startsWith("[已结束]"));
    }

    @Test
    public void loadingMoreAddsTheTasksAfterTheFirstPage() throws Exception {
        List<Map<String, Object>> tasks = new ArrayList<>();
        // 25 tasks are more than one page of 20, so a load-more step should add the last 5.
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("taskID", String.valueOf(i));
            task.put("description", "任务" + i);
            task.put("finishdatetime", "");
            task.put("platenum", "粤A12345");
            task.put("state", "0");
            task.put("taskDateTime", "2026-12-01 09:00:00");
            tasks.add(task);
        }
        user.extra.put("tasks", tasks);
        Activity screen = start("com.welmenix.etc.mvp.officialtask.view.OfficialMissionActivity", null);
        RecyclerView list = screen.findViewById(R.id.rv_task_list);
        // Only the first page, 20 titles, should show before loading more.
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_title).size() == 20);

        // Scrolls to the last row so the drag on the refresh layout reaches the end of the list
        // and asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ServeTestSupport.drag((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout), 700, 100);
        ApiTestSupport.await(() -> ServeTestSupport.column(list, R.id.tv_title).size() > 20);
        List<String> titles = ServeTestSupport.column(list, R.id.tv_title);
        assertEquals(25, titles.size());
        // 25 distinct titles show that no task was repeated, for example by the first page being
        // fetched again.
        assertEquals(25, new HashSet<>(titles).size());
    }
}
