/*
 * Drives the e-wallet entry and overview screens under Robolectric against a backend started fresh
 * for each test. It checks which users are stopped at the door and what the overview asks for
 * before money can move. Each test changes the seeded user's fields or wallet map on the server
 * side, signs in through the shared session, then reads the newest dialog or toast. setUp must run
 * first so the server and user exist, and tearDown stops that server so the next test can start
 * its own.
 */
package com.welmenix.etc.mvp.ewallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.ewallet.view.EWalletActivity;
import com.welmenix.etc.util.ActivityNavigator;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks in front of the wallet: who may enter it, and what the overview asks for before money moves. */
@RunWith(ScreensInBuildRunner.class)
public class WalletRulesTest {
    /**
     * Started anew in setUp; its users map holds the seeded accounts that the tests change in
     * place.
     */
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // Takes a seeded account rather than making one, so each test sets its real-name and
        // wallet fields directly before signing in.
        user = server.users.get("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the content text of the most recently shown dialog, so each call must follow the
     * step that opened the dialog being checked.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void theEntryTurnsAwayGuestsUnverifiedUsersAndPendingWallets() throws Exception {
        // Clearing the session makes the user a guest, which is the first case the entry refuses.
        UserSession.INSTANCE.clearUserData();
        // A bare activity serves as host; the test reads the dialogs it shows and the intents
        // recorded against it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.INSTANCE.openEWalletEntry(host);
        assertEquals("当前为游客，请使用账号密码登录后查看。立刻跳转登录页面？", dialogText());

        // Once signed in but not real-named, the same entry gives the real-name prompt instead of
        // the guest one.
        signIn(server, user);
        ActivityNavigator.INSTANCE.openEWalletEntry(host);
        assertEquals("您还未实名，请成为实名用户后查看。", dialogText());
        // The prompt's right button should start the real-name screen, compared by its class name
        // relative to the app package.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        assertEquals(".mvp.setting.view.NewRealNameActivity", shadowOf(host).getNextStartedActivity().getComponent().getShortClassName());

        // With realtype 2 and wallet status 2 the user passes the real-name check, but the pending
        // application is turned away with a toast and no activity starts.
        UserSession.INSTANCE.setRealtype(2).setEwalletStatus(2);
        ActivityNavigator.INSTANCE.openEWalletEntry(host);
        // The toast appears asynchronously, so the test waits for it before comparing.
        ApiTestSupport.await(() -> toast() != null);
        assertEquals("电子钱包开通申请已受理，正在处理中", toast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void withoutAPayPasswordOrASecondCardTheOverviewAsksForThemBeforeMovingMoney() throws Exception {
        // Realtype 2 with wallet status 1 lets the user into the overview; the map below is the
        // wallet the server returns for this account.
        user.realtype = 2;
        user.ewalletstatus = 1;
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("bank", "中国银行");
        wallet.put("cardno1", "6222020000001234");
        // An empty second card number and a null pass describe a wallet with one bound card and no
        // pay password, the two gaps this test exercises.
        wallet.put("cardno2", "");
        wallet.put("amt", new BigDecimal("0.00"));
        wallet.put("limitamt", "0");
        wallet.put("pass", null);
        user.extra.put("wallet", wallet);
        signIn(server, user);
        EWalletActivity overview = Robolectric.buildActivity(EWalletActivity.class).setup().get();
        // The label reading as set-password shows the overview has loaded the wallet and seen that
        // no password exists.
        ApiTestSupport.await(() -> "设置支付密码".contentEquals(((TextView) overview.findViewById(R.id.tv_changepassword)).getText()));

        // Transfer-out without a pay password opens a dialog whose confirm button starts the
        // password-setting screen with type 1.
        overview.findViewById(R.id.tv_turnout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent set = shadowOf(overview).getNextStartedActivity();
        assertEquals(".mvp.ewallet.view.EWalletSettingPasswordActivity", set.getComponent().getShortClassName());
        assertEquals(1, set.getIntExtra("type", 0));

        // Storing a password on the server wallet and opening a fresh overview switches the label
        // to change-password; the test then expects recharge to be refused by toast while the
        // second card stays empty, with nothing started.
        wallet.put("pass", "135790");
        EWalletActivity withPassword = Robolectric.buildActivity(EWalletActivity.class).setup().get();
        ApiTestSupport.await(() -> "修改支付密码".contentEquals(((TextView) withPassword.findViewById(R.id.tv_changepassword)).getText()));
        withPassword.findViewById(R.id.tv_recharge).performClick();
        ApiTestSupport.await(() -> toast() != null);
        assertEquals("您还没有开通电子钱包", toast());
        assertNull(shadowOf(withPassword).getNextStartedActivity());
    }
}
