/*
 * Builds the one Retrofit instance and CardIssueApi proxy, created through Holder. The constructor
 * reads a CA certificate from the app assets using AppHolder.application and turns it with
 * createTrustManager into a trust manager whose only anchors are those certificates. It combines
 * that trust manager with ApiHostnameVerifier and 30-second timeouts into an OkHttpClient. Each
 * request on that client is signed by the interceptors before it is logged.
 */
package app.recharge.network;

import retrofit2.Retrofit;

import app.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitClientFactory {

     /**
      * Class initialization runs the constructor once, the first time Holder.instance is read,
      * even with concurrent callers. If the constructor throws, Holder itself fails to initialize.
      */
     public static class Holder {
        public static final RetrofitClientFactory instance = new RetrofitClientFactory();
    }
    private RetrofitClientFactory(){
        Retrofit.Builder builder;
        OkHttpClient client;
        HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger()).setLevel(HttpLoggingInterceptor.Level.BODY);
        InputStream cerInputStream = null;
        X509TrustManager trustManager=null;
        SSLSocketFactory sslSocketFactory=null;
        try {
            try {
                // A missing asset is only printed here, so createTrustManager then receives a null
                // stream.
                cerInputStream =  AppHolder.application.getAssets().open("cardissue.example.crt");
            } catch (IOException e) {
                e.printStackTrace();
                cerInputStream = null;
            }
            trustManager = createTrustManager(cerInputStream);
            SSLContext sc = SSLContext.getInstance("TLS");
            // Only the trust side is customized; passing null key managers and a null random
            // source leaves those to the provider defaults.
            sc.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sc.getSocketFactory();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // Any certificate or TLS setup error aborts construction, so no client is built
            // without the custom trust manager.
            throw new RuntimeException(e);
        } finally {
            // Runs whether or not the trust setup succeeded, so the asset stream is closed on both
            // paths.
            if (cerInputStream != null) {
                try {
                    cerInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added. SignInterceptor
        // rewrites the request first, SignatureInterceptor sees the result, and the logger logs
        // the request after both, sig field included.
        client = okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new SignatureInterceptor())
                .addInterceptor(mHttpLoggingInterceptor)
                .sslSocketFactory(sslSocketFactory,trustManager)
                .hostnameVerifier(new ApiHostnameVerifier())
                .build();

        // Retrofit rejects a base URL whose path does not end in "/". ApiHostnameVerifier parses
        // this same serverUrl, so both must stay consistent.
        builder = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .baseUrl(AppConfig.serverUrl)
                ;
        retrofit = builder.build();
        cardIssueApi = retrofit.create(CardIssueApi.class);
    }

    /**
     * These fields are assigned only by the constructor and are read through Holder.instance.
     */
    public Retrofit retrofit;
    public CardIssueApi cardIssueApi;



    /**
     * Reads every certificate in the stream into a fresh in-memory key store and returns the
     * single X509TrustManager that the default TrustManagerFactory builds from it. An empty stream
     * causes an IllegalArgumentException.
     */
    public static X509TrustManager createTrustManager(InputStream cerInputStream) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        char[] KeyStorePass = "KEYSTORE_PASSWORD".toCharArray();
        char[] CertificatePass = "KEYSTORE_PASSWORD".toCharArray();

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        Collection<? extends Certificate> caCertificates = cf.generateCertificates(cerInputStream);

        if (caCertificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        KeyStore caKeyStore = null;
        try {
            caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store. An IOException is not expected
            // from that load, so one is turned into an AssertionError.
            caKeyStore.load(null, KeyStorePass);
        } catch (IOException e) {
            throw new AssertionError(e);
        }

        int index = 0;
        for (Certificate cert : caCertificates) {
            // Aliases are running indices, so three certificates become "0", "1" and "2" and no
            // entry overwrites another.
            String certificateAlias = Integer.toString(index++);
            caKeyStore.setCertificateEntry(certificateAlias, cert);
        }

        // Set up key manager factory to use our key store
        KeyManagerFactory managerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managerFactory.init(caKeyStore, CertificatePass);

        // Set up trust manager factory to use our key store
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(caKeyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Anything other than exactly one X509TrustManager is rejected, and the exception message
        // lists what came back.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];

    }
}
