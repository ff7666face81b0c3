/*
 * Sends requests from EtcApi through the app's HTTP stack to a local test backend and checks which
 * ResponseCallback hooks fire, and in what order. Each test starts a fresh backend through
 * ApiTestSupport.startBackend, which also clears the in-flight request count and the event bus,
 * and the backend is stopped afterwards. Replies come in on OkHttp threads and are posted to the
 * main looper. Each test therefore records hook calls in a list and idles the looper until the
 * entries it expects appear.
 */
package com.welmenix.etc.base.net;

import android.app.Application;
import android.os.Looper;

import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseModel;
import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.base.util.CipherUtils;
import com.welmenix.etc.bean.RandomResponse;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendCipher;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpPipelineTest {
    private BackendServer server;
    private Application app;
    /**
     * Synchronized because a hook may add entries while the test thread reads them; JUnit builds a
     * new instance for each test, so the list starts empty every time.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Must run before any request is made, because it points ApiConfig.urlMap at this server's
        // port.
        server = ApiTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cipherRoundTripBetweenAppAndServer() {
        // Both sides get the same 16-character key, and each direction is checked, so the app's
        // Base64 cipher and the server's must agree both ways.
        String key = "20261216120000" + "11";
        String json = "{\"phoneno\":\"13800000001\",\"msg\":\"验证码\"}";
        assertEquals(json, BackendCipher.decrypt(CipherUtils.encryptToBase64(json, key.getBytes()), key));
        assertEquals(json, CipherUtils.decryptFromBase64(BackendCipher.encrypt(json, key), key.getBytes()));
    }

    @Test
    public void successIsParsedIntoTheCallbacksType() throws Exception {
        // A one-element array lets the anonymous callback store its result in a local variable.
        final RandomResponse[] got = new RandomResponse[1];
        EtcApi.queryRandomNumber(app, new SerializableMarker(), new ResponseCallback<RandomResponse>() {
            @Override
            public void onSuccess(RandomResponse data) {
                got[0] = data;
                events.add("success");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        ApiTestSupport.await(() -> events.contains("success"));
        // an answer came: onFinish (the request ended with no answer) is not called
        assertEquals(Collections.singletonList("success"), events);
        // The returned random must be a key in the server's randoms map, so it was parsed from
        // this server's reply.
        assertTrue(server.randoms.containsKey(got[0].getData().getRandom()));
    }

    @Test
    public void serverFailureReachesTheHookEachSubclassWrote() throws Exception {
        // The backend rejects this five-digit phone number. Each of the three callbacks overrides
        // a different failure hook, and each must still receive the server's message.
        Map<String, String> badPhone = new HashMap<>();
        badPhone.put("phoneno", "12345");
        badPhone.put("codeseq", "101");
        EtcApi.verifyMessage(app, badPhone, new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                events.add("success");
            }

            @Override
            public void onFailure(String message) {
                events.add("onFailure:" + message);
            }
        });
        EtcApi.verifyMessage(app, badPhone, new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                events.add("success");
            }

            @Override
            public void onFail(String message) {
                events.add("onFail:" + message);
            }
        });
        EtcApi.verifyMessage(app, badPhone, new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                events.add("success");
            }

            @Override
            public void onError(String message) {
                events.add("onError:" + message);
            }
        });
        // The three requests run at the same time and can answer in any order, so the checks use
        // contains instead of comparing a fixed list.
        ApiTestSupport.await(() -> events.size() == 3);
        assertTrue(events.toString(), events.contains("onFailure:手机号格式不正确"));
        assertTrue(events.toString(), events.contains("onFail:手机号格式不正确"));
        assertTrue(events.toString(), events.contains("onError:手机号格式不正确"));
    }

    @Test
    public void unreachableServerGivesTheNetworkMessage() throws Exception {
        // With the server stopped, the connection fails: onFail gets the network message and
        // onFinish follows, in that order.
        server.stop();
        EtcApi.queryTabPic(app, new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                events.add("success");
            }

            @Override
            public void onFail(String message) {
                events.add(message);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        ApiTestSupport.await(() -> events.contains("finish"));
        assertEquals(java.util.Arrays.asList("网络错误, 请检查您的网络", "finish"), events);
    }

    @Test
    public void supersededTokenIsE005AndReachesNoHook() throws Exception {
        // signIn stores the first token in UserSession. The second login issues a fresh token, so
        // the stored one becomes superseded.
        BackendServer.User user = server.users.get("13800000001");
        ApiTestSupport.signIn(server, user);
        String fresh = server.login(user);
        ResponseCallback<BaseModel<Map<String, Object>>> callback = new ResponseCallback<BaseModel<Map<String, Object>>>() {
            @Override
            public void onSuccess(BaseModel<Map<String, Object>> data) {
                events.add("success:" + data.data.get("mobi"));
            }

            @Override
            public void onFailure(String message) {
                events.add("failure:" + message);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        EtcApi.refreshSession(app, callback);
        // A fixed wait replaces await because the expected outcome is that no hook fires at all;
        // after the wait the list must still be empty.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.isEmpty());

        // With the fresh token in place, the same callback instance is reused, and success carries
        // the phone number from the session data.
        UserSession.INSTANCE.setToken(fresh);
        EtcApi.refreshSession(app, callback);
        ApiTestSupport.await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("success:13800000001"), events);
        // server.sessions is keyed by token, so the fresh login's session must still exist.
        assertNotNull(server.sessions.get(fresh));
    }
}
