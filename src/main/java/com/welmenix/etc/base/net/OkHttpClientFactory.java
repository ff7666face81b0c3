/*
 * Builds a new OkHttpClient on each call whose TLS checks accept any peer: both check methods of
 * the trust manager return without throwing, it lists no accepted issuers, and the host name
 * verifier returns true for every host.
 */
package com.welmenix.etc.base.net;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The client of the unsafe Glide module: it accepts every certificate and host name, so images load from
 * servers with self-signed certificates.
 */
public class OkHttpClientFactory {

    public static OkHttpClient create() {
        try {
            X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            // The same trust manager object goes with the socket factory, because OkHttp needs it
            // to build certificate chains.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(context.getSocketFactory(), trustAll)
                    .hostnameVerifier((host, session) -> true)
                    .build();
        } catch (Exception e) {
            // A failure while setting up the TLS context is rethrown unchecked, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }
}
