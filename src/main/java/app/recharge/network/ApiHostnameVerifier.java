/*
 * Accepts a TLS peer only when its hostname matches the host in AppConfig.serverUrl, and then
 * defers to OkHttp's standard certificate-name check; any other hostname is rejected.
 */
package app.recharge.network;

import app.config.AppConfig;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class ApiHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        //  切割字符串获取域名和端口号
        String groupUrl = AppConfig.serverUrl;
        int startIndex = groupUrl.indexOf("/") + 2;
        int endIndex = groupUrl.indexOf("/", groupUrl.indexOf("/") + 2);
        String group = groupUrl.substring(startIndex, endIndex);
        int length = hostname.length();
        //host无端口号这校验域名是否正确
        if (hostname.equals(group) || (hostname.equals(group.substring(0,length))&&group.substring(length,length+1).equals(":"))) {
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
        return false;
    }
}
