// Stand-in for the app's backend: the user's vehicles/ETC cards, bank cards and e-wallet,
// kept per user in memory; the seed comes from data.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.User;

import static backend.CatalogueEndpoints.map;
import static backend.CatalogueEndpoints.page;

final class VehicleWalletEndpoints {
    private VehicleWalletEndpoints() {
    }

    static void register(final BackendServer s) {
        s.route("etc/queryetclist", c -> map("ETCList", listed(s, c.user)));
        s.route("etc/operateetc", c -> {
            Map<String, Object> v = vehicle(s, c);
            if (!"2".equals(c.str("operstatus"))) {
                throw new Fail("不支持的操作");
            }
            vehicles(s, c.user).remove(v);
            return map("etccardid", v.get("etccardId"), "platenum", v.get("platenum"), "obuid", v.get("obuid"), "platecolor", v.get("platecolor"));
        });
        s.route("etc/adddrivervehicle", c -> {
            String plate = c.require("platenum", "请输入车牌号");
            for (Map<String, Object> v : vehicles(s, c.user)) {
                if (plate.equals(v.get("platenum")) && c.str("platecolor").equals(v.get("platecolor"))) {
                    throw new Fail("该车辆已添加");
                }
            }
            return map("platenum", plate, "platecolor", c.str("platecolor"), "telphone", c.user.mobi);
        });
        s.route("etc/addvehiclecode", c -> {
            s.checkSms(c.require("telphone", "请输入手机号"), "", c.require("vcode", "请输入验证码"));
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("obuid", "");
            v.put("platenum", c.require("platenum", "请输入车牌号"));
            v.put("platecolor", c.str("platecolor"));
            // a vehicle the user adds is his own car (a passenger car); official cars (vehicletype "1") come from data.json
            v.put("vehicletype", "2");
            v.put("etccardId", "");
            v.put("bindstatus", "0");
            v.put("bankcardno", "");
            v.put("usevehflag", "0");
            v.put("bindnum", "1");
            v.put("ownertype", "2");
            v.put("isself", "1");
            v.put("cardtype", "");
            v.put("cartype", "1");
            vehicles(s, c.user).add(v);
            return null;
        });
        s.route("etc/usevehicle", c -> {
            vehicle(s, c).put("usevehflag", "1");
            return null;
        });
        s.route("etc/finishusevehicle", c -> {
            vehicle(s, c).put("usevehflag", "0");
            return null;
        });
        s.route("etc/querydriveragreement", c -> map("isagree", c.user.extra.getOrDefault("isagree", "0")));
        s.route("etc/updatedriveragreement", c -> {
            c.user.extra.put("isagree", c.require("isagree", "请同意协议"));
            return null;
        });
        s.route("etc/bindbankcard", c -> bind(vehicle(s, c), c.require("cardno", "请选择银行卡")));
        s.route("etc/updatebindcard", c -> {
            String card = c.str("acctNo").isEmpty() ? c.str("accNo1") : c.str("acctNo");
            return bind(vehicle(s, c), card.isEmpty() ? c.require("cardno", "请选择银行卡") : card);
        });
        s.route("etc/bindassociateduser", c -> {
            Map<String, Object> v = vehicle(s, c);
            List<Map<String, Object>> list = associates(v);
            String phone = c.require("mobi", "请输入手机号");
            User other = s.users.get(phone);
            list.add(map("people_name", c.require("peoplename", "请输入姓名"), "people_tel", phone,
                    "uid", other == null ? "1" + s.digits(8) : other.uid, "isself", "0"));
            v.put("bindnum", String.valueOf(list.size() + 1));
            return null;
        });
        s.route("etc/querybindusers", c -> {
            // the owner's own row (isself "1") comes first, as bindnum counts him too
            List<Object> all = new ArrayList<Object>(associates(vehicle(s, c)));
            all.add(0, map("people_name", c.user.userName, "people_tel", c.user.mobi, "uid", c.user.uid, "isself", "1"));
            return map("userList", page(all, c.num("pageno", 1), c.num("pagesize", 20)), "totalcount", all.size());
        });
        s.route("etc/unbinduser", c -> {
            Map<String, Object> v = vehicle(s, c);
            if (!associates(v).removeIf(m -> c.str("uid").equals(m.get("uid")))) {
                throw new Fail("未找到该关联用户");
            }
            v.put("bindnum", String.valueOf(associates(v).size() + 1));
            return null;
        });

        s.route("card/querycardlist", c -> map("cardList", cards(c.user)));
        s.route("card/searchbindcard", c -> {
            List<Map<String, Object>> free = new ArrayList<>();
            for (Map<String, Object> card : cards(c.user)) {
                boolean used = false;
                for (Map<String, Object> v : vehicles(s, c.user)) {
                    used |= card.get("cardno").equals(v.get("bankcardno")) && !c.str("platenum").equals(v.get("platenum"));
                }
                if (!used) {
                    free.add(card);
                }
            }
            return map("cardList", free);
        });
        s.route("card/operatecard", c -> {
            String cardno = c.require("cardno", "请输入卡号");
            List<Map<String, Object>> cards = cards(c.user);
            if ("2".equals(c.str("operatype"))) {
                if (!cards.removeIf(m -> cardno.equals(m.get("cardno")))) {
                    throw new Fail("银行卡不存在");
                }
                return null;
            }
            s.checkSms(c.require("cardphone", "请输入预留手机号"), c.str("codeseq"), c.require("verficode", "请输入验证码"));
            for (Map<String, Object> m : cards) {
                if (cardno.equals(m.get("cardno"))) {
                    throw new Fail("该银行卡已绑定");
                }
            }
            if ("1".equals(c.str("defaultflag"))) {
                for (Map<String, Object> m : cards) {
                    m.put("defaultflag", "0");
                }
            }
            cards.add(map("cardno", cardno, "cardname", c.str("cardname"), "cardalias", c.str("cardalias"), "cardtype", c.str("cardtype"),
                    "cardphone", c.str("cardphone"), "defaultflag", cards.isEmpty() ? "1" : c.str("defaultflag"), "bankid", c.str("bankid"),
                    "limitamt", "50000", "iswallet", "0"));
            return null;
        });
        s.route("card/encryptcard", c -> {
            String json = c.body.toString();
            String key = s.digits(16);
            return map("encryptionparam", BackendCipher.encrypt(json, key), "signatureparam", sha256(json), "keyvalue", key);
        });

        s.route("ewallet/queryinfo", c -> {
            Map<String, Object> w = wallet(c.user);
            return map("bank", w.get("bank"), "cardno1", w.get("cardno1"), "cardno2", w.get("cardno2"), "amt", w.get("amt").toString(),
                    "haspass", w.get("pass") == null ? 0 : 1, "limitamt", w.get("limitamt"));
        });
        s.route("ewallet/addpassword", c -> {
            wallet(c.user).put("pass", twice(s, c, "newpwd1", "enrandom1", "newpwd2", "enrandom2"));
            return null;
        });
        s.route("ewallet/changepassword", c -> {
            Map<String, Object> w = wallet(c.user);
            String old = s.password(c.require("oldpwd", "请输入原密码"), c.str("enrandomold"));
            if (!old.equals(w.get("pass"))) {
                s.consume(c.str("enrandomold"));
                throw new Fail("原支付密码错误");
            }
            w.put("pass", twice(s, c, "newpwd1", "enrandom1", "newpwd2", "enrandom2"));
            s.consume(c.str("enrandomold"));
            return null;
        });
        s.route("ewallet/forgetpassword", c -> {
            s.checkSms(c.require("cell", "请输入手机号"), c.str("codeseq"), c.require("verificationcode", "请输入验证码"));
            wallet(c.user).put("pass", twice(s, c, "newpwd1", "enrandom1", "newpwd2", "enrandom2"));
            return null;
        });
        s.route("ewallet/topup", c -> transfer(s, c, true));
        s.route("ewallet/transferout", c -> {
            Map<String, Object> r = transfer(s, c, false);
            if (!Integer.valueOf(0).equals(r.get("result"))) {
                throw new Fail((String) r.get("message"));
            }
            return r;
        });
        s.route("ewallet/querytransrecords", c -> {
            @SuppressWarnings("unchecked")
            List<Object> records = (List<Object>) wallet(c.user).get("records");
            return map("recordlist", page(records, c.num("pageNo", 1), c.num("pageSize", 20)));
        });
        s.route("ewallet/queryquotaalert", c -> {
            Map<String, Object> w = wallet(c.user);
            boolean low = ((BigDecimal) w.get("amt")).compareTo(new BigDecimal("100")) < 0 && w.get("cardno1") != null && !"".equals(w.get("cardno1"));
            return map("alertflag", low ? 1 : 0, "msgdatetime", now("yyyy-MM-dd HH:mm:ss"), "msgtitle", "余额提醒",
                    "msgcontent", low ? "您的电子钱包余额不足100元，请及时充值" : "");
        });
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> vehicles(BackendServer s, User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("vehicles", k -> {
            List<Map<String, Object>> list = new ArrayList<>();
            JsonElement seed = s.catalogue("vehicles");
            if (seed != null && seed.getAsJsonObject().has(user.mobi)) {
                for (JsonElement e : seed.getAsJsonObject().getAsJsonArray(user.mobi)) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        v.put(f.getKey(), f.getValue().getAsString());
                    }
                    list.add(v);
                }
            }
            return list;
        });
    }

    /** The user's own vehicles, then those other users bound him to as an associated user (isself "0"). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> listed(BackendServer s, User user) {
        List<Map<String, Object>> out = new ArrayList<>(vehicles(s, user));
        for (User owner : s.users.values()) {
            Object theirs = owner == user ? null : owner.extra.get("vehicles");
            for (Map<String, Object> v : theirs == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) theirs) {
                if (associates(v).stream().anyMatch(a -> user.mobi.equals(a.get("people_tel")))) {
                    Map<String, Object> copy = new LinkedHashMap<>(v);
                    copy.remove("associates");
                    copy.put("isself", "0");
                    out.add(copy);
                }
            }
        }
        return out;
    }

    private static Map<String, Object> vehicle(BackendServer s, Call c) {
        String plate = c.require("platenum", "请选择车辆");
        for (Map<String, Object> v : vehicles(s, c.user)) {
            if (plate.equals(v.get("platenum")) && (c.str("platecolor").isEmpty() || c.str("platecolor").equals(v.get("platecolor")))) {
                return v;
            }
        }
        throw new Fail("车辆不存在");
    }

    private static Object bind(Map<String, Object> v, String card) {
        v.put("bankcardno", card);
        v.put("bindstatus", "1");
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> associates(Map<String, Object> v) {
        return (List<Map<String, Object>>) v.computeIfAbsent("associates", k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cards(User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("cards", k -> new ArrayList<Map<String, Object>>());
    }

    static Map<String, Object> wallet(User user) {
        @SuppressWarnings("unchecked")
        Map<String, Object> w = (Map<String, Object>) user.extra.computeIfAbsent("wallet", k -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bank", "");
            m.put("cardno1", "");
            m.put("cardno2", "");
            m.put("amt", new BigDecimal("0.00"));
            m.put("limitamt", "10000");
            m.put("pass", null);
            m.put("records", new ArrayList<Object>());
            return m;
        });
        return w;
    }

    private static String twice(BackendServer s, Call c, String k1, String r1, String k2, String r2) {
        String p1 = s.password(c.require(k1, "请输入新密码"), c.str(r1));
        String p2 = s.password(c.require(k2, "请确认新密码"), c.str(r2));
        s.consume(c.str(r1));
        s.consume(c.str(r2));
        if (!p1.equals(p2)) {
            throw new Fail("两次输入的密码不一致");
        }
        return p1;
    }

    /** Top-up (in) or transfer out: data.result 0 ok, 1 refused with data.message, 2 error. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> transfer(BackendServer s, Call c, boolean in) {
        Map<String, Object> w = wallet(c.user);
        BigDecimal amt;
        try {
            amt = new BigDecimal(c.str("amt"));
        } catch (NumberFormatException e) {
            return map("result", 2, "message", "金额格式错误");
        }
        String random = c.str("enrandom").isEmpty() ? c.str("randomid") : c.str("enrandom");
        String pass = BackendCipher.decryptPassword(c.str("pass"), random);
        if (!s.randoms.containsKey(random) || pass == null || !pass.equals(w.get("pass"))) {
            return map("result", 1, "message", "支付密码错误");
        }
        s.consume(random);
        BigDecimal bal = (BigDecimal) w.get("amt");
        if (!in && bal.compareTo(amt) < 0) {
            return map("result", 1, "message", "余额不足");
        }
        w.put("amt", in ? bal.add(amt) : bal.subtract(amt));
        ((List<Object>) w.get("records")).add(0, map("amt", in ? amt.toPlainString() : amt.negate().toPlainString(), "tradedate", now("yyyy-MM-dd"), "tradetime", now("HH:mm:ss"),
                "oppoaccount", w.get("cardno1"), "opponame", w.get("bank"), "tradetype", in ? "转入" : "转出", "sysdate", now("yyyy-MM-dd HH:mm:ss"),
                "blocktxnid", s.digits(12)));
        return map("result", 0, "message", "");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static String sha256(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
