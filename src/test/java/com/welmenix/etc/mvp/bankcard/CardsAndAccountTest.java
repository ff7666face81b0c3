/*
 * Tests the bank card and account cancellation presenters against a local backend, with a newly
 * created, signed-in user and a bare Activity as the context. Each view callback appends a string
 * to events, and await(n) polls until at least n events have arrived. Every network step is
 * therefore awaited by its position in that list before the next one starts. The server is started
 * before each test and stopped after it.
 */
package com.welmenix.etc.mvp.bankcard;

import android.app.Activity;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.bean.MineInfoResponse;
import com.welmenix.etc.mvp.bankcard.model.BindCardRequest;
import com.welmenix.etc.mvp.bankcard.model.CreditcardResponse;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;
import com.welmenix.etc.mvp.bankcard.presenter.BindCardPresenter;
import com.welmenix.etc.mvp.bankcard.presenter.CardListPresenter;
import com.welmenix.etc.mvp.bankcard.view.BankCardListView;
import com.welmenix.etc.mvp.bankcard.view.BankCardMessageView;
import com.welmenix.etc.mvp.setting.presenter.PhoneVerifyPresenter;
import com.welmenix.etc.mvp.setting.view.SettingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Bank cards bound by SMS code and unbound, and the account cancelled by code, through the presenters of
 * those screens (the screens still wait for UserSession and ActivityNavigator).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CardsAndAccountTest {
    /**
     * This phone number identifies the new user for signIn, for SMS code lookups and for the final
     * check that the account is gone.
     */
    private static final String PHONE = "13500000005";
    private BackendServer server;
    private BackendServer.User user;
    private Activity app;
    /**
     * Events accumulate across a whole test, so each await passes the running total rather than a
     * per-step count.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.newUser(PHONE);
        ApiTestSupport.signIn(server, user);
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for at least n events; more may already be there, so assertions pick events by
     * position.
     */
    private void await(int n) throws InterruptedException {
        ApiTestSupport.await(() -> events.size() >= n);
    }

    @Test
    public void bankCardBoundByCodeThenUnbound() throws Exception {
        BindCardPresenter<BankCardMessageView> bind = new BindCardPresenter<>();
        bind.setRef(ApiTestSupport.hold(new BankCardMessageView() {
            public void onBindSuccess() {
                events.add("bound");
            }

            public void onCodeSent() {
                events.add("code sent");
            }

            public void showError(String error) {
                events.add("error:" + error);
            }

            public void showMessage(String message) {
                events.add("message:" + message);
            }
        }));
        // The first code request produces only the code sent event; its code is not used.
        bind.sendVerifyCode(app, PHONE);
        await(1);
        bind.setCardNo("6222020000005678");
        bind.setCardType("1");
        bind.setCardPhone(PHONE);
        bind.setBankId("003");
        bind.setDefaultFlag("1");
        // Picks a code that surely differs from the one sent (111111 if the server sent 000000,
        // otherwise 000000), so this bind must end in an error event.
        bind.setVerifyCode("000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
        bind.bindCard(app);
        await(2);
        // Only the error prefix is compared, since the message text comes from the server.
        assertEquals("error:", events.get(1).substring(0, 6));
        // A fresh code is requested and then used, so the fourth event must be bound.
        bind.sendVerifyCode(app, PHONE);
        await(3);
        bind.setVerifyCode(server.lastSmsCode(PHONE));
        bind.bindCard(app);
        await(4);
        assertEquals("bound", events.get(3));

        final List<MyCardListResponse.Data.CardListItem> shown = new ArrayList<>();
        CardListPresenter<BankCardListView> list = new CardListPresenter<>();
        list.setRef(ApiTestSupport.hold(new BankCardListView() {
            public void showCardList(List<MyCardListResponse.Data.CardListItem> cardList) {
                shown.clear();
                shown.addAll(cardList);
                // showCardList replaces the contents of shown rather than appending, so it always
                // holds the latest list.
                events.add("list " + cardList.size());
            }

            public void removeCard(int position) {
                events.add("removed " + position);
            }

            public void showErrorWithCode(int errorCode, String errorMessage) {
                events.add("error:" + errorMessage);
            }

            public void onCardListUpdated(String msg) {
                events.add("updated:" + msg);
            }

            public void onMineInfoLoaded(MineInfoResponse.Data data) {
            }

            public void onMineInfoError(String msg) {
            }

            public void openCreditCardPage(CreditcardResponse bean) {
            }

            public void showErrorMessage(String msg) {
                events.add("error:" + msg);
            }
        }));
        list.loadCardList(app);
        await(5);
        // The card just bound is expected first in the list.
        assertEquals("6222020000005678", shown.get(0).getCardno());

        MyCardListResponse.Data.CardListItem card = shown.get(0);
        BindCardRequest unbind = new BindCardRequest();
        unbind.setCardno(card.getCardno());
        unbind.setCardphone(card.getCardphone());
        unbind.setCardtype(card.getCardtype());
        unbind.setDefaultflag(card.getDefaultflag());
        // The request reuses the listed card's own fields and sets operatype 2 for removal.
        unbind.setOperatype("2");
        // Position 0 is passed through so the view is told which row to remove, as the removed 0
        // event shows.
        list.deleteCard(app, unbind, 0);
        await(6);
        assertEquals("removed 0", events.get(5));
        // Passes when the server has either no cards entry or an empty one.
        assertFalse(user.extra.containsKey("cards") && !((List<?>) user.extra.get("cards")).isEmpty());
    }

    @Test
    public void accountCancelledByCodeEndsTheSession() throws Exception {
        PhoneVerifyPresenter verify = new PhoneVerifyPresenter();
        verify.setRef(ApiTestSupport.hold(new SettingView() {
            public void onSuccess() {
                events.add("code sent");
            }

            public void showMessage(String message) {
                events.add("refused:" + message);
            }

            public void showError(String message) {
                events.add("error:" + message);
            }

            public void onAccountCancelled() {
                events.add("cancelled");
            }
        }));
        // The token is saved first because the session entry keyed by it must be gone after
        // cancellation.
        String token = user.token;
        verify.requestVerifyCode(app, true, PHONE);
        await(1);
        // After the code request reports success, checking the code the server recorded is the
        // step that cancels the account.
        verify.checkVerifyCode(app, PHONE, server.lastSmsCode(PHONE));
        await(2);
        // Comparing the exact event list shows that no error or refusal came in between.
        assertEquals("[code sent, cancelled]", events.toString());
        // Cancellation must remove both the session for the old token and the user itself from the
        // backend.
        assertNull(server.sessions.get(token));
        assertNull(server.users.get(PHONE));
    }
}
