/*
 * Builds the POST requests that HttpManager sends, each with a fixed set of headers: JSON content
 * type, no caching, client and channel codes, the encryption flag, app and phone details, and a
 * trantm time header. buildRequest stamps its own time and produces a finished request.
 * createRequestBuilder takes the time from the caller and returns the builder, so the caller can
 * reuse that time, and attachBody then adds the body, URL and tag. Both append the
 * HeaderProvider's headers after the fixed ones.
 */
package com.welmenix.etc.base.net;

import com.welmenix.etc.base.network.params.HeaderProvider;
import com.welmenix.etc.base.util.AppInstallChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 封装RequestBuilder，专门构造实例
 */
public class RequestFactory {

    /**
     * Formats the current time as yyyyMMddHHmmss, a 14-digit value, for trantm; that time is not
     * returned, so callers that need the same value should use createRequestBuilder instead.
     */
    public static Request buildRequest(HeaderProvider headerProvider, Object tag, String url, RequestBody body) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = formatter.format(curDate);
        Request.Builder builder = new Request.Builder()
                .header("Content-Type", "application/json; charset=UTF-8")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("Connection", "close") //不是长连接
                .addHeader("clientid", "110") //平台代码
                .addHeader("usertype", "3")
                .addHeader("chnflg", "1")  //  渠道标识
                .addHeader("sec", "1")  //  加密标志
                .addHeader("Connection", "close")
                .addHeader("version", "49")  //  版本号
                .addHeader("appversion", AppInstallChecker.getAppVersion()) //  版本号
                .addHeader("phonemodel", AppInstallChecker.getPhoneModel()) //  手机型号
                .addHeader("phonesys", AppInstallChecker.getPhoneSystem()) //  手机系统
                .addHeader("trantm", curTime);  //  加密时间
        //添加接口自定义的header
        if (headerProvider != null) {
            Map<String, String> headers = headerProvider.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value);
            }
        }
        //creates the final full request
        return builder.post(body).url(url).tag(tag).build();
    }

    /**
     * Finishes a builder from createRequestBuilder; the headers already on the builder, trantm
     * included, are kept unchanged.
     */
    public static Request attachBody(Object tag, String url, RequestBody body, Request.Builder builder) {
        return builder.post(body).url(url).tag(tag).build();
    }

    /**
     * curTime should be the same string used to derive the encryption key, since replies are
     * decrypted from the trantm and clientid headers.
     */
    public static Request.Builder createRequestBuilder(HeaderProvider headerProvider, String curTime) {
        //create the default parts of the request
        Request.Builder builder = new Request.Builder()
                .header("Content-Type", "application/json; charset=UTF-8")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("clientid", "110") //平台代码
                .addHeader("usertype", "3")
                .addHeader("chnflg", "1")  //  渠道标识
                .addHeader("sec", "1")  //  加密标志
                .addHeader("Connection", "close")
                .addHeader("version", "49")  //  版本号
                .addHeader("appversion", AppInstallChecker.getAppVersion()) //  版本号
                .addHeader("phonemodel", AppInstallChecker.getPhoneModel()) //  手机型号
                .addHeader("phonesys", AppInstallChecker.getPhoneSystem()) //  手机系统
                .addHeader("trantm", curTime);  //  加密时间
        //添加接口自定义的header
        if (headerProvider != null) {
            Map<String, String> headers = headerProvider.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value);
            }
        }

        return builder;
    }

}
