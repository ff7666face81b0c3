/*
 * Drives MainActivity and InformationDetailActivity under Robolectric against a local backend,
 * signed in as a seeded user. The test opens the fourth bottom tab and waits for the category menu
 * and the news lists. It then picks a category and a news row, and builds the detail screen from
 * the intent that MainActivity started. After posting a comment, it hands the detail screen's
 * result back to MainActivity and checks that the row's comment count is refreshed.
 */
package com.welmenix.etc.mvp.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.information.view.InformationDetailActivity;
import com.welmenix.etc.mvp.information.view.InformationFragment;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The information tab: the news menu and lists by category, and a news item's detail page with its comments. */
@RunWith(RobolectricTestRunner.class)
public class InformationTabTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // Signs in before any screen is built, since the detail screen posts a comment.
        ApiTestSupport.signIn(server, server.users.get("13800000001"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks one level down, inside each top-level fragment, for an InformationFragment whose
     * "index" argument equals the category and whose view exists. It returns that fragment's list,
     * or null while no such fragment has a view yet; the waits treat null as not ready.
     */
    private static RecyclerView newsOf(MainActivity main, String category) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof InformationFragment && category.equals(f.getArguments().getString("index")) && f.getView() != null) {
                    return f.getView().findViewById(R.id.recylerview);
                }
            }
        }
        return null;
    }

    @Test
    public void listsNewsByCategoryAndADetailPageTakesAComment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getTabView(3).performClick();
        // The tab fragment is found by its tag.
        View tab = main.getSupportFragmentManager().findFragmentByTag("资讯").getView();
        RecyclerView menu = tab.findViewById(R.id.recycler);
        // The menu and the list under "全部" load asynchronously, so the wait needs both. newsOf is
        // called twice because the first call may still return null.
        ApiTestSupport.await(() -> menu.getAdapter().getItemCount() == 5 && newsOf(main, "全部") != null
                && newsOf(main, "全部").getAdapter().getItemCount() == 2);
        assertEquals("[全部, 头条, 交通, 汽车, 社会]", ServeTestSupport.column(menu, R.id.tv_title).toString());
        assertEquals("[高速公路ETC通行费九五折优惠延续, 冬季行车安全提示]", ServeTestSupport.column(newsOf(main, "全部"), R.id.tv_title).toString());

        ServeTestSupport.row(menu, R.id.tv_title, "汽车").performClick();
        // The wait covers the category's list appearing and filling with its one item.
        ApiTestSupport.await(() -> newsOf(main, "汽车") != null && newsOf(main, "汽车").getAdapter().getItemCount() == 1);
        RecyclerView cars = newsOf(main, "汽车");
        assertEquals("[冬季行车安全提示]", ServeTestSupport.column(cars, R.id.tv_title).toString());

        ServeTestSupport.row(cars, R.id.tv_title, "冬季行车安全提示").performClick();
        // Robolectric only records the start request, so the detail activity is built from that
        // recorded intent and receives its extras.
        Intent open = shadowOf(main).getNextStartedActivity();
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.webview);
        // The page address is the backend root followed by the file path.
        assertEquals(server.rootUrl() + "files/news2.html", shadowOf(page).getLastLoadedUrl());
        TextView count = detail.findViewById(R.id.comment_counts);
        // "(0)" confirms the comment count has loaded before the test posts a comment.
        ApiTestSupport.await(() -> "(0)".equals(count.getText().toString()));

        // tv_mycomment opens the input; tv_send posts its text.
        detail.findViewById(R.id.tv_mycomment).performClick();
        ((EditText) detail.findViewById(R.id.et_sengdmessage)).setText("注意防滑");
        detail.findViewById(R.id.tv_send).performClick();
        ApiTestSupport.await(() -> "(1)".equals(count.getText().toString()));
        RecyclerView comments = detail.findViewById(R.id.recylerview);
        assertEquals("[注意防滑]", ServeTestSupport.column(comments, R.id.tv_content).toString());

        detail.onBackPressed();
        // Robolectric does not deliver results between activities, so the next line hands the
        // detail screen's code and intent to MainActivity by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Gives MainActivity's handling of the result a second of main-looper time before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refreshed row shows the new count, 1, followed by 评论.
        assertEquals("[1评论]", ServeTestSupport.column(cars, R.id.tv_commentCounts).toString());
    }
}
