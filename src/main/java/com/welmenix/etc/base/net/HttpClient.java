/*
 * Sends plain GET and form POST requests through one shared OkHttp client and hands each outcome
 * to a ResultCallback on the main thread. Both entry points pass the URL through resolve and then
 * share execute. The body is read on OkHttp's worker thread. Only a 2xx status reaches onSuccess;
 * any other status or I/O error reaches onFailure.
 */
package com.welmenix.etc.base.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 明文 GET/POST（第三方开放接口），结果回调在主线程
 */
public class HttpClient {
    /**
     * Shared by every request, so connection pooling and the 30 second connect and read limits
     * apply app-wide.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 开放接口的根地址（如 "http://127.0.0.1:8080/"）；设置后请求的协议和主机换成它，路径与参数不变
     */
    public static String openApiRoot;

    /**
     * Pairs are appended after any query the URL already carries; a null list sends the resolved
     * URL unchanged.
     */
    public static void get(String url, ResultCallback<String> callback, List<NameValue> params) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(resolve(url)).newBuilder();
        if (params != null) {
            for (NameValue param : params) {
                urlBuilder.addQueryParameter(param.name, param.value);
            }
        }
        execute(new Request.Builder().url(urlBuilder.build()).get().build(), callback);
    }

    public static void post(String url, Map<String, String> params, ResultCallback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // params must be non-null; an entry with a null value is left out of the form rather than
        // sent empty.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        execute(new Request.Builder().url(resolve(url)).post(body.build()).build(), callback);
    }

    private static String resolve(String url) {
        if (openApiRoot == null) {
            return url;
        }
        HttpUrl target = HttpUrl.get(url);
        // The path's leading slash is dropped before path and raw query are appended, so the root
        // must end with '/'. For a root R and a URL with path /v1/pay and query a=1, the request
        // goes to R + "v1/pay?a=1".
        return openApiRoot + target.encodedPath().substring(1) + (target.encodedQuery() == null ? "" : "?" + target.encodedQuery());
    }

    private static void execute(Request request, final ResultCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // string() reads the whole body into memory; a failure while reading is
                    // reported like a network failure.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body);
                        } else {
                            // For a non-2xx status the body is dropped and the callback sees only
                            // the code, e.g. "HTTP 404".
                            callback.onFailure(new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }

    public static class NameValue {
        public final String name;
        public final String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }
}
