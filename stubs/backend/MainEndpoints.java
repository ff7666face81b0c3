// Main-screen endpoints of the backend stand-in: the user's messages (catalogue "messages" in
// data.json, copied per user on first use). A summary query (no page) answers the unread count
// and the latest messages; a page query answers that page and marks its messages read.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MainEndpoints {
    private static final String[] PLATE_COLORS = {"蓝色", "黄色", "黑色", "白色", "渐变绿色"};

    private MainEndpoints() {
    }

    static void register(final BackendServer s) {
        s.route("user/querymsglist", c -> {
            List<JsonObject> messages = messages(s, c.user);
            int unread = 0;
            for (JsonObject m : messages) {
                unread += m.get("read").getAsBoolean() ? 0 : 1;
            }
            int page = c.num("pageNo", 0);
            int size = c.num("pageSize", 20);
            int from = page <= 0 ? 0 : (page - 1) * size;
            List<JsonObject> out = new ArrayList<>();
            for (int i = from; i < Math.min(messages.size(), from + size); i++) {
                JsonObject m = messages.get(i);
                if (page > 0 && !m.get("read").getAsBoolean()) {
                    m.addProperty("read", true);
                    unread--;
                }
                out.add(m);
            }
            return CatalogueEndpoints.map("unreadCount", unread, "messageList", out);
        });
        // ETC activation: the user's ETC orders in the status asked for (3: shipped, not activated), with the plate
        // colour by name as the activation screen shows it; then the list number of the order of a plate
        s.route("etc/queryactivateinfo", c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : ServeEndpoints.orders(s, c.user)) {
                if (c.str("checkstatus").equals(o.get("checkstatus"))) {
                    out.add(CatalogueEndpoints.map("platenum", o.get("platenum"), "platecolor", PLATE_COLORS[Integer.parseInt((String) o.get("platecolor"))]));
                }
            }
            return CatalogueEndpoints.map("orderList", out);
        });
        s.route("etc/queryactivateorder", c -> {
            for (Map<String, Object> o : ServeEndpoints.orders(s, c.user)) {
                if ("3".equals(o.get("checkstatus")) && c.str("vehiclePlate").equals(o.get("platenum")) && c.str("vehiclePlateColor").equals(o.get("platecolor"))) {
                    return CatalogueEndpoints.map("listno", o.get("listno"), "channel", c.str("channel"));
                }
            }
            throw new BackendServer.Fail("未找到该车辆的待激活订单");
        });
    }

    @SuppressWarnings("unchecked")
    static synchronized List<JsonObject> messages(BackendServer s, BackendServer.User user) {
        Object have = user.extra.get("messages");
        if (have == null) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.catalogue("messages").getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("read", false);
                list.add(m);
            }
            user.extra.put("messages", list);
            return list;
        }
        return (List<JsonObject>) have;
    }
}
