// Stand-in for the app's backend: the login, session and start-up endpoints (plus the
// splash's tab pictures and advert).
package backend;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.User;

final class SessionEndpoints {
    private SessionEndpoints() {
    }

    static void register(final BackendServer s) {
        s.routeOpen("unlogin/getrdnum", c -> {
            String r = s.issueRandom();
            Map<String, String> data = new LinkedHashMap<>();
            data.put("random", r);
            data.put("randomid", r);
            data.put("sm4random64", r);
            return data;
        });
        s.routeOpen("unlogin/verifymsg", c -> {
            String phone = phone(c, "phoneno");
            s.sendSms(phone, c.str("codeseq"));
            return null;
        });
        s.routeOpen("unlogin/verifymsgwithcode", c -> {
            String phone = phone(c, "phoneno");
            String expected = s.captchas.remove(c.str("deviceNumber"));
            if (expected == null || !expected.equalsIgnoreCase(c.str("verifycode"))) {
                throw new Fail("图形验证码错误");
            }
            s.sendSms(phone, c.str("codeseq"));
            return null;
        });
        s.routeOpen("unlogin/login", c -> {
            String phone = phone(c, "username");
            User user = s.users.get(phone);
            if ("4".equals(c.str("verifytype"))) {
                String random = c.str("enrandom").isEmpty() ? c.str("randomid") : c.str("enrandom");
                String plain = s.password(c.require("password", "请输入密码"), random);
                s.consume(random);
                if (user == null || user.password == null || !user.password.equals(plain)) {
                    throw new Fail("用户名或密码错误");
                }
            } else {
                s.checkSms(phone, c.str("codeseq"), c.require("msgcode", "请输入验证码"));
                if (user == null) {
                    user = s.newUser(phone);
                    user.nickname = "用户" + phone.substring(7);
                }
            }
            boolean newDevice = !user.uuid.isEmpty() && !c.str("uuid").isEmpty() && !user.uuid.equals(c.str("uuid"));
            if (user.uuid.isEmpty()) {
                user.uuid = c.str("uuid");
            }
            s.login(user);
            Map<String, Object> data = loginData(user);
            data.put("status", newDevice && !user.userName.isEmpty() ? 1 : 0);
            return data;
        });
        s.route("user/refreshsession", c -> loginData(c.user));
        s.route("login/logout", c -> {
            s.logout(c.user);
            return null;
        });
        s.route("user/checkuser", c -> {
            if ("3".equals(c.str("logintype"))) {
                String random = c.str("enrandom").isEmpty() ? c.str("randomid") : c.str("enrandom");
                String plain = s.password(c.require("password", "请输入密码"), random);
                s.consume(random);
                if (c.user.password == null || !c.user.password.equals(plain)) {
                    throw new Fail("密码错误");
                }
            } else {
                s.checkSms(c.user.mobi, c.str("codeseq"), c.require("msgcode", "请输入验证码"));
            }
            return null;
        });
        s.route("user/canceluser", c -> {
            s.checkSms(phone(c, "phone"), c.str("codeseq"), c.require("code", "请输入验证码"));
            s.users.remove(c.user.mobi);
            s.logout(c.user);
            return null;
        });
        s.routeOpen("unlogin/updateuseruuid", c -> {
            if (c.user != null && !c.str("uuid").isEmpty()) {
                c.user.uuid = c.str("uuid");
            }
            return null;
        });
        s.routeOpen("unlogin/uppw", c -> {
            String phone = phone(c, "userid");
            User user = s.users.get(phone);
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            s.checkSms(phone, "", c.require("msgcode", "请输入验证码"));
            user.password = newPassword(s, c, "newPass", "enrandom", "newPass2", "enrandom2");
            user.mustChangePassword = false;
            return null;
        });
        s.route("user/uppasswd", c -> {
            String random = c.str("enrandom");
            String old = s.password(c.require("oldPass", "请输入原密码"), random);
            if (c.user.password != null && !c.user.password.equals(old)) {
                throw new Fail("原密码错误");
            }
            c.user.password = newPassword(s, c, "newPass", "enrandomnew", "newPass2", "enrandomnew2");
            s.consume(random);
            c.user.mustChangePassword = false;
            return null;
        });
        s.route("user/updateuser", c -> {
            User u = c.user;
            if (!c.str("mobi").isEmpty()) {
                String phone = phone(c, "mobi");
                if (s.users.containsKey(phone) && s.users.get(phone) != u) {
                    throw new Fail("该手机号已注册");
                }
                s.checkSms(phone, c.str("codeseq"), c.require("msgcode", "请输入验证码"));
                s.users.remove(u.mobi);
                u.mobi = phone;
                s.users.put(phone, u);
            }
            if (!c.str("photo").isEmpty()) u.photo = c.str("photo");
            if (!c.str("nickname").isEmpty()) u.nickname = c.str("nickname");
            if (!c.str("sex").isEmpty()) u.sex = c.str("sex");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("mobi", u.mobi);
            data.put("sex", u.sex);
            data.put("photo", u.photo);
            data.put("nickname", u.nickname);
            return data;
        });
        s.routeOpen("unlogin/checkversion", c -> {
            JsonElement v = s.catalogue("version");
            String latest = v.getAsJsonObject().get("versionCode").getAsString();
            Map<String, String> data = new LinkedHashMap<>();
            boolean old = compare(c.str("curVersion"), latest) < 0;
            data.put("latestFlag", old ? "0" : "1");
            data.put("forceFlag", v.getAsJsonObject().get("forceFlag").getAsString());
            data.put("updateUrl", s.rootUrl() + v.getAsJsonObject().get("apk").getAsString());
            data.put("updateDesc", v.getAsJsonObject().get("desc").getAsString());
            return data;
        });
        s.routeOpen("unlogin/querytabpic", c -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("data", s.catalogue("tabPics"));
            return data;
        });
        s.routeOpen("unlogin/queryadvert", c -> {
            JsonElement adverts = s.catalogue("adverts");
            String resolution = c.str("resolution");
            for (JsonElement a : adverts.getAsJsonArray()) {
                String res = a.getAsJsonObject().get("resolution").getAsString();
                if (res.isEmpty() || res.equals(resolution)) {
                    Map<String, String> data = new LinkedHashMap<>();
                    data.put("url", s.rootUrl() + a.getAsJsonObject().get("url").getAsString());
                    data.put("type", a.getAsJsonObject().get("type").getAsString());
                    data.put("playTime", a.getAsJsonObject().get("playTime").getAsString());
                    return data;
                }
            }
            throw new Fail("请求数据不存在");
        });
    }

    static Map<String, Object> loginData(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", u.token);
        data.put("uid", u.uid);
        data.put("userId", u.userId);
        data.put("userName", u.userName);
        data.put("mobi", u.mobi);
        data.put("nickname", u.nickname);
        data.put("photo", u.photo);
        data.put("sex", u.sex);
        data.put("admdiv", u.admdiv);
        data.put("realtype", u.realtype);
        data.put("ewalletstatus", u.ewalletstatus);
        data.put("faceImageFlag", u.faceImageFlag);
        data.put("passFlage", u.password == null ? 0 : 1);
        data.put("isLogin", 1);
        data.put("status", 0);
        data.put("updatepass", u.mustChangePassword ? "1" : "0");
        return data;
    }

    private static String phone(Call c, String key) {
        String phone = c.require(key, "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return phone;
    }

    private static String newPassword(BackendServer s, Call c, String k1, String r1, String k2, String r2) {
        String p1 = s.password(c.require(k1, "请输入新密码"), c.str(r1));
        String p2 = s.password(c.require(k2, "请确认新密码"), c.str(r2));
        s.consume(c.str(r1));
        s.consume(c.str(r2));
        if (!p1.equals(p2)) {
            throw new Fail("两次输入的密码不一致");
        }
        if (p1.length() < 8 || p1.length() > 20) {
            throw new Fail("密码应为8-20个字符");
        }
        return p1;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static String captchaCode(BackendServer s) {
        return s.digits(4);
    }

    static byte[] captchaImage(String code) {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 10, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
