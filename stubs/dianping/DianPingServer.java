// Stand-in for the DianPing open API (openapi.dianping.com, a server that can't be had here): a small
// working replacement on 127.0.0.1 with its three routes. It issues access tokens, checks each
// signed request with the same rule as the app's SignUtils (sorted non-empty parameters, key and
// value joined, wrapped in the app secret, MD5), and answers shop searches (shops within 5 km of
// longitude/latitude, nearest first) and shop details from a catalogue it holds. The app reaches it
// through HttpClient.openApiRoot.
package dianping;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class DianPingServer {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /** openshopid, name, address, phone, category, longitude, latitude. */
    private static final Object[][] SHOPS = {
            {"S1001", "路畅汽车美容", "朝阳区东三环中路 12 号", "010-65001001", "汽车服务", 116.4600, 39.9200},
            {"S1002", "速达加油站", "朝阳区建国路 88 号", "010-65001002", "加油站", 116.4700, 39.9080},
            {"S1003", "老北京炸酱面", "东城区东单北大街 5 号", "010-65001003", "美食", 116.4180, 39.9140},
            {"S1004", "高速服务区餐厅", "大兴区京开高速服务区", "010-65001004", "美食", 116.3400, 39.6500},
            {"S2001", "珠江停车场", "天河区天河路 208 号", "020-38001001", "停车场", 113.3300, 23.1370},
    };

    private final Gson gson = new Gson();
    private final Set<String> tokens = new HashSet<>();
    private HttpServer http;

    public DianPingServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** The value for HttpClient.openApiRoot. */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object out;
        if ("/router/oauth/token".equals(path)) {
            if (!APP_KEY.equals(params.get("app_key")) || !APP_SECRET.equals(params.get("app_secret"))) {
                out = error(401, "invalid app");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("access_token", token);
                // Tokens are said to last 86400 seconds, yet this stub never removes them from
                // tokens, so they stay valid until the server stops, unlike an OAuth expires_in,
                // which is the token's lifetime.
                m.put("expires_in", 86400);
                out = m;
            }
        } else if ("/router/poiinfo/commonsearch".equals(path) || "/router/poiinfo/detailinfo".equals(path)) {
            if (!sign(params).equals(params.get("sign"))) {
                out = error(403, "invalid sign");
            } else if (!tokens.contains(params.get("session"))) {
                out = error(401, "invalid session");
            } else if (path.endsWith("commonsearch")) {
                out = search(params);
            } else {
                out = detail(params.get("openshopid"));
            }
        } else {
            out = error(404, "not found");
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object search(Map<String, String> params) {
        final double lng;
        final double lat;
        try {
            lng = Double.parseDouble(params.get("longitude"));
            lat = Double.parseDouble(params.get("latitude"));
        } catch (RuntimeException e) {
            return error(400, "invalid location");
        }
        List<Object[]> near = new ArrayList<>();
        for (Object[] shop : SHOPS) {
            if (km(lng, lat, shop) <= 5) near.add(shop);
        }
        Collections.sort(near, (a, b) -> Double.compare(km(lng, lat, a), km(lng, lat, b)));
        List<Object> results = new ArrayList<>();
        for (Object[] shop : near) {
            Map<String, Object> m = shop(shop);
            m.put("distance", Math.round(km(lng, lat, shop) * 1000));
            results.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("results", results);
        data.put("total", results.size());
        return ok(data);
    }

    private Object detail(String openshopid) {
        for (Object[] shop : SHOPS) {
            if (shop[0].equals(openshopid)) return ok(shop(shop));
        }
        return error(404, "shop not found");
    }

    private static Map<String, Object> shop(Object[] shop) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openshopid", shop[0]);
        m.put("name", shop[1]);
        m.put("address", shop[2]);
        m.put("phone", shop[3]);
        m.put("category", shop[4]);
        m.put("longitude", shop[5]);
        m.put("latitude", shop[6]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "success");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static double km(double lng, double lat, Object[] shop) {
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians((Double) shop[6]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians((Double) shop[5] - lng) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(APP_SECRET);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append(e.getValue().trim());
            }
        }
        sb.append(APP_SECRET);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().trim().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String part : text.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                out.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            }
        }
        return out;
    }
}
