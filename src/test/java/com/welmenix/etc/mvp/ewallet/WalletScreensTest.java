/*
 * Exercises the wallet's transaction list, transfers and pay-password flows against a per-test
 * backend whose in-memory wallet map the tests seed and read back. Screens are built with
 * Robolectric, while transfers and password changes drive the presenters directly through
 * hand-written views that append each callback to the shared events list. Tests wait on that
 * list's size to know a request has finished, so every helper clears it or notes its size before
 * issuing the next call. Passwords reach the presenters already enciphered under a random first
 * fetched from the server.
 */
package com.welmenix.etc.mvp.ewallet;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.smartrefreshlayout.SmartRefreshLayout;
import com.welmenix.etc.mvp.ewallet.view.EWalletTransRecordActivity;
import com.welmenix.etc.mvp.ewallet.presenter.AddPasswordPresenter;
import com.welmenix.etc.mvp.ewallet.presenter.ChangePasswordPresenter;
import com.welmenix.etc.mvp.ewallet.view.EWalletLoadingView;
import com.welmenix.etc.mvp.ewallet.presenter.EWalletPresenter;
import com.welmenix.etc.mvp.ewallet.view.EWalletToastView;
import com.welmenix.etc.mvp.ewallet.view.TransferMoneyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendCipher;
import cfca.mobile.sip.SipResult;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** E-wallet screens against the backend stand-in, signed in as a user whose wallet the server keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WalletScreensTest {
    /**
     * Fresh for each test and stopped in tearDown.
     */
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // A new account per test keeps one test's wallet changes out of another's user.
        user = server.newUser("13700000007");
        ApiTestSupport.signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts n records into the user's wallet on the server, newest first, as the server's transfers do. */
    private void seedRecords(int n) {
        // Even indexes become incoming records with a bare amount, odd ones outgoing with a minus
        // sign; for n = 3 the amounts are 1.00, -2.00 and 3.00.
        List<Object> records = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("amt", (i % 2 == 0 ? "" : "-") + (i + 1) + ".00");
            r.put("tradedate", "2026-12-01");
            r.put("tradetime", "10:10:10");
            r.put("oppoaccount", "6222020000001234");
            r.put("opponame", "中国银行");
            r.put("tradetype", i % 2 == 0 ? "转入" : "转出");
            r.put("sysdate", "2026-12-16 10:00:00");
            r.put("blocktxnid", "");
            records.add(r);
        }
        // Replaces any earlier wallet in the user's extra data, with a balance of 100.00, a limit
        // of 10000 and no pay password.
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("bank", "中国银行");
        w.put("cardno1", "6222020000001234");
        w.put("cardno2", "");
        w.put("amt", new BigDecimal("100.00"));
        w.put("limitamt", "10000");
        w.put("pass", null);
        w.put("records", records);
        user.extra.put("wallet", w);
    }

    /**
     * Simulates an upward drag: a down at y 700, four moves of 150 pixels each ending at 100, then
     * an up at 100, which the list test shows is enough to trigger loading more.
     */
    private static void pullUp(SmartRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 700, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, 700 - 150 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void transactionRecordsLoadPageByPageUntilTheLastOne() throws Exception {
        // With a first page of ten, twelve records leave two for the second pull and none for the
        // third.
        seedRecords(12);
        ActivityController<EWalletTransRecordActivity> c = Robolectric.buildActivity(EWalletTransRecordActivity.class).setup();
        EWalletTransRecordActivity activity = c.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page arrives asynchronously, and waiting for exactly ten items pins the page
        // size at ten.
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());

        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);
        pullUp(refresh);
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
        // Measuring and laying out by hand gives the list child views to inspect, since nothing
        // draws it during the test.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView type = list.getChildAt(0).findViewById(R.id.tv_trans_type);
        // The first record is an incoming one, and its row shows the recharge label, so the list
        // maps the server's trade type text to its own wording.
        assertEquals("充值", type.getText().toString());

        // A third pull finds nothing more: the last-page toast appears and the item count stays at
        // twelve.
        pullUp(refresh);
        ApiTestSupport.await(() -> "已是最后一页".equals(AccountTestSupport.toast()));
        assertEquals("已是最后一页", AccountTestSupport.toast());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /**
     * Shared by every fake view in this class; helpers wait on its size to tell when a callback
     * has arrived.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records each presenter callback as a string: the random itself, done, or the message
     * prefixed by error, message or failed.
     */
    private TransferMoneyView transferView() {
        return new TransferMoneyView() {
            public void setCardInfo(String bankName, String bankCode, double balance) {
            }

            public void submitTransfer(String randomKey, double amount) {
                // The presenter hands the fetched random to this callback, so it lands first in
                // events and the transfer helper reads it from there.
                events.add(randomKey);
            }

            public void onTransferSuccess() {
                events.add("done");
            }

            public void showErrorDialog(String message) {
                events.add("error:" + message);
            }

            public void showToastMessage(String msg) {
                events.add("message:" + msg);
            }

            public void showFailureDialog(String message) {
                events.add("failed:" + message);
            }

            public void closePage() {
            }
        };
    }

    /** One transfer as TransferMoneyActivity runs it: a random, then the amount with the keyboard's cipher. */
    private String transfer(Activity activity, boolean in, String amount, String password) throws Exception {
        // Clearing first makes index 0 the random and index 1 the transfer outcome.
        events.clear();
        EWalletPresenter presenter = new EWalletPresenter();
        presenter.setRef(ApiTestSupport.hold(transferView()));
        // The amount is parsed only for the random request; Double.parseDouble accepts NaN, so a
        // malformed amount still gets this far.
        presenter.fetchRandom(activity, Double.parseDouble(amount));
        ApiTestSupport.await(() -> events.size() == 1);
        String random = events.get(0);
        String cipher = BackendCipher.encryptPassword(password, random);
        // The in flag picks transferMoney; outgoing transfers go through transferMoneyQuiet, and
        // both report through the same view callbacks.
        if (in) {
            presenter.transferMoney(activity, amount, cipher, random);
        } else {
            presenter.transferMoneyQuiet(activity, amount, cipher, random);
        }
        // Waits for exactly one outcome after the random, which is the string returned.
        ApiTestSupport.await(() -> events.size() == 2);
        return events.get(1);
    }

    @Test
    public void payPasswordSetThenRechargeRaisesTheBalanceAndTransferOutIsRefusedWhenShort() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddPasswordPresenter add = new AddPasswordPresenter();
        add.setRef(ApiTestSupport.hold(new EWalletToastView() {
            public void showToastMessage(String msg) {
                events.add("message:" + msg);
            }

            public void onRandomReceived(String randomId) {
                events.add(randomId);
            }

            public void onPasswordSet() {
                events.add("password set");
            }
        }));
        // Setting the pay password needs a random first; the same cipher and random are then
        // passed twice, as new password and confirmation.
        add.requestRandom(activity);
        ApiTestSupport.await(() -> events.size() == 1);
        String random = events.get(0);
        String cipher = BackendCipher.encryptPassword("135790", random);
        add.addPassword(activity, cipher, cipher, random, random);
        ApiTestSupport.await(() -> events.size() == 2);
        assertEquals("password set", events.get(1));

        // A wrong password fails on the server, the right one goes through, and a malformed amount
        // yields a format error. events still holds only two entries, and the balance ends at
        // 100.00, so only the correct-password transfer changed it.
        assertEquals("failed:支付密码错误", transfer(activity, true, "100.00", "000000"));
        assertEquals("done", transfer(activity, true, "100.00", "135790"));
        assertEquals("error:金额格式错误", transfer(activity, true, "NaN", "135790"));
        assertEquals(2, events.size());
        @SuppressWarnings("unchecked")
        Map<String, Object> wallet = (Map<String, Object>) user.extra.get("wallet");
        assertEquals(new BigDecimal("100.00"), wallet.get("amt"));

        // Taking out 150.00 against 100.00 is refused as insufficient, while 40.00 goes through
        // and leaves 60.00.
        assertEquals("failed:余额不足", transfer(activity, false, "150.00", "135790"));
        assertEquals("done", transfer(activity, false, "40.00", "135790"));
        assertEquals(new BigDecimal("60.00"), wallet.get("amt"));

        // The list shows newest first, so the outgoing 40.00 sits above the incoming 100.00, with
        // signs added to both amounts.
        ActivityController<EWalletTransRecordActivity> c = Robolectric.buildActivity(EWalletTransRecordActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("转出", ((TextView) list.getChildAt(0).findViewById(R.id.tv_trans_type)).getText().toString());
        assertEquals("-40.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("+100.00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_amount)).getText().toString());
    }

    /** What the secure keyboard hands over for a typed password: cipher text under the server's random. */
    private static SipResult typed(String password, String random) {
        // The cipher is computed once, and both values the change presenter reads are bound to the
        // same random.
        final String cipher = BackendCipher.encryptPassword(password, random);
        return new SipResult() {
            public String getEncryptPassword() {
                return cipher;
            }

            public String getEncryptRandomNum() {
                return random;
            }
        };
    }

    @Test
    public void payPasswordChangeNeedsTheOldPassword() throws Exception {
        // Seeding with no records gives the user a wallet map whose pass can then be set to the
        // old password.
        seedRecords(0);
        @SuppressWarnings("unchecked")
        Map<String, Object> wallet = (Map<String, Object>) user.extra.get("wallet");
        wallet.put("pass", "135790");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChangePasswordPresenter<EWalletLoadingView> change = new ChangePasswordPresenter<>();
        change.setRef(ApiTestSupport.hold(new EWalletLoadingView() {
            public void showError(String message) {
                events.add("error:" + message);
            }

            public void onPasswordChanged() {
                events.add("changed");
            }

            public void showChangeFailed() {
            }
        }));
        // The first round supplies a wrong old password and the second the right one; each round
        // fetches a new random and encrypts all three entries under it.
        for (String old : new String[]{"000000", "135790"}) {
            change.requestRandom(activity, "0");
            // Waiting until the server also holds the random ensures the encryption below uses a
            // value the server has issued.
            ApiTestSupport.await(() -> change.getRandomId() != null && server.randoms.containsKey(change.getRandomId()));
            String random = change.getRandomId();
            change.setOldPwdResult(typed(old, random));
            change.setNewPwdResult(typed("246801", random));
            change.setConfirmPwdResult(typed("246801", random));
            // Noting the size before the call lets the wait catch the one callback this round
            // produces.
            int before = events.size();
            change.changePassword(activity);
            ApiTestSupport.await(() -> events.size() > before);
        }
        // Only the wrong old password produced an error, and only the right one changed the stored
        // pass, so the old password is checked.
        assertEquals("[error:原支付密码错误, changed]", events.toString());
        assertEquals("246801", wallet.get("pass"));
    }
}
