// Plain stand-in for the card-issue server (a server that commands other machines: it hands the app the
// file data and MACs that the ETC card and the OBU must write). HTTPS on 127.0.0.1 with the certificate
// the client pins (src/main/assets/cardissue.example.crt); it checks the sig the client's SignInterceptor
// adds and signs its replies the way SignatureInterceptor checks them. State is kept in memory.
package cardissue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import app.recharge.network.SignUtils;

public class CardIssueServer {
    // 与客户端约定的接入参数
    public static final String ACCESS_CODE = "YOUR_ACCESS_CODE";
    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String TERMINAL_ID = "YOUR_TERMINAL_ID";
    // 发行方密钥(与卡、OBU共享, 用于计算写文件MAC)
    private static final String ISSUER_KEY = "CARD-ISSUE-STAND-IN-KEY";
    private static final String KEYSTORE_PASSWORD = "changeit";
    private static final String KEYSTORE = ""
            + "MIIEVgIBAzCCBAAGCSqGSIb3DQEHAaCCA/EEggPtMIID6TCCATAGCSqGSIb3DQEHAaCCASEEggEdMIIBGTCCARUGCyqGSIb3DQEM"
            + "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBRPsbNZtq/qUGuIw0jy6+cgdz33xAICJxACASAwDAYIKoZI"
            + "hvcNAgkFADAdBglghkgBZQMEASoEEIify22meMYbLnXJN34FPzEEUBrUhRloQcd0zrSShQPDpFoK3taeGE5tOQ6zTdku5rC1Xp3v"
            + "T1N7gMjp3JZZG1JbKF2AYxBmDiVrCKNOyalwAzVlaY5Tza78RAKppOCWC0F8MUYwIQYJKoZIhvcNAQkUMRQeEgBjAGEAcgBkAGkA"
            + "cwBzAHUAZTAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3NDMwNzU0ODI3MIICsQYJKoZIhvcNAQcGoIICojCCAp4CAQAwggKXBgkq"
            + "hkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFHR+HhjEV6SnHbMHG1vISrcNMlRyAgInEAIBIDAMBggqhkiG"
            + "9w0CCQUAMB0GCWCGSAFlAwQBKgQQQWDBgMq8sVNUEdQuvL7JWoCCAiAH6FN6lyxrwW3ltYYq6ZXplSO/QHq2SbSyAe/9fyYgmPsL"
            + "WTw+YGxlDFdHVVduxXMC2TRfQ1i+DTXV0r+vNVrWAMLkhbPGK2jVspEgtukpIVZhy91xJDxHKZJZ1/YKF9g5SxGq9Dg/sIjygiZr"
            + "L7ElSKsccgs7gkCQGo+uvqrl0obEsLwI5uyuP3ahDbvObafaOueA6X9eEtMGGPOsL7wEF44cCHhz3KHMf9ND6wwcznvEG4R+WVzl"
            + "Yv/cma0S9zXA5OIvYLBUzRUKBj54Xcoobpqjth4PPUJvVFyVHNubuvONhM1ZfRTgMDiSRLiOKgrhWXJHKljBsUcuecTZJZu55EjX"
            + "x6rGkBZ5cDHghp6m8fsny1v6oM7HfTmZgSw2MNwGP+vck0kYpKcnPpm1KMN4xEtCbtXb8eWR7vf6fDR33fTdXO1tbhmrQ/X987KR"
            + "OM3AhM4gEyvr/iDvbl+yiysWqLJE9OiJwePYoFpSlfQx00T5aU68n7Gw+2CDZyYrcYP3TY5Z4VpbbaEdJo0H4DiJXILwR2Miobn/"
            + "j9ChlgQo0Ahpp0bXa461WRX+nx2Y/bUDO5l13qL54FdWE5qx1/eRXRkbjniV92IpaK2JX/BAgU8uWyUQO9NKBfbMycVB3SZb0I/k"
            + "Glit6O3xUNffNkOW7G3hTF7/zozYNLNKSYwNrVgvRW+AH/jcDU4cRkcqeabYTSQ5WaktK3WG487/ejjtME0wMTANBglghkgBZQME"
            + "AgEFAAQged1erMQiTqnAlf4/DLBKBI8k4P7A+4AzgmFU39XJjkIEFAez7ffnf4EGt1MFvCE1MLOUmWPjAgInEA=="
            ;

    // 一个发行订单
    public static class Order {
        public String listNo;
        public String channel;
        public String vehiclePlate;
        public int vehiclePlateColor;
        public String cardNo;
        public String serialNumber;
        public String tel;
        public String ownerName;
        public int idType;
        public String idNum;
        public int nextInterface;
    }

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpsServer server;

    public Order addOrder(String channel, String listNo, String plate, int plateColor, String cardNo, String serialNumber) {
        Order order = new Order();
        order.channel = channel;
        order.listNo = listNo;
        order.vehiclePlate = plate;
        order.vehiclePlateColor = plateColor;
        order.cardNo = cardNo;
        order.serialNumber = serialNumber;
        order.tel = "13800000000";
        order.ownerName = "ZHANG SAN";
        order.idType = 0;
        order.idNum = "110101199001011234";
        order.nextInterface = 1;
        orders.put(channel, order);
        return order;
    }

    public int start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), KEYSTORE_PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/app-web/api/cardIssue/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/app-web/api/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    // 写文件MAC: SHA-256(发行方密钥 + 随机数 + 指令)的前4字节
    public static String mac(String randomHex, String commandHex) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] d = digest.digest((ISSUER_KEY + randomHex.toUpperCase() + commandHex.toUpperCase()).getBytes("UTF-8"));
            return String.format("%02X%02X%02X%02X", d[0], d[1], d[2], d[3]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String json;
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String op = path[4];
            String time = path.length > 5 ? path[5] : "";
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            json = checkSig(form, time) ? dispatch(op, form) : error("ERR_SIG", "验签失败");
        } catch (Exception e) {
            json = error("ERR_SERVER", String.valueOf(e.getMessage()));
        }
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private boolean checkSig(Map<String, String> form, String time) {
        if (!ACCESS_CODE.equals(form.get("clientKey")) || !MERCHANT_ID.equals(form.get("accessNo"))
                || !TERMINAL_ID.equals(form.get("channelNo")) || form.get("sig") == null) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("sig")) {
                params.put(e.getKey(), e.getValue());
            }
        }
        params.put("time", time);
        return SignUtils.sign(params).equalsIgnoreCase(form.get("sig"));
    }

    private String dispatch(String op, Map<String, String> form) throws IOException {
        if (op.equals("query")) {
            Order order = orders.get(form.get("channel"));
            if (order == null || !order.vehiclePlate.equals(form.get("vehiclePlate"))
                    || order.vehiclePlateColor != Integer.parseInt(form.get("vehiclePlateColor"))) {
                return error("ORDER_NOT_FOUND", "订单不存在");
            }
            JsonObject module = new JsonObject();
            module.addProperty("listNo", order.listNo);
            module.addProperty("channel", order.channel);
            module.addProperty("vehiclePlate", order.vehiclePlate);
            module.addProperty("vehiclePlateColor", order.vehiclePlateColor);
            module.addProperty("cardNo", order.cardNo);
            module.addProperty("serialNumber", order.serialNumber);
            module.addProperty("tel", order.tel);
            module.addProperty("nextInterface", order.nextInterface);
            return success(module);
        }
        Order order = null;
        for (Order o : orders.values()) {
            if (o.listNo.equals(form.get("listNo"))) {
                order = o;
            }
        }
        if (order == null) {
            return error("ORDER_NOT_FOUND", "订单不存在");
        }
        String random = form.get("random");
        switch (op) {
            case "write0016": {
                // 0016持卡人基本数据: 身份标识(1) 职工标识(1) 姓名(20) 证件号(32) 证件类型(1)
                byte[] data = new byte[55];
                put(data, 2, gb(order.ownerName), 20);
                put(data, 22, gb(order.idNum), 32);
                data[54] = (byte) order.idType;
                return instructions("04D6960000", data, random);
            }
            case "write0015": {
                // 0015发行基本数据: 发行方(8) 卡类型(1) 版本(1) 网络号+卡号(10) 启用/到期日期(8) 车牌(12) 用户类型(1) 车牌颜色(1)
                byte[] data = new byte[43];
                put(data, 0, hex("B9E3B6AB44010001"), 8);
                data[8] = (byte) Integer.parseInt(form.get("cardType"));
                data[9] = (byte) Integer.parseInt(form.get("version"));
                put(data, 10, hex(form.get("cardNo")), 10);
                put(data, 20, hex("2026010120360101"), 8);
                put(data, 28, gb(order.vehiclePlate), 12);
                data[41] = (byte) order.vehiclePlateColor;
                return instructions("04D6950000", data, random);
            }
            case "writeCard":
                order.cardNo = form.get("cardNo");
                order.nextInterface = 3;
                return confirm(order);
            case "writeVehicle": {
                // DF01车辆信息: 车牌(12) 车牌颜色(2) 车型(1) 用户类型(1)
                byte[] data = new byte[16];
                put(data, 0, gb(order.vehiclePlate), 12);
                data[13] = (byte) order.vehiclePlateColor;
                data[14] = 1;
                order.serialNumber = form.get("serialNumber");
                return instructions("04D6810000", data, random);
            }
            case "activate":
                // EF01系统信息第26字节: 拆卸状态/激活标志
                return instructions("04D6811A00", new byte[]{0x01}, random);
            case "writeobu":
                order.nextInterface = 0;
                return confirm(order);
            default:
                return error("ERR_NOT_FOUND", "接口不存在");
        }
    }

    // 带MAC的更新二进制指令: 头(4) Lc=数据+4
    private String instructions(String head, byte[] data, String random) throws IOException {
        if (random == null || random.length() != 8) {
            return error("ERR_RANDOM", "随机数错误");
        }
        String fileData = head.substring(0, 8) + String.format("%02X", data.length + 4) + toHex(data);
        JsonObject module = new JsonObject();
        module.addProperty("FileData", fileData);
        module.addProperty("Mac", mac(random, fileData));
        return success(module);
    }

    private String confirm(Order order) throws IOException {
        JsonObject module = new JsonObject();
        module.addProperty("serialNumber", order.serialNumber);
        module.addProperty("cardNo", order.cardNo);
        module.addProperty("vehiclePlate", order.vehiclePlate);
        module.addProperty("vehiclePlateColor", order.vehiclePlateColor);
        module.addProperty("idType", order.idType);
        module.addProperty("idNum", order.idNum);
        return success(module);
    }

    private String success(JsonObject module) throws IOException {
        HashMap<String, Object> map = new HashMap<>();
        map.put("clientKey", ACCESS_CODE);
        map.putAll(SignUtils.parseJson(module));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "T");
        reply.addProperty("errorCode", "");
        reply.addProperty("message", "成功");
        reply.addProperty("sig", SignUtils.sign(map));
        reply.add("module", module);
        return gson.toJson(reply);
    }

    private String error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "F");
        reply.addProperty("errorCode", code);
        reply.addProperty("message", message);
        return gson.toJson(reply);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void put(byte[] dest, int offset, byte[] src, int max) {
        System.arraycopy(src, 0, dest, offset, Math.min(max, src.length));
    }

    private static byte[] gb(String s) {
        return s == null ? new byte[0] : s.getBytes(Charset.forName("GB2312"));
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
