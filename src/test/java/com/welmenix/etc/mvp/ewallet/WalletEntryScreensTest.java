/*
 * Tests the e-wallet entry on Main's Mine tab, the wallet overview, a recharge, and resetting a
 * forgotten pay password, all against the backend. setUp builds a wallet map with bank, two card
 * numbers, balance, limit, pass and records. Only the tests that need an existing wallet put it
 * into the user's extra. The server changes that same map, for example the balance or the
 * password, so the tests read results back from it. tapWalletOnMine opens Main, switches to the
 * Mine tab and taps the e-wallet row once the profile has made it clickable.
 */
package com.welmenix.etc.mvp.ewallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.ewallet.view.ApplyBankCardToOpenEWalletActivity;
import com.welmenix.etc.mvp.ewallet.view.EWalletActivity;
import com.welmenix.etc.mvp.ewallet.view.EWalletForgetPasswordActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static com.welmenix.etc.mvp.serve.ServeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-wallet entry on the Mine tab, the wallet overview and a forgotten pay password. */
@RunWith(ScreensInBuildRunner.class)
public class WalletEntryScreensTest {
    private BackendServer server;
    private BackendServer.User user;
    /**
     * The same map object is shared with the server through user.extra, which is why changes made
     * by the server show up here. The balance is a BigDecimal with two decimal places.
     */
    private final Map<String, Object> wallet = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.users.get("13800000001");
        user.realtype = 2;
        wallet.put("bank", "中国银行");
        wallet.put("cardno1", "6222020000001234");
        wallet.put("cardno2", "6230580000009876");
        wallet.put("amt", new BigDecimal("100.00"));
        wallet.put("limitamt", "5000");
        wallet.put("pass", "135790");
        wallet.put("records", new ArrayList<Object>());
        signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Main's Mine tab, once it has loaded the profile; then a tap on its e-wallet row. */
    private Activity tapWalletOnMine() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getTabView(4).performClick();
        ApiTestSupport.await(() -> false);
        Fragment mine = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("我的");
        View row = mine.getView().findViewById(R.id.rl_electronic_wallet);
        // The row only becomes clickable once the profile has loaded, so the wait doubles as a
        // signal that the load finished.
        ApiTestSupport.await(row::isClickable);
        // Clears the activities started while Main was opening, so the next started activity is
        // the one the tap opens.
        shadowOf(main).clearNextStartedActivities();
        row.performClick();
        return main;
    }

    @Test
    public void anOpenedWalletOpensFromMineAndShowsItsOverview() throws Exception {
        user.ewalletstatus = 1;
        user.extra.put("wallet", wallet);
        Activity main = tapWalletOnMine();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EWalletActivity.class.getName(), next.getComponent().getClassName());

        EWalletActivity overview = Robolectric.buildActivity(EWalletActivity.class, next).setup().get();
        ApiTestSupport.await(() -> "100.00".equals(text(overview, R.id.tv_balance)));
        assertEquals("100.00", text(overview, R.id.tv_balance));
        assertEquals("限额（5000元）", text(overview, R.id.tv_quota));
        assertEquals("修改支付密码", text(overview, R.id.tv_changepassword));
        // By default the card number is masked. The eye toggle then shows the full cardno2, not
        // cardno1.
        assertFalse(text(overview, R.id.tv_id_card).contains("0000"));
        overview.findViewById(R.id.iv_see_password).performClick();
        assertEquals("6230580000009876", text(overview, R.id.tv_id_card));

        overview.findViewById(R.id.tv_recharge).performClick();
        Intent recharge = shadowOf(overview).getNextStartedActivity();
        assertEquals(".mvp.ewallet.view.TransferMoneyActivity", recharge.getComponent().getShortClassName());
        overview.findViewById(R.id.tv_changepassword).performClick();
        assertEquals(".mvp.ewallet.view.EWalletChangePasswordActivity", shadowOf(overview).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void withoutAWalletTheAgreementMustBeAcceptedAndTheRegionPicksTheOpeningPage() throws Exception {
        user.ewalletstatus = 0;
        // The region is set both on the server and in the local session. The session value is what
        // decides which opening screen follows the agreement.
        user.admdiv = "150100";
        UserSession.INSTANCE.setAdmdiv("150100").syncUserData();
        Activity main = tapWalletOnMine();
        Dialog agreement = ShadowDialog.getLatestDialog();
        View next = agreement.findViewById(R.id.btn_next_step);
        // The next button stays disabled until the consent row is tapped.
        assertFalse(next.isEnabled());
        agreement.findViewById(R.id.ll_consent).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        assertFalse(agreement.isShowing());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyBankCardToOpenEWalletActivity.class.getName(), open.getComponent().getClassName());
        // Region 150100 leads to the bank-card opening screen, with status 0 passed as an extra.
        assertEquals(0, open.getIntExtra("ewalletstatus", -1));

        // Only the session's region changes, to 440100. With that region the same agreement leads
        // to OpenEWalletActivity instead.
        UserSession.INSTANCE.setAdmdiv("440100");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        main.findViewById(R.id.rl_electronic_wallet).performClick();
        agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.ll_consent).performClick();
        agreement.findViewById(R.id.btn_next_step).performClick();
        assertEquals(".mvp.view.OpenEWalletActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void aRechargeFromTheOverviewIsPaidWithThePayPasswordAndRaisesTheBalance() throws Exception {
        user.ewalletstatus = 1;
        user.extra.put("wallet", wallet);
        EWalletActivity overview = Robolectric.buildActivity(EWalletActivity.class).setup().get();
        ApiTestSupport.await(() -> "100.00".equals(text(overview, R.id.tv_balance)));
        overview.findViewById(R.id.tv_recharge).performClick();
        Intent recharge = shadowOf(overview).getNextStartedActivity();
        Activity transfer = Robolectric.buildActivity(com.welmenix.etc.mvp.ewallet.view.TransferMoneyActivity.class, recharge).setup().get();
        // the wallet's bank card: its bank's name and logo, and the last four digits of its number
        assertEquals("中国银行(尾号1234)", text(transfer, R.id.tv_bank_name));
        assertEquals(R.drawable.trans_ic_logo_zhonghang, shadowOf(((ImageView) transfer.findViewById(R.id.iv_bank_icon)).getDrawable()).getCreatedFromResId());
        EditText money = transfer.findViewById(R.id.et_money);
        // a pasted amount that would give a second decimal point is refused
        money.setText("3.4");
        // Appending "1.2" to "3.4" would give "3.41.2", so the whole insertion is dropped and the
        // field keeps "3.4".
        money.append("1.2");
        assertEquals("3.4", money.getText().toString());
        money.setText("50");
        transfer.findViewById(R.id.btn_next_step).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        // An input of 50 is shown in the password dialog as "¥ 50.00".
        assertEquals("¥ 50.00", ((TextView) password.findViewById(R.id.tv_money_hint)).getText().toString());
        // Typing the sixth digit of the stored pay password sends the recharge without any further
        // tap.
        KeyboardDriver.open(transfer, password.findViewById(R.id.et_password)).typeDigits("135790");
        // 100.00 plus 50 gives 150.00. BigDecimal.equals also compares scale, so the server must
        // keep two decimal places for this to match.
        ApiTestSupport.await(() -> new BigDecimal("150.00").equals(wallet.get("amt")));

        assertEquals(new BigDecimal("150.00"), wallet.get("amt"));
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        assertEquals("充值成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aForgottenPayPasswordIsResetWithTheSmsCode() throws Exception {
        // No wallet status is set here. Only the wallet's stored password matters for the reset.
        user.extra.put("wallet", wallet);
        EWalletForgetPasswordActivity screen = Robolectric.buildActivity(EWalletForgetPasswordActivity.class).setup().get();
        screen.findViewById(R.id.send_code_text).performClick();
        // The first toast only reports that the code was sent, so the success toast is waited for
        // separately further down.
        ApiTestSupport.await(() -> server.lastSmsCode(user.mobi) != null && toast() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_countDown).getVisibility());
        KeyboardDriver.open(screen, screen.findViewById(R.id.edit_pwd_2)).typeDigits("246801");
        KeyboardDriver.open(screen, screen.findViewById(R.id.edit_new1)).typeDigits("246801");
        ((EditText) screen.findViewById(R.id.et_input_right)).setText(server.lastSmsCode(user.mobi));
        screen.findViewById(R.id.btn_confirm).performClick();
        // The server writes the new password into the shared map, which ends this wait.
        ApiTestSupport.await(() -> "246801".equals(wallet.get("pass")));

        assertEquals("246801", wallet.get("pass"));
        ApiTestSupport.await(() -> "重置密码成功".equals(toast()));
        assertEquals("重置密码成功", toast());
        // After the reset the screen goes to the wallet overview.
        assertEquals(EWalletActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
