// Stand-in for the app's backend: the offline ETC activation steps
// over the user's ETC orders: the orders awaiting activation, the order of a plate, the car-head photo and
// the activation report.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;

import static backend.CatalogueEndpoints.map;

final class ActivateEndpoints {
    /** Plate colour names by code, as the app's PlateColorCode reads them back. */
    private static final List<String> COLORS = Arrays.asList("蓝色", "黄色", "黑色", "白色", "渐变绿色", "黄绿双拼色", "蓝白渐变色", "临时牌照");

    private ActivateEndpoints() {
    }

    static void register(final BackendServer s) {
        s.route("etc/queryactivateinfo", c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : ServeEndpoints.orders(s, c.user)) {
                if (c.str("checkstatus").equals(o.get("checkstatus")) && o.get("activated") == null) {
                    out.add(map("platenum", o.get("platenum"), "platecolor", COLORS.get(Integer.parseInt((String) o.get("platecolor"))),
                            "listno", o.get("listno")));
                }
            }
            return map("orderList", out);
        });
        s.route("etc/queryactivateorder", c -> {
            Map<String, Object> o = pending(s, c, c.str("vehiclePlate"), c.str("vehiclePlateColor"));
            // the card-issue server knows the order under its list number as channel
            return map("listno", o.get("listno"), "channel", o.get("listno"));
        });
        s.route("etc/uploadactivatepic", c -> {
            Map<String, Object> o = ServeEndpoints.order(s, c.user, c.require("listNo", "缺少订单号"));
            o.put("activatePic" + c.str("picType"), c.require("picData", "请上传车头照"));
            return null;
        });
        s.route("etc/activatesuccess", c -> {
            Map<String, Object> o = pending(s, c, c.str("plateNum"), c.str("plateColor"));
            if (!o.get("listno").equals(c.str("listNo"))) {
                throw new Fail("订单不存在");
            }
            o.put("activated", map("etcCardId", c.str("etcCardId"), "obuId", c.str("obuId"), "ownerType", c.str("ownerType")));
            return null;
        });
    }

    private static Map<String, Object> pending(BackendServer s, BackendServer.Call c, String plate, String color) {
        for (Map<String, Object> o : ServeEndpoints.orders(s, c.user)) {
            if ("3".equals(o.get("checkstatus")) && o.get("activated") == null && plate.equals(o.get("platenum")) && color.equals(o.get("platecolor"))) {
                return o;
            }
        }
        throw new Fail("未查询到待激活订单");
    }
}
