/*
 * Calls the app's request layer, `EtcApi`, directly with no screen, and checks the backend's
 * replies for SMS-code login, password login with a one-time random, and SMS sending guarded by a
 * picture code. `post` turns the asynchronous callback into a string, "ok:" followed by the reply
 * data or "fail:" followed by the message, so a test can compare whole replies. Each test gets a
 * new server from setUp, and tearDown stops it.
 */
package com.welmenix.etc.mvp.login;

import android.app.Application;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseModel;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.bean.LoginRequest;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.bean.VerifyMsgWithCodeRequest;
import com.welmenix.etc.mvp.api.EtcApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import backend.BackendCipher;
import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login/session/start-up requests of the app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginSessionTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Posts and waits; returns "ok:" + data or "fail:" + message. */
    private String post(String path, Object request) throws Exception {
        // A one-element array lets the anonymous callback store its result, since it may only
        // capture effectively final locals.
        final String[] result = new String[1];
        EtcApi.postModel(app, path, request, new ResponseCallback<BaseModel<Map<String, Object>>>() {
            @Override
            public void onSuccess(BaseModel<Map<String, Object>> data) {
                // The data map is turned into text by `toString`, giving e.g. "ok:{token=…,
                // nickname=…}", or "ok:null" when the reply carries no data.
                result[0] = "ok:" + data.data;
            }

            @Override
            public void onFailure(String message) {
                result[0] = "fail:" + message;
            }
        });
        ApiTestSupport.await(() -> result[0] != null);
        return result[0];
    }

    private String random() throws Exception {
        final RandomResponse[] got = new RandomResponse[1];
        // Only `onSuccess` is overridden, so the wait below ends only once a random has arrived.
        EtcApi.queryRandomNumber(app, new SerializableMarker(), new ResponseCallback<RandomResponse>() {
            @Override
            public void onSuccess(RandomResponse data) {
                got[0] = data;
            }
        });
        ApiTestSupport.await(() -> got[0] != null);
        // This one value is later used as the random id, as the echoed random and as the key for
        // encrypting the password.
        return got[0].getData().getSm4random64();
    }

    /**
     * Builds an SMS-code login request. Its `codeseq` of "101" matches the one sent when the SMS
     * code was requested.
     */
    private static LoginRequest codeLogin(String phone, String code) {
        LoginRequest request = new LoginRequest();
        request.setUsername(phone);
        request.setMsgcode(code);
        request.setUsertype("3");
        request.setVerifytype("2");
        request.setLogintype("4");
        request.setCodeseq("101");
        return request;
    }

    @Test
    public void smsCodeLoginOpensASession() throws Exception {
        Map<String, String> sms = new HashMap<>();
        sms.put("phoneno", "13900000002");
        sms.put("codeseq", "101");
        // A success without data shows as "ok:null".
        assertEquals("ok:null", post("unlogin/verifymsg", sms));
        String code = server.lastSmsCode("13900000002");

        String reply = post("unlogin/login", codeLogin("13900000002", code));
        BackendServer.User user = server.users.get("13900000002");
        // The reply's token must equal the one the server gave the user, and the server must hold
        // a session under that token.
        assertTrue(reply, reply.contains("token=" + user.token));
        assertEquals(user, server.sessions.get(user.token));
        // a new user is given a nickname of his own
        assertTrue(reply, reply.contains("nickname=用户0002"));
        // the code is used up
        assertEquals("fail:验证码错误或已失效", post("unlogin/login", codeLogin("13900000002", code)));
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        Map<String, String> sms = new HashMap<>();
        sms.put("phoneno", "13800000001");
        sms.put("codeseq", "101");
        post("unlogin/verifymsg", sms);
        String wrong = "000000".equals(server.lastSmsCode("13800000001")) ? "111111" : "000000";
        assertEquals("fail:验证码错误或已失效", post("unlogin/login", codeLogin("13800000001", wrong)));
        // A refused login leaves the user without a token.
        assertNull(server.users.get("13800000001").token);
    }

    @Test
    public void passwordLoginChecksTheKeyboardCipherAndUsesTheRandomOnce() throws Exception {
        String random = random();
        LoginRequest request = new LoginRequest();
        request.setUsername("13800000001");
        request.setUsertype("3");
        request.setVerifytype("4");
        request.setLogintype("3");
        request.setRandomid(random);
        request.setEnrandom(random);
        // The password is encrypted with the random as its key, as the secure keyboard would do.
        request.setPassword(BackendCipher.encryptPassword("wrong-pass", random));
        assertEquals("fail:用户名或密码错误", post("unlogin/login", request));

        // A new random is fetched for the second attempt, because the first one was spent on the
        // wrong password.
        random = random();
        request.setRandomid(random);
        request.setEnrandom(random);
        request.setPassword(BackendCipher.encryptPassword("Passw0rd!", random));
        assertTrue(post("unlogin/login", request).startsWith("ok:"));
        assertNotNull(server.users.get("13800000001").token);
        // Sending the same request again is refused: the random is spent even after a successful
        // login.
        assertEquals("fail:随机数已失效，请重新输入", post("unlogin/login", request));
    }

    @Test
    public void smsWithPictureCodeNeedsTheCaptchaOfTheDevice() throws Exception {
        // Fetching the picture for `dev-1` makes the server record a code for that device, which
        // is read back below.
        Response image = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "unlogin/verifyCode?deviceNumber=dev-1").build()).execute();
        assertEquals("image/png", image.header("Content-Type"));
        image.close();
        VerifyMsgWithCodeRequest request = new VerifyMsgWithCodeRequest();
        request.setPhoneno("13800000001");
        request.setCodeseq("101");
        request.setDeviceNumber("dev-1");
        request.setVerifycode(server.captchas.get("dev-1"));
        assertEquals("ok:null", post("unlogin/verifymsgwithcode", request));
        assertNotNull(server.lastSmsCode("13800000001"));
        // the picture code is used up
        assertEquals("fail:图形验证码错误", post("unlogin/verifymsgwithcode", request));
    }
}
