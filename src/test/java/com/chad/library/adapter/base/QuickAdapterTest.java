/*
 * Exercises adapters built on the quick-adapter base: row binding per item type, row and child
 * click listeners, multi-type layouts and the load-more row. Each test binds an adapter to a
 * RecyclerView in a real activity, then forces measure, layout and a main-looper idle through
 * show, after which rows can be inspected and clicked. Load-more depends on call order: the
 * listener is attached with its list before data arrives, and every later show binds the trailing
 * load-more row again.
 */
package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.adapter.UserGuideAdapter;
import com.welmenix.etc.mvp.serve.adapter.HighHotLinePhoneAdapter;
import com.welmenix.etc.mvp.serve.model.HighHotLineModel;
import com.welmenix.etc.mvp.setting.model.UserGuideResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickAdapterTest {

    /**
     * The list is set as the content view so it is attached to a window. The LinearLayoutManager
     * is required, because a RecyclerView without one lays out no rows.
     */
    private RecyclerView newList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        return list;
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        return show(newList(), adapter);
    }

    private RecyclerView show(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
        // Exact 1080 by 1920 specs give the list a size to fill. Pending main-looper work then
        // runs, so bound rows and posted updates are in place.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private UserGuideResponse.Data.UserGuideItem guide(String title, String type) {
        // The item types are inner classes, so each needs an enclosing instance: first a response,
        // then its Data, then the item.
        UserGuideResponse.Data.UserGuideItem item = new UserGuideResponse().new Data().new UserGuideItem();
        item.setTitle(title);
        item.setType(type);
        return item;
    }

    @Test
    public void rowsAreBoundAndRowAndChildClicksReachTheirListeners() {
        UserGuideAdapter adapter = new UserGuideAdapter();
        adapter.setNewData(new ArrayList<>(Arrays.asList(guide("办理指南", "1"), guide("视频教程", "2"))));
        RecyclerView list = show(adapter);

        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        // Type 2 rows show the play area and hide the arrow. The second row, with type 2, is the
        // one checked.
        assertEquals("视频教程", ((TextView) second.findViewById(R.id.tv_guide)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_play).getVisibility());

        final List<String> clicks = new ArrayList<>();
        // Rows report through the item listener, and views inside a row report through the child
        // listener, which also passes back the adapter itself.
        adapter.setOnItemClickListener((a, view, position) -> clicks.add("row " + position));
        adapter.setOnItemChildClickListener((a, view, position) -> {
            assertSame(adapter, a);
            clicks.add("child " + view.getId() + " " + position);
        });
        list.getChildAt(0).performClick();
        second.findViewById(R.id.ll_play).performClick();
        // The click on row 0 comes first, then the play-area click on row 1, each reporting its
        // adapter position.
        assertEquals(Arrays.asList("row 0", "child " + R.id.ll_play + " 1"), clicks);
    }

    @Test
    public void multiItemRowsTakeTheLayoutOfTheirType() {
        HighHotLineModel model = new HighHotLineModel();
        HighHotLineModel.PhoneListModel city = model.new PhoneListModel();
        city.addr = "南京";
        HighHotLineModel.PhoneListModel phone = model.new PhoneListModel();
        phone.telname = "救援";
        phone.telphone = "12122";
        phone.operate = "24h";
        HighHotLinePhoneAdapter adapter = new HighHotLinePhoneAdapter();
        adapter.setNewData(new ArrayList<>(Arrays.asList(city, phone)));
        RecyclerView list = show(adapter);

        // The first model has only addr set, and the test expects the city layout for it. The
        // second row's number text joins telphone and operate with one space.
        assertEquals("南京", ((TextView) list.getChildAt(0).findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals("12122 24h", ((TextView) list.getChildAt(1).findViewById(R.id.tv_tel_phone)).getText().toString());
    }

    @Test
    public void loadMoreIsRequestedAtTheEndAndStopsWhenEnded() {
        UserGuideAdapter adapter = new UserGuideAdapter();
        final int[] requests = {0};
        RecyclerView list = newList();
        // The listener is attached together with its list before any data, so the first layout
        // already includes the load-more row.
        adapter.setOnLoadMoreListener(() -> requests[0]++, list);
        adapter.setNewData(new ArrayList<>(Arrays.asList(guide("a", "1"))));
        show(list, adapter);
        // the load-more row follows the data row, and binding it asked for the next page
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, requests[0]);

        // After a page is added, loadMoreComplete lets the next bind of the load-more row ask
        // again, raising the count to 2.
        adapter.addData(Arrays.asList(guide("b", "1")));
        adapter.loadMoreComplete();
        show(list, adapter);
        assertEquals(2, requests[0]);

        // loadMoreEnd stops the requests, so a further layout leaves the count at 2.
        adapter.loadMoreEnd();
        show(list, adapter);
        assertEquals(2, requests[0]);
    }
}
