// Stand-in for the app's backend: the "mine" summary, loan reminder, service check, official
// tasks, medals, feedback and crash logs, kept per user in memory.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Fail;
import backend.BackendServer.User;

import static backend.CatalogueEndpoints.map;
import static backend.CatalogueEndpoints.page;

final class AccountExtrasEndpoints {
    private AccountExtrasEndpoints() {
    }

    static void register(final BackendServer s) {
        final List<Object> crashLogs = new ArrayList<>();
        s.route("user/querymineinfo", c -> {
            User u = c.user;
            List<Map<String, Object>> vehicles = VehicleWalletEndpoints.vehicles(s, u);
            @SuppressWarnings("unchecked")
            List<Object> cards = (List<Object>) u.extra.getOrDefault("cards", new ArrayList<Object>());
            return map("peopleIdno", u.extra.getOrDefault("certno", ""), "peopleTel", u.mobi, "msgCount", String.valueOf(MainEndpoints.unread(s, u)),
                    "trafficCount", String.valueOf(vehicles.size()), "bankCardCount", String.valueOf(cards.size()),
                    "plateNum", vehicles.isEmpty() ? "" : vehicles.get(0).get("platenum"),
                    "ewalletbal", VehicleWalletEndpoints.wallet(u).get("amt").toString(), "ewalletstatus", String.valueOf(u.ewalletstatus),
                    "labuserflag", u.labuserflag, "realtype", String.valueOf(u.realtype), "isoperatemanager", "0", "faceImageFlag", String.valueOf(u.faceImageFlag));
        });
        s.route("etc/hydMessageAlert", c -> map("loanremflag", String.valueOf(c.user.extra.getOrDefault("loanremflag", "0")), "hydmoney", String.valueOf(c.user.extra.getOrDefault("hydmoney", "0"))));
        s.route("user/queryraninfo", c -> map("isuse", true, "info", ""));

        s.route("task/querytasks", c -> map("taskList", page(new ArrayList<Object>(tasks(s, c.user)), c.num("pageNo", 1), 20)));
        s.route("task/changestate", c -> {
            for (Map<String, Object> t : tasks(s, c.user)) {
                if (c.str("taskID").equals(t.get("taskID"))) {
                    t.put("state", c.require("state", "状态不能为空"));
                    t.put("finishdatetime", now());
                    return map("taskID", t.get("taskID"), "state", t.get("state"));
                }
            }
            throw new Fail("任务不存在");
        });

        s.route("user/querymedallist", c -> {
            List<Object> list = new ArrayList<>();
            int count = 0;
            for (JsonElement e : s.catalogue("medals").getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                boolean got = earned(s, c.user, m.get("rule").getAsString());
                m.remove("rule");
                m.addProperty("bigiconurl", s.rootUrl() + m.get("bigiconurl").getAsString());
                m.addProperty("smalliconurl", s.rootUrl() + m.get("smalliconurl").getAsString());
                m.addProperty("medalstatus", got ? "1" : "0");
                m.addProperty("gettime", got ? now() : "");
                count += got ? 1 : 0;
                list.add(m);
            }
            return map("medalcount", String.valueOf(count), "medallist", list);
        });

        s.route("user/submitfeedback", c -> {
            List<Map<String, Object>> fd = feedback(c.user);
            Map<String, Object> item = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                item.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            item.put("id", String.valueOf(fd.size() + 1));
            item.put("time", System.currentTimeMillis());
            item.put("status", "0");
            item.putIfAbsent("type", "1");
            item.putIfAbsent("description", "");
            fd.add(0, item);
            return null;
        });
        s.route("user/queryfeedbacklist", c -> {
            List<Object> all = new ArrayList<>();
            for (Map<String, Object> f : feedback(c.user)) {
                all.add(map("id", f.get("id"), "description", f.get("description"), "time", f.get("time"), "status", f.get("status"),
                        "type", f.get("type"), "nowtime", System.currentTimeMillis()));
            }
            return map("fdlist", page(all, c.num("pageNo", 1), c.num("pageSize", 20)));
        });
        s.routeOpen("unlogin/addcrashlog", c -> {
            JsonElement list = c.body.get("crashinfolist");
            if (list == null || !list.isJsonArray()) {
                throw new Fail("日志为空");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                crashLogs.add(e);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tasks(BackendServer s, User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("tasks", k -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int id = 0;
            for (Map<String, Object> v : VehicleWalletEndpoints.vehicles(s, user)) {
                list.add(map("taskID", String.valueOf(++id), "description", "车辆年审提醒", "finishdatetime", "", "platenum", v.get("platenum"),
                        "state", "0", "taskDateTime", now()));
            }
            return list;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> feedback(User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("feedback", k -> new ArrayList<Map<String, Object>>());
    }

    /** Medal rules the data file names: vehicle, card, wallet, realname. */
    private static boolean earned(BackendServer s, User u, String rule) {
        switch (rule) {
            case "vehicle":
                return !VehicleWalletEndpoints.vehicles(s, u).isEmpty();
            case "card":
                return u.extra.containsKey("cards") && !((List<?>) u.extra.get("cards")).isEmpty();
            case "wallet":
                return VehicleWalletEndpoints.wallet(u).get("pass") != null;
            case "realname":
                return u.realtype > 0;
            default:
                return false;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
