/*
 * Drives the login screen against a backend server that each test starts, by typing into its
 * fields, tapping its keys and clicking its buttons, then checking toasts, the next started
 * activity and what was saved to preferences. setUp starts the server before it opens the login
 * activity, and tearDown stops the server. The helpers share the fields `server`, `app` and
 * `login`. `captcha()` reads the captcha the server recorded for the web view's device, and
 * `click()` waits for the first visible outcome of a click. `sessionToken()` reads the token back
 * out of the stored user data.
 */
package com.welmenix.etc.mvp.login;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.SpUtils;
import com.welmenix.etc.mvp.ScreensInBuildRunner;
import com.welmenix.etc.mvp.password.view.ForgetPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.welmenix.etc.mvp.AccountTestSupport.toast;
import static com.welmenix.etc.mvp.ScreensInBuildRunner.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3-J6: the login screen by SMS code with the picture captcha, by password on the secure
 * keyboard, and as a guest; the steps after a login (name check, password marked for change).
 */
@RunWith(ScreensInBuildRunner.class)
public class LoginScreenTest {
    /**
     * Activity class names are kept as strings because `start` opens a screen by its class name.
     */
    private static final String LOGIN = "com.welmenix.etc.mvp.login.view.LoginActivity";
    private static final String MAIN = "com.welmenix.etc.mvp.view.MainActivity";
    /**
     * This user already exists on the server: the tests read `server.users.get(PHONE)` without
     * creating it.
     */
    private static final String PHONE = "13800000001";
    private BackendServer server;
    private Application app;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        // Each test therefore begins on a freshly opened login screen.
        login = start(LOGIN, null);
    }

    @After
    public void tearDown() {
        // If `startBackend` threw in setUp, `server` is still null here, because JUnit still runs
        // @After methods.
        if (server != null) {
            server.stop();
        }
    }

    /** Fetches the captcha picture the screen's web view shows; returns the code it carries. */
    private String captcha() throws Exception {
        String url = shadowOf((WebView) login.findViewById(R.id.iv_pic_code)).getLastLoadedUrl();
        // The response body is thrown away. Fetching the picture is what makes the server record a
        // code under the URL's `deviceNumber`, which the next line reads back.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().close();
        return server.captchas.get(Uri.parse(url).getQueryParameter("deviceNumber"));
    }

    private void text(int id, String value) {
        ((EditText) login.findViewById(id)).setText(value);
    }

    private String click(int id) throws Exception {
        // Old toasts and queued activity starts are cleared first, so the wait below only sees
        // what this click caused.
        ShadowToast.reset();
        shadowOf(app).clearNextStartedActivities();
        login.findViewById(id).performClick();
        // Returns as soon as a toast appears or an activity is started. The result is therefore
        // null when the click opened a screen without a toast.
        ApiTestSupport.await(() -> toast() != null || shadowOf(app).peekNextStartedActivity() != null);
        return toast();
    }

    private String sessionToken() {
        String saved = SpUtils.getString("spInfo", "USER_DATA_KEY");
        // Passing `saved` as the message shows the stored text when it is not a JSON object, for
        // example the empty string a guest leaves.
        assertTrue(saved, saved.startsWith("{"));
        return new com.google.gson.JsonParser().parse(saved).getAsJsonObject().get("token").getAsString();
    }

    @Test
    public void smsCodeLoginReachesMainWithTheSessionSaved() throws Exception {
        text(R.id.register_phone, PHONE);
        text(R.id.tv_pic_code, captcha());
        // The "sending, 60" message shows that the picture code was accepted and an SMS code was
        // sent.
        assertEquals(app.getString(R.string.code_sending_during_60), click(R.id.tv_get_code));
        text(R.id.et_code, server.lastSmsCode(PHONE));
        click(R.id.register_button);

        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.users.get(PHONE).token, sessionToken());
        assertEquals(PHONE, SpUtils.getString("", "sp_phone_store"));
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() throws Exception {
        text(R.id.register_phone, PHONE);
        text(R.id.tv_pic_code, captcha());
        click(R.id.tv_get_code);
        // Chooses a code that surely differs from the real one: if the server sent "000000",
        // "111111" is typed instead.
        text(R.id.et_code, "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
        assertEquals("验证码错误或已失效", click(R.id.register_button));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aUsedUpCaptchaIsRefusedAndTheReloadedOneWorks() throws Exception {
        text(R.id.register_phone, PHONE);
        String first = captcha();
        // Types a value that surely differs from the real captcha, by the same trick as for the
        // SMS code.
        text(R.id.tv_pic_code, first.equals("0000") ? "1111" : "0000");
        assertEquals("图形验证码错误", click(R.id.tv_get_code));
        // After the refusal the screen empties the picture-code box.
        assertEquals("", ((EditText) login.findViewById(R.id.tv_pic_code)).getText().toString());
        text(R.id.tv_pic_code, first);
        // The first captcha is refused even though it is now correct, because the failed attempt
        // used it up.
        assertEquals("图形验证码错误", click(R.id.tv_get_code));
        // `captcha()` reads the URL the web view loaded last, so this picks up the newly loaded
        // picture.
        text(R.id.tv_pic_code, captcha());
        assertEquals(app.getString(R.string.code_sending_during_60), click(R.id.tv_get_code));
    }

    @Test
    public void passwordLoginOnTheSecureKeyboard() throws Exception {
        // Gives the server this password so the digits typed below match it.
        server.users.get(PHONE).password = "13572468";
        // Switches the screen from SMS-code login to password login before the password box is
        // used.
        click(R.id.passwordLogin_line);
        text(R.id.register_phone, PHONE);
        KeyboardDriver keyboard = KeyboardDriver.open(login, login.findViewById(R.id.login_password));
        for (char c : "13572468".toCharArray()) {
            // Maps '1'..'9' to keys 0..8 and '0' to key 9, so "13572468" taps 0, 2, 4, 6, 1, 3, 5,
            // 7.
            keyboard.tap(c == '0' ? 9 : c - '1', 0, 10);
        }
        click(R.id.register_button);
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.users.get(PHONE).token, sessionToken());
    }

    @Test
    public void guestEntryOpensMainWithoutASession() throws Exception {
        click(R.id.visitor_line);
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // An empty string means no user data, and so no session, was saved.
        assertEquals("", SpUtils.getString("spInfo", "USER_DATA_KEY"));
    }

    /** J5: on another phone the user's name is checked first; a password the server marks for change opens the change. */
    @Test
    public void aNewDeviceChecksTheNameAndAPasswordMarkedForChangeOpensTheChange() throws Exception {
        BackendServer.User user = server.users.get(PHONE);
        user.userName = "张三";
        // The user's recorded uuid differs from this device's ANDROID_ID set below, which makes
        // the login go through the name check.
        user.uuid = "another-phone";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        user.mustChangePassword = true;
        text(R.id.register_phone, PHONE);
        text(R.id.tv_pic_code, captcha());
        click(R.id.tv_get_code);
        text(R.id.et_code, server.lastSmsCode(PHONE));
        // Clicked directly instead of through `click()`, because the outcome is a dialog, not a
        // toast or an activity start.
        login.findViewById(R.id.register_button).performClick();
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_name) != null);

        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_name)).setText("李四");
        ShadowToast.reset();
        check.findViewById(R.id.tv_confirm).performClick();
        ApiTestSupport.await(() -> toast() != null);   // ToastUtil posts the toast from a thread of its own
        assertEquals("校验失败，请确认姓名输入是否正确", toast());
        // A failed name check leaves no session stored.
        assertEquals("", SpUtils.getString("spInfo", "USER_DATA_KEY"));

        ((EditText) check.findViewById(R.id.et_name)).setText("张三");
        check.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The "from" extra tells the password screen that it was opened to change a password the
        // server marked.
        assertEquals("updatepass", next.getStringExtra("from"));
        assertEquals(user.token, sessionToken());
    }

    /** J6: the WeChat button asks WeChat for the user's profile, naming the app in the request's state. */
    @Test
    public void weChatSignInAsksWeChatForTheProfile() throws Exception {
        // The real SDK is kept so that calls other than `sendReq` can be forwarded to it, and so
        // it can be put back afterwards.
        IWXAPI sdk = MyApplication.wxApi;
        List<BaseReq> sent = new ArrayList<>();
        // The proxy records each `sendReq` request instead of sending it. `List.add` returns true,
        // so the app still sees the send as successful, and every other method goes on to the real
        // SDK.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : method.invoke(sdk, args));
        try {
            login.findViewById(R.id.ivWxLogin).performClick();
            SendAuth.Req req = (SendAuth.Req) sent.get(0);
            assertEquals("snsapi_userinfo", req.scope);
            assertEquals("etc_12122", req.state);
        } finally {
            // Restored in `finally` because `wxApi` is static and would otherwise stay replaced
            // for later tests, even when an assertion fails.
            MyApplication.wxApi = sdk;
        }
    }
}
