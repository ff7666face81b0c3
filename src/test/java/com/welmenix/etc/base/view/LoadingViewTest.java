/*
 * Moves LoadingView through its loading, network-error, empty and hidden states on a layout that
 * contains it. It reads the visibility of the three child layouts by index: loading first, empty
 * second, error third.
 */
package com.welmenix.etc.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingViewTest {

    @Test
    public void loadingThenErrorWithRetryThenEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_associated);
        LoadingView loading = activity.findViewById(R.id.load_view);
        // Index lookups depend on the view's child order; reordering the children breaks these
        // lookups.
        View loadingLayout = loading.getChildAt(0);
        View emptyLayout = loading.getChildAt(1);
        View errorLayout = loading.getChildAt(2);

        loading.showLoading();
        assertEquals(View.VISIBLE, loadingLayout.getVisibility());
        assertEquals(View.GONE, errorLayout.getVisibility());

        final int[] retries = {0};
        loading.setOnRetryClickListener(v -> retries[0]++);
        loading.showNetworkError();
        assertEquals(View.GONE, loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, errorLayout.getVisibility());
        assertEquals("网络不见了~", ((TextView) errorLayout.findViewById(R.id.tv_error_text)).getText().toString());
        // The retry view comes from getErrorRetry, and its click must reach the listener that was
        // set before showNetworkError.
        loading.getErrorRetry().performClick();
        assertEquals(1, retries[0]);

        loading.showEmptyMessage("您暂未绑定车辆");
        assertEquals(View.VISIBLE, emptyLayout.getVisibility());
        assertEquals(View.GONE, errorLayout.getVisibility());
        assertEquals("您暂未绑定车辆", ((TextView) emptyLayout.findViewById(R.id.tv_empty)).getText().toString());

        // hideAll hides the whole LoadingView, not only its child layouts.
        loading.hideAll();
        assertEquals(View.GONE, loading.getVisibility());
    }
}
