/*
 * Shows CommonHintDialog on a plain Activity and checks its content text and its two buttons,
 * using the dialog the shadow reports as the latest one shown.
 */
package com.welmenix.etc.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.welmenix.etc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHintDialogTest {

    @Test
    public void rightButtonRunsItsActionAndLeftButtonCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CommonHintDialog hint = new CommonHintDialog(activity, "提示", "确定解绑该用户吗？");
        final int[] confirmed = {0};
        // The action only counts clicks. The dialog staying open afterwards shows that the right
        // button does not dismiss it by itself.
        hint.setRightButton("确定", v -> confirmed[0]++);
        hint.show();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("确定解绑该用户吗？", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        shown.findViewById(R.id.tv_right_btn).performClick();
        assertEquals(1, confirmed[0]);
        assertTrue(hint.isShowing());

        shown.findViewById(R.id.tv_left_btn).performClick();
        // The main looper idles before the check, so a dismissal posted to it has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hint.isShowing());
    }
}
