/*
 * Drives the bank card screens against a local test backend, with a signed-in user who has a
 * real-name type, an id number and two preset cards. The cards list placed in user.extra is the
 * same list the assertions read, so the server's binds and unbinds show up in it directly. Each
 * test waits with ApiTestSupport.await for asynchronous network results, and the server is stopped
 * after every test.
 */
package com.welmenix.etc.mvp.bankcard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.bankcard.view.AddBankCardActivity;
import com.welmenix.etc.mvp.bankcard.view.MyBankCardListActivity;
import com.welmenix.etc.mvp.serve.ServeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendCipher;
import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My bank cards: a card unbound from its row, a card added by SMS code, and the electronic credit card applied for from the list. */
@RunWith(ScreensInBuildRunner.class)
public class BankCardScreensTest {
    private BackendServer server;
    private BackendServer.User user;
    private final List<Map<String, Object>> cards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // The user is taken from the backend's existing accounts rather than created, then given
        // realtype 2 and an id number before signIn.
        user = server.users.get("13800000001");
        user.realtype = 2;
        user.extra.put("certno", "440106199001011234");
        for (String no : new String[]{"6222020000001111", "6222020000002222"}) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("cardno", no);
            card.put("cardname", "张三");
            card.put("cardalias", "");
            card.put("cardtype", "1");
            card.put("cardphone", "13800000001");
            // Only the first card is the default: cards is still empty when it is built, so it
            // gets 1 and the second gets 0.
            card.put("defaultflag", cards.isEmpty() ? "1" : "0");
            card.put("bankid", "003");
            cards.add(card);
        }
        user.extra.put("cards", cards);
        signIn(server, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }
    @Test
    public void aCardIsUnboundFromItsRowAfterConfirming() throws Exception {
        MyBankCardListActivity screen = Robolectric.buildActivity(MyBankCardListActivity.class).setup().get();
        // The list is filled by a network call, so the test waits until the adapter holds both
        // cards.
        ApiTestSupport.await(() -> screen.findViewById(R.id.rv_bank_card) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_bank_card)).getAdapter().getItemCount() == 2);
        RecyclerView list = ServeTestSupport.laidOut(screen.findViewById(R.id.rv_bank_card));
        // Rows must be attached as children before a row's delete button can be clicked, which
        // this count of 2 confirms.
        assertEquals(2, list.getChildCount());

        // Deleting the second row first asks for confirmation in a dialog; its right button
        // confirms.
        list.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        assertEquals("您是否确定解绑该银行卡？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        // Waits until both the server list and the adapter have dropped to one card; the card left
        // must be the first, default one.
        ApiTestSupport.await(() -> cards.size() == 1 && list.getAdapter().getItemCount() == 1);

        assertEquals("6222020000001111", cards.get(0).get("cardno"));
        assertEquals(1, list.getAdapter().getItemCount());
        screen.onBackPressed();
        // Going back returns the remaining count to the caller as bankCardCount; -1 would mean the
        // extra is missing.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("bankCardCount", -1));
    }

    @Test
    public void aCardAddedFromTheListIsBoundByCodeAndListedOnReturn() throws Exception {
        MyBankCardListActivity screen = Robolectric.buildActivity(MyBankCardListActivity.class).setup().get();
        screen.findViewById(R.id.rl_add_bank_card).performClick();
        // Adding a card starts the form for a result with request code 100, and the form is built
        // from that same intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, add.requestCode);
        android.app.Activity form = Robolectric.buildActivity(AddBankCardActivity.class, add.intent).setup().get();
        // The holder field is prefilled from the user, not typed by the test.
        assertEquals("张三", ((TextView) form.findViewById(R.id.et_hold)).getText().toString());
        ((android.widget.EditText) form.findViewById(R.id.et_card_num)).setText("6222020000003333444");
        // The card number alone fills in the card type with the debit label, which is stored on
        // the server as cardtype 1.
        assertEquals("借记卡", ((TextView) form.findViewById(R.id.tv_card_type)).getText().toString());
        ((android.widget.EditText) form.findViewById(R.id.et_phone)).setText("13800000001");
        form.findViewById(R.id.tv_get_verify_code).performClick();
        // The code is read from the server's record of the last SMS for that phone, once the
        // request has arrived.
        ApiTestSupport.await(() -> server.lastSmsCode("13800000001") != null);
        ((android.widget.EditText) form.findViewById(R.id.et_verify_code)).setText(server.lastSmsCode("13800000001"));
        form.findViewById(R.id.bt_next_step).performClick();
        // Binding must both append a third card on the server and finish the form.
        ApiTestSupport.await(() -> cards.size() == 3 && form.isFinishing());

        assertEquals("6222020000003333444", cards.get(2).get("cardno"));
        assertEquals("1", cards.get(2).get("cardtype"));
        assertEquals("张三", cards.get(2).get("cardname"));
        assertTrue(form.isFinishing());
        // Feeding RESULT_OK back to the list for the same request makes it reload, so its adapter
        // reaches three items.
        shadowOf(screen).receiveResult(add.intent, android.app.Activity.RESULT_OK, null);
        ApiTestSupport.await(() -> ((RecyclerView) screen.findViewById(R.id.rv_bank_card)).getAdapter().getItemCount() == 3);
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_bank_card)).getAdapter().getItemCount());
    }

    @Test
    public void creditCardApplicationOpensTheBankPageWithTheEncryptedApplicant() throws Exception {
        MyBankCardListActivity screen = Robolectric.buildActivity(MyBankCardListActivity.class).setup().get();
        screen.findViewById(R.id.rl_credit).performClick();
        // The web page opens only after an asynchronous step, so the test polls for a started
        // activity.
        ApiTestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(".mvp.view.WebActivity", web.getComponent().getShortClassName());
        assertEquals("开通电子信用卡", web.getStringExtra("title"));
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith("https://apply.cards.example/apply/mobile/mainAppi/gotoIdentityVerifyPage?param="));
        Map<String, String> query = new LinkedHashMap<>();
        // Splits the query on & and each pair at its first =, so any = inside a value stays in the
        // value; values are used without URL decoding.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("cx", query.get("channelSource"));
        // param is decrypted with the key sent beside it, and the plain text must carry the
        // applicant's id number, phone and name as JSON fields.
        String applicant = BackendCipher.decrypt(query.get("param"), query.get("key"));
        assertTrue(applicant, applicant.contains("\"cardNumber\":\"440106199001011234\""));
        assertTrue(applicant, applicant.contains("\"phone\":\"13800000001\""));
        assertTrue(applicant, applicant.contains("\"customerName\":\"张三\""));
    }
}
