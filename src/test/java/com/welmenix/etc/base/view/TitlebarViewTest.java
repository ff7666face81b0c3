/*
 * Builds a TitlebarView from a static config and checks the title text and that tapping the back
 * image finishes the host activity.
 */
package com.welmenix.etc.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.welmenix.etc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitlebarViewTest {

    @Before
    public void configure() {
        // the configuration that BaseApplication.initTitleBar gives every title bar
        TitlebarView.TitlebarConfig config = new TitlebarView.TitlebarConfig();
        config.setLayoutId(R.layout.title_bar);
        config.setBackImageId(R.id.back);
        config.setRightTextId(R.id.right_text);
        config.setTitleId(R.id.title1);
        config.setActionLayoutId(R.id.ll_right);
        config.setTitleHeight(44);
        TitlebarView.setConfig(config);
    }

    @Test
    public void titleShowsAndBackFinishesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitlebarView titlebar = new TitlebarView(activity);
        activity.setContentView(titlebar);

        titlebar.setTitle("设置");
        assertEquals("设置", titlebar.getTitle().getText().toString());

        // The back image must finish the activity that the view was created with.
        titlebar.getBackImageView().performClick();
        assertTrue(activity.isFinishing());
    }
}
