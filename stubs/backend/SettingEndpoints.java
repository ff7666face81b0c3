// Backend stand-in: the settings area's endpoints (feedback detail and follow-up, code maps, real name and
// OCR, face upload, e-wallet opening), kept per user in memory. OCR answers from what the data file holds
// for an image (keyed by the SHA-256 of its base64 text); face checks accept any image.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;
import backend.BackendServer.User;

import static backend.CatalogueEndpoints.map;

final class SettingEndpoints {
    private SettingEndpoints() {
    }

    static void register(final BackendServer s) {
        s.route("user/queryFeedBackdetails", c -> {
            Map<String, Object> item = feedbackItem(c.user, c.str("id"));
            return map("fdlist", thread(s, item), "nowtime", System.currentTimeMillis());
        });
        s.route("user/uploadmfeedbackdetails", c -> {
            Map<String, Object> item = feedbackItem(c.user, c.str("fid"));
            String text = c.require("description", "请输入内容");
            thread(s, item).add(map("usertype", "1", "description", text, "time", System.currentTimeMillis()));
            return null;
        });
        s.routeOpen("unlogin/getmsacodemap", c -> {
            JsonObject maps = s.data.getAsJsonObject("msaCodeMap");
            JsonElement list = maps == null ? null : maps.get(c.str("codetype"));
            return map("codemapList", list == null ? new ArrayList<Object>() : list);
        });
        s.route("user/ocridcard", c -> {
            String side = c.str("personpicdataa").isEmpty() ? "personpicdatab" : "personpicdataa";
            return recognize(s, "ocrIdCards", c.require(side, "请上传身份证照片"));
        });
        s.routeOpen("etch5/bankCardOcr", c -> recognize(s, "ocrBankCards", c.require("picdata", "请上传银行卡照片")));
        s.route("user/realName", c -> {
            User u = c.user;
            String name = c.require("custname", "请输入姓名");
            String certno = c.require("certno", "请输入证件号码");
            if (c.str("code").isEmpty()) {
                // the details are taken; the bank-card route completes with the SMS code sent to the card's phone
                return map("accttype", c.str("cardno").isEmpty() ? "" : "1");
            }
            s.checkSms(c.require("phonenum", "请输入手机号"), c.str("codeseq"), c.str("code"));
            u.userName = name;
            u.sex = c.str("sex");
            u.extra.put("certno", certno);
            u.realtype = 2;
            return map("realtype", String.valueOf(u.realtype), "accttype", c.str("cardno").isEmpty() ? "" : "1");
        });
        s.route("ewallet/faceupload", c -> face(c.user, c, c.str("custname"), c.str("sex")));
        s.route("user/newfaceupload", c -> {
            face(c.user, c, c.user.userName, c.user.sex);
            return "1";
        });
        s.route("ewallet/verBeforeAccountOpening", c -> {
            User u = c.user;
            if (u.realtype == 0) {
                throw new Fail("请先完成实名认证");
            }
            String card = c.require("bindCardNo", "请输入银行卡号");
            Map<String, Object> w = VehicleWalletEndpoints.wallet(u);
            w.put("cardno1", card);
            w.put("bank", "中国银行");
            if ("".equals(w.get("cardno2"))) {
                w.put("cardno2", "623058" + s.digits(10));
            }
            u.ewalletstatus = 1;
            String json = s.gson.toJson(map("custname", u.userName, "certno", u.extra.getOrDefault("certno", ""), "phone", u.mobi,
                    "cardno", card, "occupation", c.str("occupation")));
            String key = s.digits(16);
            return map("body", BackendCipher.encrypt(json, key), "skey", key);
        });
    }

    private static Map<String, Object> face(User u, BackendServer.Call c, String name, String sex) {
        c.require("faceiamge", "请上传人脸照片");
        u.faceImageFlag = 1;
        u.realtype = 3;
        if (name != null && !name.isEmpty()) {
            u.userName = name;
        }
        if (sex != null && !sex.isEmpty()) {
            u.sex = sex;
        }
        if (!c.str("certno").isEmpty()) {
            u.extra.put("certno", c.str("certno"));
        }
        return map("peopleName", u.userName, "sex", u.sex, "realType", u.realtype);
    }

    /** The catalogue entry of kind whose sha256 is the image's; unknown images are not recognised. */
    private static Object recognize(BackendServer s, String kind, String base64) {
        String digest = sha256(base64);
        JsonElement list = s.data.get(kind);
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (digest.equals(o.get("sha256").getAsString())) {
                    JsonObject out = o.deepCopy();
                    out.remove("sha256");
                    return out;
                }
            }
        }
        throw new Fail("识别失败，请重新拍摄");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> feedbackItem(User u, String id) {
        for (Map<String, Object> f : (List<Map<String, Object>>) u.extra.getOrDefault("feedback", new ArrayList<>())) {
            if (String.valueOf(f.get("id")).equals(id)) {
                return f;
            }
        }
        throw new Fail("反馈不存在");
    }

    /** The messages of one feedback: the user's text first, then the service desk's answer for its type. */
    @SuppressWarnings("unchecked")
    private static List<Object> thread(BackendServer s, Map<String, Object> item) {
        return (List<Object>) item.computeIfAbsent("thread", k -> {
            List<Object> t = new ArrayList<>();
            t.add(map("usertype", "1", "description", item.get("description"), "time", item.get("time")));
            JsonObject replies = s.data.getAsJsonObject("feedbackReplies");
            JsonElement reply = replies == null ? null : replies.get(String.valueOf(item.get("type")).split(",")[0]);
            if (reply != null) {
                t.add(map("usertype", "4", "description", reply.getAsString(), "time", System.currentTimeMillis()));
                item.put("status", "1");
            }
            return t;
        });
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
