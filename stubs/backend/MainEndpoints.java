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
    private MainEndpoints() {
    }

    static void register(final BackendServer s) {
        s.route("user/querymsglist", c -> {
            List<JsonObject> messages = messages(s, c.user);
            int unread = unread(s, c.user);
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
    }

    /** How many of the user's messages are not read yet. */
    static int unread(BackendServer s, BackendServer.User user) {
        int unread = 0;
        for (JsonObject m : messages(s, user)) {
            unread += m.get("read").getAsBoolean() ? 0 : 1;
        }
        return unread;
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
