// Stand-in for the app's backend: the services endpoints (violations by plate, ETC
// outlets by distance, pass records (paged, by month, and the old 50-a-page history) and their monthly totals, ETC application orders with logistics and
// cancel). Catalogues come from data.json (violations, outlets, passRecords, etcOrders); cancelled
// orders are kept per user in memory.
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
import java.util.TreeMap;

import backend.BackendServer.Fail;
import backend.BackendServer.User;

import static backend.CatalogueEndpoints.map;
import static backend.CatalogueEndpoints.page;

final class ServeEndpoints {
    private ServeEndpoints() {
    }

    static void register(final BackendServer s) {
        s.routeOpen("unlogin/queryviolations", c -> {
            String plate = c.require("vehiclenum", "请输入车牌号");
            List<Object> all = new ArrayList<>();
            JsonElement list = s.catalogue("violations").getAsJsonObject().get(plate.toUpperCase(Locale.ROOT));
            if (list != null) {
                for (JsonElement e : list.getAsJsonArray()) {
                    all.add(e);
                }
            }
            return map("jhxxVioList", page(all, c.num("pageNo", 1), c.num("pageSize", 20)), "totalCount", all.size());
        });
        s.routeOpen("unlogin/etc/querynetwork", c -> {
            List<Object> all = outlets(s, c.str("longitudo"), c.str("latitude"));
            return map("etcnetworkList", page(all, c.num("pageno", 1), c.num("pagesize", 20)), "totalcount", all.size());
        });
        s.routeOpen("unlogin/etc/querynetworklimit", c -> {
            List<Object> all = outlets(s, c.str("longitudo"), c.str("latitude"));
            return map("etcnetworkList", all, "totalcount", all.size());
        });

        s.route("etc/querypasshistorystats", c -> {
            // monthly totals, newest month first, with the change against the month before
            TreeMap<String, double[]> months = new TreeMap<>();
            for (JsonObject r : records(s, c.user, c.str("platenum"))) {
                String month = new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(new Date(r.get("trandate").getAsLong()));
                double[] t = months.computeIfAbsent(month, k -> new double[2]);
                t[0] += r.get("payamt").getAsDouble();
                t[1]++;
            }
            List<Object> out = new ArrayList<>();
            double[] before = null;
            for (Map.Entry<String, double[]> e : months.entrySet()) {
                double[] t = e.getValue();
                out.add(0, map("trandate", e.getKey(), "tranlpayamt", String.format(Locale.ROOT, "%.2f", t[0]),
                        "trancount", String.valueOf((int) t[1]), "tranlpayamtratio", ratio(t[0], before == null ? 0 : before[0]),
                        "trancountratio", (int) Double.parseDouble(ratio(t[1], before == null ? 0 : before[1]))));
                before = t;
            }
            return map("txlist", out);
        });
        s.route("etc/querypasshistory", c -> {
            List<Object> all = new ArrayList<>();
            for (JsonObject r : records(s, c.user, c.str("platenum"))) {
                String month = new SimpleDateFormat("yyyyMM", Locale.ROOT).format(new Date(r.get("trandate").getAsLong()));
                if (c.str("trandate").isEmpty() || c.str("trandate").equals(month)) {
                    all.add(r);
                }
            }
            return map("txlist", page(all, c.num("pageno", 1), c.num("pagesize", 20)), "nowtime", System.currentTimeMillis());
        });

        s.route("etc/querytraffichistory", c -> {
            List<Object> all = new ArrayList<Object>(records(s, c.user, c.str("carNo")));
            return map("items", page(all, Math.max(1, c.num("pageNo", 1)), 50));
        });

        s.route("order/apporderlist", c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : orders(s, c.user)) {
                // checkstatus is a comma-separated set of the statuses asked for
                if (c.str("checkstatus").isEmpty() || java.util.Arrays.asList(c.str("checkstatus").split(",")).contains(o.get("checkstatus"))) {
                    out.add(o);
                }
            }
            return map("orderList", out);
        });
        s.route("order/apporderlistbylistno", c -> {
            Map<String, Object> o = order(s, c.user, c.require("listno", "缺少订单号"));
            return map("deliveryStatus", o.get("deliveryStatus"), "tracking_no", o.get("tracking_no"), "order_id", o.get("orderid"),
                    "express_company", o.get("express_company"), "wlxxList", o.get("wlxxList"));
        });
        s.route("sgw/etc/gd/canclelise", c -> {
            Map<String, Object> o = order(s, c.user, c.require("listno", "缺少订单号"));
            if (!"1".equals(o.get("cancelStatus"))) {
                throw new Fail("该订单不能取消");
            }
            o.put("checkstatus", "5");
            o.put("cancelStatus", "0");
            o.put("updateStatus", "0");
            return null;
        });
    }

    private static String ratio(double now, double before) {
        return before == 0 ? "0" : String.format(Locale.ROOT, "%.2f", (now - before) * 100 / before);
    }

    /** Outlets nearest first; distance in km from the given point (none without a point). */
    private static List<Object> outlets(BackendServer s, String lon, String lat) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.catalogue("outlets").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (!lon.isEmpty() && !lat.isEmpty()) {
                double km = distance(Double.parseDouble(lat), Double.parseDouble(lon), o.get("latitude").getAsDouble(), o.get("longitudo").getAsDouble());
                o.addProperty("distance", String.format(Locale.ROOT, "%.2f", km));
            }
            all.add(o);
        }
        if (!lon.isEmpty() && !lat.isEmpty()) {
            all.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        }
        return new ArrayList<Object>(all);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.PI / 180;
        double a = 0.5 - Math.cos((lat2 - lat1) * p) / 2 + Math.cos(lat1 * p) * Math.cos(lat2 * p) * (1 - Math.cos((lon2 - lon1) * p)) / 2;
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Pass records of the user's vehicles (of one plate when given), newest first. */
    private static List<JsonObject> records(BackendServer s, User user, String plate) {
        List<Object> plates = new ArrayList<>();
        for (Map<String, Object> v : VehicleWalletEndpoints.listed(s, user)) {
            plates.add(v.get("platenum"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.catalogue("passRecords").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (plates.contains(r.get("platenum").getAsString()) && (plate.isEmpty() || plate.equals(r.get("platenum").getAsString()))) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("trandate").getAsLong(), a.get("trandate").getAsLong()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> orders(BackendServer s, User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent("etcOrders", k -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : s.catalogue("etcOrders").getAsJsonArray()) {
                list.add(s.gson.fromJson(e, LinkedHashMap.class));
            }
            return list;
        });
    }

    static Map<String, Object> order(BackendServer s, User user, String listno) {
        for (Map<String, Object> o : orders(s, user)) {
            if (listno.equals(o.get("listno"))) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }
}
