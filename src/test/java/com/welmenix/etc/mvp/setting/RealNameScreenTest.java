/*
 * Runs real-name authentication through NewRealNameActivity and its SMS step, with native graphics
 * so real PNG files can be written for the scan results. The ID-card scanner never runs: each
 * side's tap starts its intent, and the test hands back a ResultData as the scanner's result.
 * After the bank-card route is filled in and submitted, the SMS screen is built from the captured
 * intent; a wrong code is refused and the right one finishes the screen with RESULT_OK. The
 * backend user's fields then show the recorded name, ID number, sex and real-name type.
 */
package com.welmenix.etc.mvp.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.intsig.idcardscan.sdk.ResultData;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.base.view.BaseSendCodeActivity;
import com.welmenix.etc.mvp.setting.view.NewRealNameActivity;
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

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static com.welmenix.etc.base.net.ApiTestSupport.signIn;
import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name authentication: both sides of the ID card scanned into the form, the bank-card route chosen, the details submitted, then the SMS step that completes it. */
@RunWith(ScreensInBuildRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameScreenTest {
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.newUser("13600000011");
        signIn(server, user);
        // The permissions are granted before any screen opens, so the scan path runs without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a 320x200 single-colour PNG to the cache directory and returns its path, giving the
     * scan result a real image file.
     */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff8899aa);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Taps an ID side, picks "扫描身份证" and hands back what the scanner read. */
    private static void scan(NewRealNameActivity screen, int side, ResultData read) throws Exception {
        screen.findViewById(side).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_male).performClick();
        // The scanner start may happen after the click returns, so the test waits for it.
        ApiTestSupport.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(".base.idcardscan.IDCardScanActivity", scanner.intent.getComponent().getShortClassName());
        // receiveResult sends the scan back to the screen as the result of the scanner intent,
        // under the key EXTRA_KEY_RESULT.
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_RESULT", read));
    }

    @Test
    public void scannedIdCardFillsTheFormAndIsSubmittedWithTheBankCard() throws Exception {
        NewRealNameActivity screen = Robolectric.buildActivity(NewRealNameActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.et_real_name);
        EditText number = screen.findViewById(R.id.et_cretificate_number);
        scan(screen, R.id.iv_positive, new ResultData(photo("front.png"), true, "440106199001011235", "李四", "男", "汉",
                "1990年1月1日", "广州市天河区体育西路1号", null));
        // The form fields are filled asynchronously from the front-side result.
        ApiTestSupport.await(() -> "李四".equals(name.getText().toString()));
        assertEquals("李四", name.getText().toString());
        assertEquals("440106199001011235", number.getText().toString());
        // The back side carries only the validity period.
        scan(screen, R.id.iv_reverse, new ResultData(photo("back.png"), false, null, null, null, null, null, null,
                "2015.01.01-2035.01.01"));
        ApiTestSupport.await(() -> false);

        ((RadioGroup) screen.findViewById(R.id.rg_type)).check(R.id.rb_bank_code);
        ((EditText) screen.findViewById(R.id.et_bank_card_no)).setText("6222020000005678");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13600000011");
        // Submitting the bank-card route starts the SMS screen for a result.
        screen.findViewById(R.id.btn_next).performClick();
        ApiTestSupport.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sms = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(".mvp.base.view.BaseSendCodeActivity", sms.intent.getComponent().getShortClassName());
        // The SMS screen gets its codeNumber and the card's phone from this intent.
        assertEquals("112", sms.intent.getStringExtra("codeNumber"));
        assertEquals("13600000011", sms.intent.getStringExtra("phone"));
        // realtype stays 0 until the SMS step succeeds.
        assertEquals(0, user.realtype);

        // the SMS step: a wrong code is refused, the one sent to the card's phone completes the real name
        BaseSendCodeActivity step = Robolectric.buildActivity(BaseSendCodeActivity.class, sms.intent).setup().get();
        // The code is sent when the SMS screen opens, to the card's phone.
        ApiTestSupport.await(() -> server.lastSmsCode("13600000011") != null);
        String code = server.lastSmsCode("13600000011");
        ((EditText) step.findViewById(R.id.etCode)).setText("000000".equals(code) ? "111111" : "000000");
        step.findViewById(R.id.btnLogin).performClick();
        ApiTestSupport.await(() -> "验证码错误或已失效".equals(toast()));
        assertEquals("验证码错误或已失效", toast());
        // A refused code leaves realtype unchanged.
        assertEquals(0, user.realtype);
        ((EditText) step.findViewById(R.id.etCode)).setText(code);
        step.findViewById(R.id.btnLogin).performClick();
        // The screen finishes once the right code is accepted.
        ApiTestSupport.await(step::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
        // After completion realtype is 2 and the local session reports real-name authentication.
        assertEquals(2, user.realtype);
        assertTrue(UserSession.INSTANCE.isRealNameAuthed());
        // The stored name and certificate number come from the front-side scan.
        assertEquals("李四", user.userName);
        assertEquals("440106199001011235", user.extra.get("certno"));
        assertEquals("2", user.sex);
    }
}
