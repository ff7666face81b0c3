/*
 * Checks that a CommonTabLayout from the main activity's layout, given three text-only tabs,
 * reports a programmatic selection and taps through its listener. A first tap on a tab counts as a
 * selection, and a repeat tap on the tab already selected counts as a reselection.
 */
package com.welmenix.etc.base.view.tabbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.welmenix.etc.R;
import com.welmenix.etc.base.view.tabbar.listener.OnTabSelectListener;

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
public class CommonTabLayoutTest {

    @Test
    public void tappingTabsSelectsThemAndTappingTheSelectedOneReselects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        CommonTabLayout tabs = activity.findViewById(R.id.bottom_layout);
        ArrayList<TabEntity> entities = new ArrayList<>();
        for (String title : new String[]{"首页", "服务", "我的"}) {
            // Both icon ids are 0, so only the titles tell the tabs apart.
            entities.add(new TabEntity(title, 0, 0));
        }
        tabs.setTabData(entities);
        final List<String> events = new ArrayList<>();
        // Events are recorded as strings, so one list comparison checks both their kind and their
        // order.
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                events.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                events.add("reselect " + position);
            }
        });

        // setCurrentTab(0) is expected to notify the listener as a selection, which gives the
        // first event.
        tabs.setCurrentTab(0);
        tabs.getTabView(2).performClick();
        // The second tap hits the tab already selected, so it must come out as a reselect and
        // leave the current tab at 2.
        tabs.getTabView(2).performClick();
        assertEquals(Arrays.asList("select 0", "select 2", "reselect 2"), events);
        assertEquals(2, tabs.getCurrentTab());
    }
}
