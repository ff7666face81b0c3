/*
 * Signs every outgoing GET and POST request. It appends the current millisecond time as an extra
 * path segment, adds AppConfig's clientKey, accessNo and channelNo, and computes sig with
 * SignUtils.sign over those fields plus "time". The rebuilt request is then sent with a keep-alive
 * header. GET requests, form bodies and multipart bodies each sign a different set of fields.
 * Other methods and other body types go through unchanged. An IOException from the chain is
 * rethrown without being wrapped.
 */
package app.recharge.network;

import androidx.annotation.NonNull;

import app.config.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    public SignInterceptor() {
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) {
        Request request = chain.request();
        HashMap params;
        // Here "time" is part of the signature only; in the URL it appears solely as the last path
        // segment.
        if (request.method().equals("GET")) {
            params = new HashMap();
            String time = String.valueOf(System.currentTimeMillis());
            String.valueOf(request.url());
            HttpUrl httpUrl = request.url().newBuilder().addPathSegment(time).addQueryParameter("clientKey", AppConfig.accessCode).addQueryParameter("accessNo", AppConfig.merchantId).addQueryParameter("channelNo", AppConfig.terminalId).build();
            // The names are read after the config parameters were added, so those parameters are
            // signed. Only the first value of each name counts: "?a=1&a=3&b=2" signs a=1 and b=2.
            Set keep = httpUrl.queryParameterNames();
            ArrayList keys = new ArrayList(keep);
            Collections.sort(keys);

            params.put("time", time);

            for(int i = 0; i < keys.size(); ++i) {
                httpUrl.queryParameterValues((String)keys.get(i));
                String value = "";
                if (httpUrl.queryParameterValues((String)keys.get(i)).size() > 0) {
                    value = (String)httpUrl.queryParameterValues((String)keys.get(i)).get(0);
                }

                params.put(keys.get(i), value);
            }

            // sig is computed before it is added, so it never covers itself.
            httpUrl = httpUrl.newBuilder().addQueryParameter("sig", SignUtils.sign(params)).build();
            request = request.newBuilder().addHeader("Connection", "keep-alive").url(httpUrl).build();
        } else if (request.method().equals("POST")) {
            if (request.body() instanceof FormBody) {
                FormBody.Builder content = new FormBody.Builder();
                FormBody body = (FormBody)request.body();
                String time = String.valueOf(System.currentTimeMillis());
                String url = request.url().newBuilder().addPathSegment(time).build().toString();

                for(int i = 0; i < body.size(); ++i) {
                    // The fields are copied in their already-encoded form, so nothing is encoded a
                    // second time.
                    content.addEncoded(body.encodedName(i), body.encodedValue(i));
                }

                // The content builder is reused at the sig step, so the final form holds the
                // original fields, then the three config fields, then sig.
                body = content.addEncoded("clientKey", AppConfig.accessCode).addEncoded("accessNo", AppConfig.merchantId).addEncoded("channelNo", AppConfig.terminalId).build();
                params = new HashMap();

                for(int i = 0; i < body.size(); ++i) {
                    try {
                        // Values are decoded before signing, so the signature covers plain text:
                        // "a%3Ab" is signed as "a:b".
                        params.put(body.encodedName(i), URLDecoder.decode(body.encodedValue(i), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw sneakyRethrow(e);
                    }
                }

                // Added after the loop, so a form field named time would be replaced in the
                // signature by the timestamp.
                params.put("time", time);
                FormBody form = content.addEncoded("sig", SignUtils.sign(params)).build();
                request = request.newBuilder().addHeader("Connection", "keep-alive").url(url).post(form).build();
            } else if (request.body() instanceof MultipartBody) {
                MultipartBody.Builder content = new MultipartBody.Builder();
                // MultipartBody.Builder defaults to the mixed type, so the form type must be set
                // explicitly.
                content.setType(MultipartBody.FORM);
                MultipartBody body = (MultipartBody)request.body();
                String time = String.valueOf(System.currentTimeMillis());
                String url = request.url().newBuilder().addPathSegment(time).build().toString();

                for(int i = 0; i < body.size(); ++i) {
                    content.addPart(body.part(i));
                }

                params = new HashMap();
                params.put("clientKey", AppConfig.accessCode);
                params.put("accessNo", AppConfig.merchantId);
                params.put("channelNo", AppConfig.terminalId);
                params.put("time", time);
                MultipartBody form = content.addFormDataPart("clientKey", AppConfig.accessCode).addFormDataPart("accessNo", AppConfig.merchantId).addFormDataPart("channelNo", AppConfig.terminalId).addFormDataPart("sig", SignUtils.sign(params)).build();
                request = request.newBuilder().addHeader("Connection", "keep-alive").url(url).post(form).build();
            }
        }

        try {
            return chain.proceed(request);
        } catch (IOException e) {
            // The IOException leaves unchanged even though intercept declares no checked
            // exceptions.
            throw sneakyRethrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        // The cast is erased at runtime, so t is thrown as it is. The RuntimeException return type
        // lets callers write "throw sneakyRethrow(e)".
        throw (T) t;
    }
}
