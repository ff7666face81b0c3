package com.welmenix.etc.base.net;

import android.os.Looper;

import com.welmenix.etc.base.config.ApiConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on port 0 and points ApiConfig.urlMap at it. */
public final class ApiTestSupport {
    private ApiTestSupport() {
    }

    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer().start(0);
        Map<String, String> urls = new HashMap<>();
        urls.put("baseApi", server.baseUrl());
        urls.put("H5_URL", server.rootUrl());
        urls.put("APPLY_EWALLET_URL", server.rootUrl());
        ApiConfig.urlMap = urls;
        HttpManager.getInstance().setHeaderProvider(null);
        // The app's table of requests in flight starts empty, as in a fresh process: a request an earlier test left
        // unanswered (its reply dropped with that test's looper) would stay in it, and past 30 entries new requests
        // are no longer held there.
        Field table = HttpManager.class.getDeclaredField("activeRequests");
        table.setAccessible(true);
        ((Map<?, ?>) table.get(HttpManager.getInstance())).clear();
        return server;
    }

    /** Idles the main looper until done holds (responses are posted there from OkHttp's threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
