/*
 * Builds a request signature from a parameter map. Keys with non-empty values are sorted and
 * concatenated as key plus trimmed value, wrapped in spotCode on both ends when it is non-empty.
 * The result is hashed to lowercase hex MD5 when signType is "MD5"; any other type gives "".
 */
package com.welmenix.etc.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * description: 为请求参数签名
 * 签名规则：
 * 1、过滤掉空值的参数；
 * 2、基于字段进行字母顺序进行排序；
 * 3、将key和value拼接成字符串，首尾加上spotCode，进行md5，形成sign
 */

public class SignUtils {


    public static String sign(Map<String, String> params, String spotCode, String signType) {
        // 筛选，过滤掉空值
        List<String> keys = new ArrayList<>();
        Set<Map.Entry<String, String>> prmsSet = params.entrySet();
        for (Map.Entry<String, String> entry : prmsSet) {
            String value = entry.getValue();
            // Null and whitespace-only values are dropped; the text "null" is kept, since
            // isNotEmpty counts it as non-empty.
            if (StringUtils.isNotEmpty(value)) {
                keys.add(entry.getKey());
            }
        }
        //排序
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();

        if (StringUtils.isNotEmpty(spotCode)){
            sb.append(spotCode);
        }
        // 拼接参数key value值
        for (String key : keys) {
            sb.append(key);
            String value = params.get(key);
            // Example: {b:"2", a:" 1 ", c:""} with spotCode "S" builds "Sa1b2S".
            sb.append(value.trim());
        }
        if (StringUtils.isNotEmpty(spotCode)) {
            sb.append(spotCode);
        }
        String tobeSign = sb.toString();
        String sign = tobeSign.trim();
        // The exact, case-sensitive string "MD5" is required.
        if (signType.equals("MD5")) {
            try {
                sign = md5(sign);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } else {
            sign = "";
        }
        return sign;
    }

    public static String md5(String text) throws NoSuchAlgorithmException {
        MessageDigest msgDigest = MessageDigest.getInstance("MD5");
        msgDigest.update(text.getBytes());
        byte[] bytes = msgDigest.digest();
        String md5Str = toHex(bytes);
        return md5Str;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns signed bytes into 0..255, and single digits are zero-padded,
            // e.g. 10 becomes "0a".
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (str.length() == 1) {
                ret.append("0");
            }
            ret.append(str.toLowerCase());
        }
        return ret.toString();
    }

}
