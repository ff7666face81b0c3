/*
 * Checks the outline image that the ID-card scan screen lays over its scanner, starting the screen
 * through Robolectric with the front or back flag and the orientation as intent extras. Each call
 * to the helper builds and sets up a fresh activity, so every assertion reads a separate screen.
 */
package com.welmenix.etc.base.idcardscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IDCardScanActivityTest {

    /**
     * Assumes the content root's first child is a RelativeLayout and that the outline is its last
     * child; if the screen's view order changes, these casts fail.
     */
    private ImageView outline(boolean positive, String orientation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDCardScanActivity.class)
                .putExtra("isPositive", positive)
                .putExtra("EXTRA_KEY_ORIENTATION", orientation);
        IDCardScanActivity activity = Robolectric.buildActivity(IDCardScanActivity.class, intent).setup().get();
        RelativeLayout scanView = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ImageView) scanView.getChildAt(scanView.getChildCount() - 1);
    }

    @Test
    public void frontAndBackOutlinesLieOverTheScanner() {
        ImageView front = outline(true, "ORIENTATION_HORIZONTAL");
        assertEquals(R.drawable.icon_supernatant_id_card_front, shadowOf(front.getDrawable()).getCreatedFromResId());
        // three quarters of the screen width, ratio 0.618
        assertEquals((int) (BaseApplication.screenWidth * 0.75f), front.getLayoutParams().width);
        // getRules() holds zero for a rule that is not set, so a nonzero value at CENTER_IN_PARENT
        // means the outline is centered.
        assertTrue(((RelativeLayout.LayoutParams) front.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT] != 0);

        ImageView back = outline(false, "ORIENTATION_HORIZONTAL");
        assertEquals(R.drawable.icon_supernatant_id_card_reverse_side, shadowOf(back.getDrawable()).getCreatedFromResId());

        // For the vertical orientation only a positive height is required, not an exact size.
        assertTrue(outline(true, "ORIENTATION_VERTICAL").getLayoutParams().height > 0);
    }
}
