/*
 * Runs the debug screen through three stages that share one DebugActivity. First, the push
 * registration id is shown, copied to the clipboard and confirmed with a toast. Second, turning on
 * the entry switch stores a preference and starts DebugService, whose overlay button opens the
 * debug screen on a double tap. Third, the API environment dialog saves the chosen environment and
 * shows its name. Overlay permission is granted before the activity starts, and ApiConfig.urlMap
 * is copied before the picker runs and put back in a finally block, so the picker's change does
 * not outlive this test.
 */
package com.welmenix.etc.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.welmenix.etc.R;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.util.WindowOverlayManager;
import com.welmenix.etc.common.service.DebugService;
import com.welmenix.etc.mvp.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** J16/J17: the debug screen's push token, floating entry and API environment picker. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Feeds a down and an up straight into onTouchEvent at a fixed point, then advances the main
     * looper by 100 ms so the handling the view posts can run; two calls in a row make the double
     * tap.
     */
    private static void tap(View view) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void tokenIsCopiedFloatingEntryOpensDebugAndEnvironmentIsSwitched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay drawing is allowed before the activity and service run, so the service can add
        // its floating view.
        ShadowSettings.setCanDrawOverlays(true);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        // the push token the app's start registered, shown and copied
        String token = PushAgent.getInstance(app).getRegistrationId();
        // The label must show exactly the id PushAgent reports for the application.
        assertEquals(token, ((TextView) debug.findViewById(R.id.tvUmengKey)).getText().toString());
        debug.findViewById(R.id.tvUmengTokenCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast can appear after an asynchronous step, so the test polls for its text before
        // asserting it.
        ApiTestSupport.await(() -> "复制成功".equals(AccountTestSupport.toast()));
        assertEquals("复制成功", AccountTestSupport.toast());

        // the debug entry switch starts the overlay service; a double tap on its button opens the debug screen
        ((Switch) debug.findViewById(R.id.switch_debug_entry)).setChecked(true);
        // Checking the switch must persist true as the boolean debug_entry.
        assertEquals(true, SpUtils.getBoolean("", "debug_entry", false));
        // Robolectric records service starts without running them, so the recorded intent is
        // handed to a DebugService built here and started by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DebugService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DebugService.class, service).create().startCommand(0, 1);
        // Reads the overlay manager's private overlayViews map by reflection to get the view the
        // service registered under its floating tag.
        Map<String, View> overlays = ReflectionHelpers.getField(WindowOverlayManager.getInstance(), "overlayViews");
        View button = overlays.get(DebugService.floatingViewTag);
        assertNotNull(button);
        tap(button);
        tap(button);
        assertEquals(DebugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Removes the overlay so the singleton manager does not carry the view into later tests.
        WindowOverlayManager.getInstance().removeOverlay(DebugService.floatingViewTag);

        // the environment picker stores the choice and shows its name
        Map<String, String> urls = ApiConfig.urlMap == null ? null : new HashMap<>(ApiConfig.urlMap);
        try {
            debug.findViewById(R.id.ll_check_api_switch).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ArrayList<View> items = new ArrayList<>();
            // Collects the dialog's views whose text contains the test-environment label and taps
            // the first. The hint must then show that label, and check_api must read check, with
            // release as the fallback when nothing is stored.
            sheet.getWindow().getDecorView().findViewsWithText(items, "测试", View.FIND_VIEWS_WITH_TEXT);
            items.get(0).performClick();
            assertEquals("测试", ((TextView) debug.findViewById(R.id.tv_check_api_hint)).getText().toString());
            assertEquals("check", SpUtils.getStringOrDefault("", "check_api", "release"));
        } finally {
            ApiConfig.urlMap = urls;
        }
    }
}
