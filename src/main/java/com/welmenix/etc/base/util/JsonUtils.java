/*
 * Converts between JSON and objects with a new Gson per call; parse errors are printed and yield
 * null, while toJson lets exceptions reach the caller.
 */
package com.welmenix.etc.base.util;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

}
