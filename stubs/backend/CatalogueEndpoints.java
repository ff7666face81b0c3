// Stand-in for the app's backend: the catalogue endpoints (home configuration, lookups by place,
// highways and news), read from data.json; the user's
// highway attentions and news comments are kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.User;

final class CatalogueEndpoints {
    private CatalogueEndpoints() {
    }

    static void register(final BackendServer s) {
        final List<Map<String, Object>> comments = new ArrayList<>();
        s.routeOpen("unlogin/querybanner", c -> {
            JsonObject b = s.catalogue("banner").getAsJsonObject();
            return map("imgUrl", s.rootUrl() + b.get("imgUrl").getAsString(), "activityUrl", b.get("activityUrl").getAsString());
        });
        s.routeOpen("unlogin/querycarousel", c -> map("list", withUrls(s, s.catalogue("carousel"), "pictureurl")));
        s.routeOpen("unlogin/queryhighwaycarousel", c -> map("data", s.catalogue("highwayInfo")));
        s.routeOpen("unlogin/queryuserguide", c -> map("list", s.catalogue("guides")));
        s.routeOpen("unlogin/queryuserprotocol", c -> map("agreementlist", withUrls(s, s.catalogue("protocols"), "agreementurl")));
        s.route("user/queryhomepermission", c -> map("rolelist", s.catalogue("roles")));

        s.routeOpen("unlogin/queryoilprice", c -> {
            JsonElement p = s.catalogue("oilPrices").getAsJsonObject().get(city(c.str("city")));
            if (p == null) {
                throw new Fail("暂无该城市油价");
            }
            return p;
        });
        s.routeOpen("unlogin/querynumberlimit", c -> {
            String address = c.str("address");
            for (Map.Entry<String, JsonElement> e : s.catalogue("numberLimits").getAsJsonObject().entrySet()) {
                if (address.contains(e.getKey())) {
                    // rule: "weekday (1=Monday..5) -> restricted last digits"
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                    JsonElement digits = e.getValue().getAsJsonObject().get(String.valueOf(day));
                    return map("limitnumber", digits == null ? "不限行" : digits.getAsString(), "isxianxing", digits == null ? "0" : "1");
                }
            }
            return map("limitnumber", "不限行", "isxianxing", "0");
        });
        s.routeOpen("unlogin/queryemergencycall", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.catalogue("emergencyCalls").getAsJsonArray()) {
                if (c.str("teltype").isEmpty() || c.str("teltype").equals(e.getAsJsonObject().get("teltype").getAsString())) {
                    out.add(e);
                }
            }
            return map("telphoneList", out);
        });
        s.routeOpen("unlogin/queryhotline", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.catalogue("hotlines").getAsJsonArray()) {
                if (c.str("addr").isEmpty() || c.str("addr").contains(e.getAsJsonObject().get("addr").getAsString())) {
                    out.add(e);
                }
            }
            return map("list", out);
        });

        s.route("highway/queryhighwaylist", c -> {
            String name = c.str("highwayname").isEmpty() ? c.str("roadname") : c.str("highwayname");
            List<Object> all = new ArrayList<>();
            for (JsonElement e : s.catalogue("highways").getAsJsonArray()) {
                JsonObject h = e.getAsJsonObject();
                if (name.isEmpty() || h.get("highwayname").getAsString().contains(name) || h.get("highwaycode").getAsString().equalsIgnoreCase(name)) {
                    all.add(highway(c.user, h.get("highwaycode").getAsString(), h.get("highwayname").getAsString()));
                }
            }
            return map("highwaylist", page(all, c.num("pageno", 1), c.num("pagesize", 20)), "totalcount", all.size());
        });
        s.route("highway/queryattention", c -> {
            List<Object> all = new ArrayList<>();
            for (Map.Entry<String, String> e : attentions(c.user).entrySet()) {
                all.add(highway(c.user, e.getKey(), e.getValue()));
            }
            return map("highwaylist", page(all, c.num("pageno", 1), c.num("pagesize", 20)), "totalcount", all.size());
        });
        s.route("highway/addattention", c -> {
            attentions(c.user).put(c.require("highwaycode", "请选择高速"), c.str("highwayname"));
            return null;
        });
        s.route("highway/deleteattention", c -> {
            if (attentions(c.user).remove(c.require("highwaycode", "请选择高速")) == null) {
                throw new Fail("未关注该高速");
            }
            return null;
        });
        s.route("highway/queryinfolist", c -> {
            // the notices of the roads the user follows
            List<Object> all = new ArrayList<>();
            for (Object o : infos(s, "")) {
                if (attentions(c.user).containsKey(((JsonObject) o).get("highwaycode").getAsString())) {
                    all.add(o);
                }
            }
            return map("data", page(all, c.num("pagenum", 1), c.num("pagesize", 20)));
        });
        s.route("highway/queryroadinfo", c -> map("data", page(infos(s, c.str("roadname")), c.num("pagenum", 1), 20)));
        s.route("highway/querysideinfo", c -> map("data", page(infos(s, c.str("roadname")), c.num("pagenum", 1), 20)));

        s.routeOpen("information/querymenu", c -> map("consultMenu", s.catalogue("newsMenu")));
        s.routeOpen("information/querylist", c -> {
            List<Object> all = new ArrayList<>();
            for (JsonElement e : s.catalogue("news").getAsJsonArray()) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                if (c.str("category").isEmpty() || c.str("category").equals(n.get("category").getAsString())) {
                    n.addProperty("commentcount", String.valueOf(commentsOf(comments, n.get("uniquekey").getAsString(), null).size()));
                    n.addProperty("thumbnail_pic_s", s.rootUrl() + n.get("thumbnail_pic_s").getAsString());
                    n.addProperty("url", s.rootUrl() + n.get("url").getAsString());
                    n.addProperty("localurl", n.get("url").getAsString());
                    all.add(n);
                }
            }
            return map("data", page(all, c.num("pageNo", 1), c.num("pageSize", 20)));
        });
        s.routeOpen("information/querycomments", c -> {
            List<Object> all = new ArrayList<>(commentsOf(comments, c.str("uniquekey"), c.user));
            return map("count", all.size(), "commentlist", page(all, c.num("pageNo", 1), c.num("pageSize", 20)));
        });
        s.route("information/addcomment", c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commentid", String.valueOf(comments.size() + 1) + "-" + s.digits(6));
            m.put("commentcontent", c.require("commentcontent", "请输入评论内容"));
            m.put("commenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            m.put("uniquekey", c.require("uniquekey", "资讯不存在"));
            m.put("uid", c.user.uid);
            m.put("photo", c.user.photo);
            m.put("peoplename", c.user.nickname.isEmpty() ? c.user.mobi : c.user.nickname);
            comments.add(0, m);
            return null;
        });
        s.route("information/deletecomment", c -> {
            for (Map<String, Object> m : comments) {
                if (m.get("commentid").equals(c.str("commentid"))) {
                    if (!c.user.uid.equals(m.get("uid"))) {
                        throw new Fail("只能删除自己的评论");
                    }
                    comments.remove(m);
                    return null;
                }
            }
            throw new Fail("评论不存在");
        });
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Exactly one page (1-based), as the callers decide "last page" by its size. */
    static List<Object> page(List<Object> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static String city(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static JsonArray withUrls(BackendServer s, JsonElement items, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty(key, s.rootUrl() + o.get(key).getAsString());
            out.add(o);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> attentions(User user) {
        return (Map<String, String>) user.extra.computeIfAbsent("highwayAttentions", k -> new LinkedHashMap<String, String>());
    }

    private static Map<String, Object> highway(User user, String code, String name) {
        return map("highwaycode", code, "highwayname", name, "isattention", attentions(user).containsKey(code) ? "1" : "0");
    }

    private static List<Object> infos(BackendServer s, String road) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.catalogue("highwayInfo").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (road.isEmpty() || o.get("highwayname").getAsString().contains(road) || o.get("highwaycode").getAsString().equalsIgnoreCase(road)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> commentsOf(List<Map<String, Object>> comments, String uniquekey, User viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : comments) {
            if (m.get("uniquekey").equals(uniquekey)) {
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.put("deleteFlag", viewer != null && viewer.uid.equals(m.get("uid")) ? "1" : "0");
                copy.put("systemdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                out.add(copy);
            }
        }
        return out;
    }
}
