// Stand-in for the app's backend server (the real one can't be had): a JDK HttpServer on
// 127.0.0.1 that speaks the app's protocol (encrypted JSON POSTs to <base>/<path>, replies
// {msgcde, msg, data}), keeps users, sessions, codes and the rest in memory and loads its
// catalogues from stubs/backend/data.json. Endpoints register with route(); each area adds its own.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    public static final String BASE_PATH = "/ssp/";
    public static final String OK = "0000";
    public static final String FAIL = "9999";
    public static final String RELOGIN = "E005";
    public static final String TIMEOUT = "E006";

    /** One endpoint: returns the reply's data (may be null) or throws Fail. */
    public interface Endpoint {
        Object handle(Call call);
    }

    /** A failure reply with the server's message. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String msg) {
            this(FAIL, msg);
        }

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One decoded request. */
    public static class Call {
        public final String path;
        public final JsonObject body;
        public final Map<String, String> headers;
        public final User user;
        public final BackendServer server;

        Call(String path, JsonObject body, Map<String, String> headers, User user, BackendServer server) {
            this.path = path;
            this.body = body;
            this.headers = headers;
            this.user = user;
            this.server = server;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String require(String key, String msg) {
            String v = str(key);
            if (v.isEmpty()) {
                throw new Fail(msg);
            }
            return v;
        }
    }

    /** A user of the app, with what the session endpoints hand back. */
    public static class User {
        public String uid;
        public String userId;
        public String mobi;
        public String password;
        public String userName = "";
        public String nickname = "";
        public String sex = "";
        public String photo = "";
        public String admdiv = "";
        public int realtype;
        public int ewalletstatus;
        public int faceImageFlag;
        public String labuserflag = "0";
        public boolean mustChangePassword;
        public String uuid = "";
        public String token;
        /** Free per-user state for the other areas' endpoints. */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    /** An SMS the server "sent": tests read codes here. */
    public static class Sms {
        public final String phone;
        public final String codeseq;
        public final String code;

        Sms(String phone, String codeseq, String code) {
            this.phone = phone;
            this.codeseq = codeseq;
            this.code = code;
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    public final List<Sms> outbox = Collections.synchronizedList(new ArrayList<Sms>());
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final Map<String, Boolean> randoms = new ConcurrentHashMap<>();
    public final JsonObject data;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    private final java.util.Random random = new java.util.Random();
    private final java.util.Set<String> expired = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private int userSeq = 1000;

    public BackendServer() {
        data = loadData();
        if (data.has("users")) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                User user = newUser(u.get("mobi").getAsString());
                if (u.has("password")) user.password = u.get("password").getAsString();
                if (u.has("userName")) user.userName = u.get("userName").getAsString();
                if (u.has("nickname")) user.nickname = u.get("nickname").getAsString();
                if (u.has("sex")) user.sex = u.get("sex").getAsString();
                if (u.has("admdiv")) user.admdiv = u.get("admdiv").getAsString();
                if (u.has("labuserflag")) user.labuserflag = u.get("labuserflag").getAsString();
            }
        }
        SessionEndpoints.register(this);
        CatalogueEndpoints.register(this);
        VehicleWalletEndpoints.register(this);
        AccountExtrasEndpoints.register(this);
        ServeEndpoints.register(this);
        SettingEndpoints.register(this);
        CommunityEndpoints.register(this);
        MainEndpoints.register(this);
        CertificationEndpoints.register(this);
        ActivateEndpoints.register(this);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public BackendServer start(int port) throws IOException {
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

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for ApiConfig.urlMap "baseApi". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    /** The value for ApiConfig.urlMap "H5_URL" / "APPLY_EWALLET_URL". */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** An endpoint that needs a valid session token (else E005). */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** An endpoint that answers without a session (a token, if sent and valid, still names the user). */
    public void routeOpen(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
        open.put(path, true);
    }

    public synchronized User newUser(String mobi) {
        User user = new User();
        user.mobi = mobi;
        user.uid = String.valueOf(++userSeq);
        user.userId = "U" + user.uid;
        users.put(mobi, user);
        return user;
    }

    /** Starts a session: a new token supersedes the user's previous one. */
    public String login(User user) {
        if (user.token != null) {
            sessions.remove(user.token);
        }
        user.token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(user.token, user);
        return user.token;
    }

    /** The data of the server's login answer for the user's current session. */
    public Map<String, Object> loginData(User user) {
        return SessionEndpoints.loginData(user);
    }

    /** Times the user's session out: its requests get E006 until user/refreshsession renews it. */
    public void expire(User user) {
        expired.add(user.token);
    }

    public void logout(User user) {
        if (user.token != null) {
            sessions.remove(user.token);
            user.token = null;
        }
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Sends an SMS code for phone and scene (codeseq). */
    public String sendSms(String phone, String codeseq) {
        String code = digits(6);
        outbox.add(new Sms(phone, codeseq, code));
        return code;
    }

    /** Harness read: the last code sent to phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).phone.equals(phone)) {
                    return outbox.get(i).code;
                }
            }
        }
        return null;
    }

    /** Checks and uses up the last code sent to phone for codeseq (any scene when codeseq is empty). */
    public void checkSms(String phone, String codeseq, String code) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                Sms sms = outbox.get(i);
                if (sms.phone.equals(phone) && (codeseq.isEmpty() || sms.codeseq.equals(codeseq))) {
                    if (sms.code.equals(code)) {
                        outbox.remove(i);
                        return;
                    }
                    break;
                }
            }
        }
        throw new Fail("验证码错误或已失效");
    }

    /** Issues a one-time random for the secure keyboard. */
    public String issueRandom() {
        String r = digits(16);
        randoms.put(r, true);
        return r;
    }

    /** Decrypts a keyboard password with an issued random; the random is used up by consume(). */
    public String password(String encrypted, String random) {
        if (random == null || !randoms.containsKey(random)) {
            throw new Fail("随机数已失效，请重新输入");
        }
        String plain = BackendCipher.decryptPassword(encrypted, random);
        if (plain == null) {
            throw new Fail("密码解密失败");
        }
        return plain;
    }

    public void consume(String random) {
        randoms.remove(random);
    }

    /** A catalogue of the data file (an array, object or value), or null. */
    public JsonElement catalogue(String name) {
        return data.get(name);
    }

    private void serve(HttpExchange ex) throws IOException {
        String full = ex.getRequestURI().getPath();
        try {
            if (full.startsWith("/files/")) {
                // every image/file URL the stand-in hands out: a small placeholder of the right kind
                boolean png = full.endsWith(".png") || full.endsWith(".jpg");
                reply(ex, 200, png ? "image/png" : "application/octet-stream",
                        png ? SessionEndpoints.captchaImage("") : "placeholder".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            if (!full.startsWith(BASE_PATH)) {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            String path = full.substring(BASE_PATH.length());
            if ("GET".equals(ex.getRequestMethod())) {
                if ("unlogin/verifyCode".equals(path)) {
                    String device = query(ex, "deviceNumber");
                    String code = SessionEndpoints.captchaCode(this);
                    captchas.put(device, code);
                    reply(ex, 200, "image/png", SessionEndpoints.captchaImage(code), null);
                } else {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                }
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            byte[] body0 = ex.getRequestBody().readAllBytes();
            String raw = new String(body0, StandardCharsets.UTF_8);
            String json = raw;
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                json = FormParts.toJson(body0, type);
            } else if ("1".equals(headers.get("sec")) && !raw.isEmpty()) {
                String clientid = headers.getOrDefault("clientid", "");
                json = BackendCipher.decrypt(raw, headers.getOrDefault("trantm", "") + clientid.substring(0, Math.min(2, clientid.length())));
            }
            JsonElement parsed = json.isEmpty() ? null : new JsonParser().parse(json);
            JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            JsonObject out = new JsonObject();
            Endpoint endpoint = routes.get(path);
            User user = headers.get("token") == null ? null : sessions.get(headers.get("token"));
            if (endpoint == null) {
                out.addProperty("msgcde", FAIL);
                out.addProperty("msg", "接口不存在:" + path);
            } else if (user == null && !open.containsKey(path)) {
                out.addProperty("msgcde", RELOGIN);
                out.addProperty("msg", "登录已失效，请重新登录");
            } else if (user != null && expired.contains(user.token) && !path.equals("user/refreshsession")) {
                out.addProperty("msgcde", TIMEOUT);
                out.addProperty("msg", "登录已超时，请重新登录");
            } else {
                if (user != null) {
                    expired.remove(user.token);
                }
                try {
                    Object result;
                    synchronized (this) {
                        result = endpoint.handle(new Call(path, body, headers, user, this));
                    }
                    out.addProperty("msgcde", OK);
                    out.addProperty("msg", "成功");
                    out.add("data", gson.toJsonTree(result));
                } catch (Fail f) {
                    out.addProperty("msgcde", f.code);
                    out.addProperty("msg", f.getMessage());
                }
            }
            String trantm = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            byte[] bytes = BackendCipher.encrypt(gson.toJson(out), trantm + "11").getBytes(StandardCharsets.UTF_8);
            reply(ex, 200, "application/json;charset=utf-8", bytes, trantm);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body, String trantm) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (trantm != null) {
            ex.getResponseHeaders().set("sec", "1");
            ex.getResponseHeaders().set("trantm", trantm);
            ex.getResponseHeaders().set("clientid", "110");
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                int i = part.indexOf('=');
                if (i > 0 && part.substring(0, i).equals(key)) {
                    return part.substring(i + 1);
                }
            }
        }
        return "";
    }

    private static JsonObject loadData() {
        String[] candidates = {System.getProperty("backend.data", ""), "stubs/backend/data.json", "../stubs/backend/data.json"};
        for (String c : candidates) {
            File f = new File(c);
            if (!c.isEmpty() && f.isFile()) {
                try {
                    return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("stubs/backend/data.json not found (set -Dbackend.data)");
    }
}
