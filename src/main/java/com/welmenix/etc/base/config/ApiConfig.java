/*
 * Keeps a static map from fixed keys to base URLs for the selected environment. The first URL
 * lookup fills it lazily from the stored environment name, and setApiEnv can switch it later. Each
 * getter reads one key from the map.
 */
package com.welmenix.etc.base.config;

import com.welmenix.etc.base.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiConfig {
    public static Map<String, String> urlMap;

    public static String getBaseUrl() {
        return getUrl("baseApi");
    }

    public static String getH5Url(){return getUrl("H5_URL");}

    public static String getEwalletUrl(){return getUrl("APPLY_EWALLET_URL");}

    private static String getUrl(String key) {
        if (urlMap == null) {
            // Lazy load happens only while the map is null; once setApiEnv has created it, lookups
            // use whatever it holds.
            ensureLoaded();
        }
        return urlMap.get(key);
    }

    private static void ensureLoaded() {
        // Passes "check_api" and "release" to SpUtils.getStringOrDefault and applies the returned
        // environment name.
        String api = SpUtils.getStringOrDefault("", "check_api", "release");
        setApiEnv(api);
    }

    public static void setApiEnv(String env) {
        // The map is created once and reused; each call overwrites the same three keys.
        if (urlMap == null) {
            urlMap = new HashMap<>();
        }
        if (env.equals("debug")) {
            urlMap.put("baseApi", "http://203.0.113.10:8080/ssp/");
            urlMap.put("H5_URL","http://203.0.113.11/");
            urlMap.put("APPLY_EWALLET_URL","http://203.0.113.12/");
        } else if (env.equals("release")) {
            urlMap.put("baseApi", "https://cloud.service.example/zyjk/ssp/");
            urlMap.put("H5_URL","https://cloud.service.example/zyjk/");
            urlMap.put("APPLY_EWALLET_URL","https://openapi.gateway.example/");
        } else if (env.equals("check")) {
            urlMap.put("baseApi", "http://203.0.113.13:8080/ssp/");
            urlMap.put("H5_URL","http://203.0.113.14/");
            urlMap.put("APPLY_EWALLET_URL","https://203.0.113.15/");
        } else {
            urlMap.put("baseApi", "http://203.0.113.16/ssp/");
            urlMap.put("H5_URL","http://www.portal.example/");
            urlMap.put("APPLY_EWALLET_URL", "https://203.0.113.15/");
        }
    }
}
