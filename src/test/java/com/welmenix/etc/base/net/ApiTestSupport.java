package com.welmenix.etc.base.net;

import android.app.Activity;
import android.os.Looper;

import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.config.ApiConfig;
import com.welmenix.etc.base.network.params.UserSessionHeaderProvider;
import com.welmenix.etc.base.util.JsonUtils;
import com.welmenix.etc.bean.LoginResponse;
import com.welmenix.etc.util.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on port 0 and points ApiConfig.urlMap at it. */
public final class ApiTestSupport {
    /** Views a test hands to a presenter, kept until the next backend starts. */
    private static final List<Object> views = new ArrayList<>();

    private ApiTestSupport() {
    }

    /**
     * Presenters hold their view weakly (WeakReferenceHolder), as a screen's own presenter does; a test's view is held
     * here as a screen would be, else a garbage collection drops the replies.
     */
    public static <V> V hold(V view) {
        views.add(view);
        return view;
    }

    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer().start(0);
        views.clear();
        Map<String, String> urls = new HashMap<>();
        urls.put("baseApi", server.baseUrl());
        urls.put("H5_URL", server.rootUrl());
        urls.put("APPLY_EWALLET_URL", server.rootUrl());
        ApiConfig.urlMap = urls;
        // the app's session header provider stays as MyApplication installs it; a test run under BaseApplication has
        // none, and gets the same one here
        if (!(RuntimeEnvironment.getApplication() instanceof MyApplication)) {
            HttpManager.getInstance().setHeaderProvider(new UserSessionHeaderProvider());
        }
        // the manager counts the requests in flight and sends none past 30; replies an earlier test never took
        // (its screen closed, or the test ended first) would stay counted
        ((Map<?, ?>) ReflectionHelpers.getField(HttpManager.getInstance(), "activeRequests")).clear();
        // screens of earlier tests are never destroyed under the host, as the platform would soon do: they are marked
        // so (their replies are then dropped), and a fresh bus keeps them from taking this test's events
        for (Activity stale : BaseApplication.activityStack) {
            ReflectionHelpers.setField(Activity.class, stale, "mDestroyed", true);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        return server;
    }

    /**
     * Starts a server session for the user and keeps the server's login answer in UserSession, as the login screen's
     * success does: the app's own header provider then sends it. Returns the token.
     */
    public static String signIn(BackendServer server, BackendServer.User user) {
        String token = server.login(user);
        UserSession.INSTANCE.saveUserData(JsonUtils.fromJson(server.gson.toJson(server.loginData(user)), LoginResponse.Data.class));
        return token;
    }

    /** Idles the main looper until done holds (responses are posted there from OkHttp's threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
