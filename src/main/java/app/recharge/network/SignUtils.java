/*
 * Computes request signatures. parseParams sorts a map's keys, joins them as key=value pairs
 * separated by "&", and URL-encodes the whole string as UTF-8. sign then returns the uppercase hex
 * SHA-256 of that encoded text. joinParams yields the same joined string without encoding.
 * parseJson flattens JSON text into a name-to-value map of the kind sign accepts. logEnabled gates
 * all debug output sent through logDebug.
 */
package app.recharge.network;

import com.google.gson.stream.JsonReader;
import com.privevia.log.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignUtils {
    /**
     * Defaults to false, so logDebug writes nothing until this flag is set.
     */
    public static boolean logEnabled;

    /**
     * 使用sha256加密
     */
    public static String sha256Hex(String str) throws NoSuchAlgorithmException {
        // A SHA-256 digest is 32 bytes, giving 64 uppercase hex characters. str.getBytes() uses
        // the platform charset, but text from parseParams is URL-encoded ASCII.
        final char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        //取得SHA-256算法的消息摘要实例
        MessageDigest messageDigest= MessageDigest.getInstance("SHA-256");
        //更新要加密的内容
        messageDigest.update(str.getBytes());
        //结果是byte[]， byte不好阅读
        byte[] bytes = messageDigest.digest();
        //专成16进制
        char[] cList = new char[bytes.length * 2];
        int i = 0;
        for (byte b : bytes) {
            // ">>>" binds tighter than "&". For byte 0xAB the high nibble is 0xA and the low
            // nibble 0xB, giving "AB".
            cList[i++] = hex[b >>> 4 & 0xf];
            cList[i++] = hex[b & 0xf];
        }
        return new String(cList);
    }

    /**
     * 将传进来的参数排序后使用算法加密
     */
    public static String sign(Map<String,Object> params){
        // If SHA-256 is unavailable, sig stays "" and the request carries an empty signature.
        String sig = "";
        String value = parseParams(params);

        try {
            sig = sha256Hex(value);
            logDebug("请求参数sig:"+sig);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sig;
    }

    /**
     * 对传进来的参数排序后编码
     */
    public static String parseParams(Map<String, Object> map) {
        // Stays "" only if UTF-8 encoding fails.
        String encoded = "";
        List<String> keys = new ArrayList<String>();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            keys.add(key);
        }
        // Keys are sorted in natural String order, which is case-sensitive, so "Z" sorts before
        // "a" and "listNo" sorts before "time".
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = "";
            // A null value still appears, as "key=", rather than being dropped.
            if (map.get(key) != null) {
                value = map.get(key).toString();

            }
            // The last pair gets no "&": {b=2, a=1} joins to "a=1&b=2" and is encoded as
            // "a%3D1%26b%3D2".
            if (i == keys.size() - 1) {
                sb.append(key).append("=").append(value);
            } else {
                sb.append(key).append("=").append(value).append("&");
            }

        }
        try {
            String joined = sb.toString();
            // Unlike logDebug, this log call ignores logEnabled and always logs the unencoded
            // string.
            LogUtil.i("MessageUtils", "编码前的组装结果:" + joined);
            encoded = URLEncoder.encode(joined, "utf-8");
            logDebug("编码后的组装结果:" + encoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }


    /**
     * 对传进来的参数排序后拼接
     */
    public static String joinParams(Map<String, Object> map) {
        // Identical to parseParams up to the point of encoding, so the two produce matching
        // strings before URL-encoding.
        List<String> keys = new ArrayList<String>();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            keys.add(key);
        }
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = "";
            if (map.get(key) != null) {
                value = map.get(key).toString();
            }
            if (i == keys.size() - 1) {
                sb.append(key).append("=").append(value);
            } else {
                sb.append(key).append("=").append(value).append("&");
            }

        }
        return sb.toString();
    }

    /**
     * json解析入参
     * @throws IOException
     */
    public static HashMap<String, Object> parseJson(Object params)
            throws IOException {
        // The map is flat. A nested name overwrites an outer one with the same name, and array
        // elements all go under the last name, so the last element wins.
        HashMap<String, Object> map = new HashMap<String, Object>();
        StringReader stringReader = new StringReader(params.toString());
        JsonReader reader = new JsonReader(stringReader);
        boolean run = true;
        // state only labels the debug lines and does not affect the map.
        String state = "heard";
        // A value that arrives before any name is stored under "tagName", so ["x"] gives
        // {tagName=x}.
        String name = "tagName";
        while (run) {
            switch (reader.peek()) {

                case BEGIN_ARRAY:
                    reader.beginArray();
                    state = "array";
                    logDebug("beginArray");
                    break;
                case END_ARRAY:
                    reader.endArray();
                    state = "heard";
                    logDebug("endArray");
                    break;
                case BEGIN_OBJECT:
                    reader.beginObject();
                    state = "object";
                    logDebug("beginObject");
                    break;

                case END_OBJECT:
                    reader.endObject();
                    state = "heard";
                    logDebug("endObject");
                    break;
                case NAME:
                    name = reader.nextName();
                    break;
                case STRING:
                    String stringValue = reader.nextString();
                    map.put(name, stringValue);
                    logDebug(state + "->name:" + name + ",value:" + stringValue);
                    break;
                case NUMBER:
                    // Numbers are read with nextLong, so a value such as 1.5 raises
                    // NumberFormatException.
                    long longValue = reader.nextLong();
                    map.put(name, longValue);
                    logDebug(state + "->name:" + name + ",value:" + longValue);
                    break;
                case BOOLEAN:
                    boolean bool = reader.nextBoolean();
                    map.put(name, bool);
                    logDebug(state + "->name:" + name + ",value:" + bool);
                    break;
                case NULL:
                    // A JSON null is skipped, so its key is absent from the map, whereas
                    // parseParams keeps a null entry as "key=".
                    reader.nextNull();
                    logDebug("null不计算sig" + state + "->name:" + name + ",value:" + null);
                    break;
                case END_DOCUMENT:
                    // The loop runs only until the reader reports the end of the document.
                    run = false;
                    break;
            }
        }
        return map;
    }

    public static void logDebug(String text) {
        if (logEnabled) {
            LogUtil.i("MessageUtils", text);
        }
    }

}
