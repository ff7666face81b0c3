/*
 * Reads every public field of R.layout by reflection and inflates each layout into its own new
 * FrameLayout, using an activity with AppTheme set. Each failure is recorded as the layout's name
 * plus the innermost cause, so one run lists every broken layout instead of stopping at the first.
 */
package com.welmenix.etc.start;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welmenix.etc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout the app ships inflates under the app's theme (a view class or attribute that is missing fails it). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Set before the inflater is taken from the activity, so theme attributes in the layouts
        // resolve against AppTheme.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> broken = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            // A new parent for each layout, inflated with attachToRoot true, so layouts whose root
            // is a merge tag, which needs both, also inflate.
            FrameLayout parent = new FrameLayout(activity);
            try {
                inflater.inflate(layout.getInt(null), parent, true);
            } catch (RuntimeException e) {
                Throwable cause = e;
                // Inflation errors usually arrive wrapped, so the chain is followed to its end to
                // report the underlying class or attribute error.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                broken.add(layout.getName() + ": " + cause);
            }
        }
        // Comparing with an empty list makes a failure print every broken entry.
        assertEquals(new ArrayList<String>(), broken);
    }
}
