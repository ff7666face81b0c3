/*
 * Drives the e-wallet opening screens through Robolectric against the backend. Each test uses a
 * user with realtype 2 and a name, and grants camera and storage permissions before any screen
 * starts. The first test runs the whole path: the face check, which ends on a refusal screen;
 * choosing an occupation; a scanned card; submitting, which opens the bank web page; the page's
 * return address leading to the pay password screen; setting the password; going home; and the
 * wallet overview. Another test follows the bank page's refusal to its error screen. The last
 * walks the submit checks one by one up to the server's refusal.
 */
package com.welmenix.etc.mvp.ewallet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.intsig.ccrengine.CCREngine;
import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.ewallet.view.ApplyBankCardToOpenEWalletActivity;
import com.welmenix.etc.mvp.ewallet.view.ApplyBankCardErrorActivity;
import com.welmenix.etc.mvp.ewallet.view.ApplyEWalletWebActivity;
import com.welmenix.etc.mvp.ewallet.view.EWalletActivity;
import com.welmenix.etc.mvp.ewallet.view.EWalletSettingPasswordActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.mvp.view.realname.FaceRecognitionResultActivity;
import com.welmenix.etc.mvp.view.realname.LiveChildActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import backend.BackendCipher;
import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: opening the wallet with a bank card (the face check ends at the liveness licence refusal), then J20: its pay password. */
@RunWith(ScreensInBuildRunner.class)
// the liveness base screen loads libcloudwalksdk, which the JVM binds to one class loader: these tests share the
// sandbox (one a configuration) of RealNameScreenTest, which loads it too
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenWalletScreenTest {
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.users.get("13800000001");
        user.realtype = 2;
        user.userName = "张三";
        signIn(server, user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the bank's page does at its end: it navigates to the app's return address. */
    private static void bankPageGoesTo(Activity web, String url) {
        // The return value of shouldOverrideUrlLoading is ignored. The test only needs the side
        // effects of the app's WebViewClient, such as the activities it starts and the result it
        // sets.
        WebView view = web.findViewById(R.id.web_view);
        // The request is a main-frame GET redirect with no user gesture and no headers, the way a
        // page's own navigation would arrive.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    /** Opens the occupation list (from the server's code map) and taps one row. */
    private static void chooseOccupation(Activity screen, int row) throws Exception {
        // The occupation list is a dialog filled from the server's code map, so the helper waits
        // until it is showing.
        screen.findViewById(R.id.professional_input).performClick();
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // A RecyclerView creates its row views only during layout, so without this measure and
        // layout getChildAt would return null. The 1080 by 2000 size is just enough for the rows
        // being tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(row).performClick();
    }

    @Test
    public void aScannedCardAndAnOccupationOpenTheBankPageWhoseReturnLeadsToThePayPasswordThenTheWalletRecharges() throws Exception {
        ApplyBankCardToOpenEWalletActivity screen = Robolectric.buildActivity(ApplyBankCardToOpenEWalletActivity.class).setup().get();
        ArrayList<View> face = new ArrayList<>();
        // findViewsWithText adds matches to the list on each poll. The wait ends once the face
        // check button with that text exists.
        ApiTestSupport.await(() -> {
            screen.getWindow().getDecorView().findViewsWithText(face, "开始人脸识别", View.FIND_VIEWS_WITH_TEXT);
            return !face.isEmpty();
        });
        face.get(0).performClick();
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveChildActivity.class.getName(), live.getComponent().getClassName());
        LiveChildActivity liveness = Robolectric.buildActivity(LiveChildActivity.class, live).setup().get();
        // The liveness screen has already started its result screen during setup, because the face
        // check is refused at the licence step.
        Intent result = shadowOf(liveness).getNextStartedActivity();
        FaceRecognitionResultActivity refused = Robolectric.buildActivity(FaceRecognitionResultActivity.class, result).setup().get();
        assertEquals("检测失败", ((TextView) refused.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(refused.getString(R.string.facedectfail_appid), ((TextView) refused.findViewById(R.id.tv_content)).getText().toString());

        // Row 1 gives "专业技术人员". It is sent to the server as occupation code "2", which the
        // decrypted body is checked for below.
        chooseOccupation(screen, 1);
        assertEquals("专业技术人员", ((TextView) screen.findViewById(R.id.professional_input)).getText().toString());

        screen.findViewById(R.id.ocr_star).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 100 is the card scanner's. The result handed back carries a
        // CCREngine.ResultData with the card number and bank name.
        assertEquals(100, scan.requestCode);
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_KEY_RESULT", new CCREngine.ResultData(1, "6222020000001234", "中国银行")));
        // The field may group the digits with spaces, so they are removed before the comparison.
        assertEquals("6222020000001234", ((TextView) screen.findViewById(R.id.bankid_input)).getText().toString().replace(" ", ""));

        screen.findViewById(R.id.bt_submit).performClick();
        // Waits for the bank page, which is started for result with request code 11127.
        ApiTestSupport.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null && shadowOf(screen).peekNextStartedActivityForResult().requestCode == 11127);
        ShadowActivity.IntentForResult bank = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ApplyEWalletWebActivity.class.getName(), bank.intent.getComponent().getClassName());
        // The server already marks the wallet as being opened once the submission reaches it.
        assertEquals(1, user.ewalletstatus);
        // The parameters come after a "#/?" fragment. Turning that into "?" makes them a real
        // query string, so getQueryParameter can read body and skey.
        Uri page = Uri.parse(bank.intent.getStringExtra("url").replace("#/?", "?"));
        // The body is decrypted with its skey so the test can check the card number and occupation
        // code the app actually sent.
        String sent = BackendCipher.decrypt(page.getQueryParameter("body"), page.getQueryParameter("skey"));
        assertTrue(sent, sent.contains("\"cardno\":\"6222020000001234\"") && sent.contains("\"occupation\":\"2\""));

        ApplyEWalletWebActivity web = Robolectric.buildActivity(ApplyEWalletWebActivity.class, bank.intent).setup().get();
        // The return address with flag=true opens the pay password screen and sets RESULT_OK on
        // the web screen.
        bankPageGoesTo(web, "etcssp://e_wallet_setting_pwd_page?flag=true");
        Intent toPassword = shadowOf(web).getNextStartedActivity();
        assertEquals(".mvp.ewallet.view.EWalletSettingPasswordActivity", toPassword.getComponent().getShortClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // Passing the web screen's OK result back to the opening screen makes it finish.
        shadowOf(screen).receiveResult(bank.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());

        // J20: the pay password set after the opening is kept and leads home
        EWalletSettingPasswordActivity password = Robolectric.buildActivity(EWalletSettingPasswordActivity.class, toPassword).setup().get();
        // The session already reports status 2 when the password screen is built, while the server
        // had 1 after the submission.
        assertEquals(2, (int) UserSession.INSTANCE.getEwalletStatus());
        // Both fields take the same six digits through KeyboardDriver. A mismatch would not lead
        // to the server storing the password.
        KeyboardDriver.open(password, password.findViewById(R.id.et_password)).typeDigits("135790");
        KeyboardDriver.open(password, password.findViewById(R.id.et_confirm_password)).typeDigits("135790");
        password.findViewById(R.id.btn_confirm).performClick();
        // The confirmation dialog is recognised by its right-hand button.
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn) != null);

        // The server stores the pay password in the user's "wallet" map, which is how the test
        // checks it.
        assertEquals("135790", ((Map<?, ?>) user.extra.get("wallet")).get("pass"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(password.getString(R.string.str_ewallet_open_tips), ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        done.findViewById(R.id.tv_right_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        assertTrue(password.isFinishing());

        // the opened wallet has an account of its own, so a recharge starts from its overview
        EWalletActivity overview = Robolectric.buildActivity(EWalletActivity.class).setup().get();
        // A non-empty card field shows that the overview has loaded the new wallet's account.
        ApiTestSupport.await(() -> ((TextView) overview.findViewById(R.id.tv_id_card)).getText().length() > 0);
        overview.findViewById(R.id.tv_recharge).performClick();
        assertEquals(".mvp.ewallet.view.TransferMoneyActivity", shadowOf(overview).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void aRefusalFromTheBankPageShowsItsMessageOnAScreenLeftOnlyForHome() throws Exception {
        // "about:blank" gives the web screen a URL that loads nothing, so the test controls the
        // navigation by hand.
        Intent bank = new Intent(RuntimeEnvironment.getApplication(), ApplyEWalletWebActivity.class).putExtra("url", "about:blank");
        ApplyEWalletWebActivity web = Robolectric.buildActivity(ApplyEWalletWebActivity.class, bank).setup().get();
        // flag=false makes the return address a refusal. The percent-encoded errorMessage is shown
        // decoded on the error screen, as the assertion below expects.
        bankPageGoesTo(web, "etcssp://e_wallet_setting_pwd_page?flag=false&errorMessage=%E5%8D%A1%E5%B7%B2%E6%8D%9F%E5%9D%8F");
        ShadowActivity.IntentForResult error = shadowOf(web).getNextStartedActivityForResult();
        // The error screen is started for result with the same request code 11127 as the bank
        // page.
        assertEquals(11127, error.requestCode);
        ApplyBankCardErrorActivity failed = Robolectric.buildActivity(ApplyBankCardErrorActivity.class, error.intent).setup().get();
        assertEquals("卡已损坏", ((TextView) failed.findViewById(R.id.tv_message)).getText().toString());
        // The back key is swallowed, so the only way out of the error screen is btn_back, which
        // goes to MainActivity.
        failed.onBackPressed();
        assertFalse(failed.isFinishing());
        failed.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failed.isFinishing());
    }

    /** Taps a view once its tap throttle (one second of the wall clock) has passed. */
    private static void tapAgain(View view) throws Exception {
        // 1100 ms is a little more than the one-second throttle, so every tap counts even right
        // after the previous one.
        Thread.sleep(1100);
        view.performClick();
    }

    /** The app's toasts are posted from a thread of their own. */
    private static void toastIs(String text) throws Exception {
        // Waits for this exact text, because an earlier toast may still be the latest one.
        ApiTestSupport.await(() -> text.equals(toast()));
        assertEquals(text, toast());
    }

    @Test
    public void submitWaitsForACardOfSixteenOrNineteenDigitsAndAnOccupationThenShowsTheServersRefusal() throws Exception {
        ApplyBankCardToOpenEWalletActivity screen = Robolectric.buildActivity(ApplyBankCardToOpenEWalletActivity.class).setup().get();
        // A condition that never holds, so this waits the full time ApiTestSupport.await allows,
        // letting the screen's startup requests settle before any tap.
        ApiTestSupport.await(() -> false);
        View submit = screen.findViewById(R.id.bt_submit);
        TextView card = screen.findViewById(R.id.bankid_input);
        tapAgain(submit);
        // With no card number, the card check comes first.
        toastIs("请输入银行卡号");
        card.setText("6222020000001234");
        tapAgain(submit);
        // With a card but no occupation, the occupation check fires next.
        toastIs("请输入您的职业");
        chooseOccupation(screen, 0);
        // 17 digits are refused even with an occupation chosen. Only 16 or 19 digits pass, and the
        // next card has 19.
        card.setText("62220200000012345");
        tapAgain(submit);
        toastIs("请输入正确的银行卡号");

        // With realtype 0 on the server, a form that passes every local check is refused by the
        // server. No bank page starts and the wallet status stays 0.
        user.realtype = 0;
        card.setText("6222020000001234567");
        tapAgain(submit);
        toastIs("请先完成实名认证");
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(0, user.ewalletstatus);
    }
}
