/*
 * Sends each OkHttp log line to LogUtil, URL-decoded first. A line that cannot be decoded, such as
 * one with a bare "%", is replaced by a fixed notice.
 */
package app.recharge.network;

import androidx.annotation.NonNull;

import com.privevia.log.LogUtil;

import java.net.URLDecoder;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(@NonNull String message) {
        try {
            LogUtil.i("LoggingInterceptor", URLDecoder.decode(message,"UTF-8"));
        }catch (Exception e){
            LogUtil.i("LoggingInterceptor","文件信息不打印");
        }



    }

}
