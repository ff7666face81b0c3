/*
 * Checks the main screen's home tab under Robolectric against a per-test backend: the content it
 * fetches, the dialogs it raises and where its banners and grid entries lead. Each test builds
 * MainActivity, finds the home fragment by its tag, then waits for the asynchronous loads before
 * asserting on text and on the next started activity. The shared session is reset in setUp. The
 * location test puts a place into that session and edits the server's limit catalogue, clearing
 * the session parts again in a finally block.
 */
package com.welmenix.etc.mvp.home;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.DensityUtil;
import com.welmenix.etc.base.view.banner.Banner;
import com.welmenix.etc.mvp.ewallet.view.TransferMoneyActivity;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.mvp.view.EtcApplyNavigationActivity;
import com.welmenix.etc.mvp.view.EtcListActivity;
import com.welmenix.etc.mvp.view.EtcOfflineInstallHintActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;
import com.welmenix.etc.view.LimitText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.mvp.serve.ServeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as the main screen shows it: its banners, road ticker, oil prices, messages and grid entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // the session is static: a user signed in by an earlier test of this JVM is signed out
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.setPermission(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The home fragment is looked up by its tag, the tab's title; its view exists once the
     * activity has been set up.
     */
    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("首页").getView();
    }

    @Test
    public void showsTheServersBannersTickerPricesAndUnreadCountAndOpensMyVehicles() throws Exception {
        BackendServer.User user = server.users.get("13800000001");
        user.realtype = 1;
        ApiTestSupport.signIn(server, user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        ViewFlipper ticker = home.findViewById(R.id.load_info_flipper);
        // Waits for all four results at once: oil prices, three ticker items, the unread count and
        // the banner pager's adapter, each of which fills in asynchronously.
        ApiTestSupport.await(() -> "7.71".equals(text(home, R.id.tv_oil_92)) && ticker.getChildCount() == 3
                && text(home, R.id.tv_message).startsWith("您有") && ((ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0)).getAdapter() != null);

        assertEquals("北京", text(home, R.id.tv_province));
        // Joins the four oil prices into one string so a single comparison shows any price that is
        // wrong.
        assertEquals("[7.41, 7.71, 8.21, 9.19]", "[" + text(home, R.id.tv_oil_0) + ", " + text(home, R.id.tv_oil_92) + ", "
                + text(home, R.id.tv_oil_95) + ", " + text(home, R.id.tv_oil_98) + "]");
        assertEquals("[京港澳高速G4]G4京港澳高速广州段施工，右侧车道封闭", text(ticker.getChildAt(0), R.id.tv_messages));
        assertEquals("您有3条未读消息", text(home, R.id.tv_message));
        // The banner's first child is its pager, and the server supplies two banners.
        ViewPager pages = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // a banner's link routes by its name (J11): etc_apply opens the ETC application
        pages.getChildAt(0).performClick();
        assertEquals(EtcApplyNavigationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView grid = home.findViewById(R.id.recycler_model);
        // Grid cells are found by their title text, and each tap is checked against the main
        // screen's next started intent.
        ServeTestSupport.row(grid, R.id.tv_title, "我的车辆").performClick();
        assertEquals(EtcListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ServeTestSupport.row(grid, R.id.tv_title, "ETC激活").performClick();
        assertEquals(EtcOfflineInstallHintActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestTappingALoginOnlyEntryIsAskedToLogIn() throws Exception {
        // No one is signed in here, so the message line shows the no-message string.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = home(main);
        ViewFlipper ticker = home.findViewById(R.id.load_info_flipper);
        ApiTestSupport.await(() -> ticker.getChildCount() == 3);
        assertEquals(main.getString(R.string.str_no_message), text(home, R.id.tv_message));

        // This entry needs login, so a guest gets the prompt whose right button leads to the login
        // screen.
        ServeTestSupport.row(home.findViewById(R.id.recycler_model), R.id.tv_title, "通行记录").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前为游客，请使用账号密码登录后查看。立刻跳转登录页面？", text(dialog.findViewById(android.R.id.content), R.id.tv_content));
        dialog.findViewById(R.id.tv_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLowWalletBalanceOffersATopUp() throws Exception {
        BackendServer.User user = server.users.get("13800000001");
        // The wallet holds only a balance and a card number; 20.00 is under the 100 named in the
        // alert, so the main screen raises the top-up dialog on its own.
        Map<String, Object> wallet = new HashMap<>();
        wallet.put("amt", new BigDecimal("20.00"));
        wallet.put("cardno1", "6217000010001234");
        user.extra.put("wallet", wallet);
        ApiTestSupport.signIn(server, user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait also requires the recharge button, so an unrelated dialog shown earlier does
        // not satisfy it.
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_recharge) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("您的电子钱包余额不足100元，请及时充值", text(alert.findViewById(android.R.id.content), R.id.tv_hint_content));
        alert.findViewById(R.id.tv_go_recharge).performClick();
        assertEquals(TransferMoneyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Where the session knows the place (as the location helper leaves it), home shows its city and today's plate limit;
     * a longer list on a later visit gets room for each box, at the text size the screen sets.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void aKnownPlaceShowsItsCityAndTodaysLimitNumbers() throws Exception {
        // The place goes straight into the session; home then shows the city whole but the
        // province without its final character.
        AMapLocation place = new AMapLocation("");
        place.setProvince("广东省");
        place.setCity("广州市");
        UserSession.INSTANCE.setLocation(place);
        // Calendar counts Sunday as 1, so subtracting one gives 0 for Sunday through 6 for
        // Saturday, the key this test writes into the city's limit table.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Editing this object changes what the server answers afterwards, as the refetch below
        // shows.
        JsonObject limits = server.catalogue("numberLimits").getAsJsonObject().getAsJsonObject("广州");
        limits.addProperty(String.valueOf(today), "1,6");
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            View home = home(controller.get());
            ApiTestSupport.await(() -> home.findViewById(R.id.ll_limit).getVisibility() == View.VISIBLE && "限行".equals(text(home, R.id.tv_limit_hint)));
            assertEquals("广州市", text(home, R.id.tv_city));
            assertEquals("广东", text(home, R.id.tv_province));
            assertEquals("限行", text(home, R.id.tv_limit_hint));
            LimitText limit = home.findViewById(R.id.tv_limit);
            // The limit view keeps its numbers in a private list read by reflection; the entry 1,6
            // becomes two items.
            assertEquals(Arrays.asList("1", "6"), ReflectionHelpers.getField(limit, "limitList"));

            // Five numbers for today, then a pause and resume, make home fetch the limits again.
            limits.addProperty(String.valueOf(today), "1,3,5,7,9");
            controller.pause().resume();
            ApiTestSupport.await(() -> ((List<?>) ReflectionHelpers.getField(limit, "limitList")).size() == 5);
            // One second of looper time lets the view settle at its new size before it is
            // measured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The paint uses the 11dp text size so the expected sizes are computed the same way
            // the view measures them.
            Paint paint = new Paint();
            paint.setTextSize(DensityUtil.dp2px(11.0F));
            Rect bounds = new Rect();
            paint.getTextBounds("我", 0, 1, bounds);
            // The view must be at least one line of text tall and wide enough for five digit
            // widths plus four 5dp gaps between them.
            assertTrue(limit.getHeight() >= bounds.height());
            assertTrue(limit.getWidth() >= 5 * LimitText.measureTextWidth(paint, "2") + 4 * DensityUtil.dp2px(5));
        } finally {
            // Location and selected region are cleared even when an assertion fails, because the
            // session outlives the test.
            UserSession.INSTANCE.setLocation(null);
            UserSession.INSTANCE.setSelectedRegion(null);
        }
    }
}
