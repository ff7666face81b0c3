// Stand-in for the app's backend: the car community (post lists all/near/own with stamp paging and
// a tag filter, particulars, comments and replies, likes, post and comment deletion, the community
// messages and a multipart "publish"), kept in memory and seeded from data.json "community_posts".
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Fail;
import backend.BackendServer.User;

import static backend.CatalogueEndpoints.map;

final class CommunityEndpoints {
    private CommunityEndpoints() {
    }

    static final class Post {
        String postid;
        String uid;
        String username;
        String photo = "";
        String address = "";
        String longitudo = "";
        String latitude = "";
        String postcontent = "";
        String lable = "";
        String state = "0";
        String flag = "0";
        String picture1;
        String picture2;
        String picture3;
        String video;
        String createtime;
        long stamp;
        final Set<String> praisers = new HashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    private static int seq = 1;

    static void register(final BackendServer s) {
        final List<Post> posts = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        JsonElement seed = s.catalogue("community_posts");
        if (seed != null) {
            long stamp = System.currentTimeMillis() - 3600_000L;
            for (JsonElement e : seed.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Post p = new Post();
                p.postid = "P" + (seq++);
                p.uid = "";
                p.username = o.get("username").getAsString();
                p.postcontent = o.get("postcontent").getAsString();
                p.lable = o.get("lable").getAsString();
                p.address = o.get("address").getAsString();
                p.longitudo = o.get("longitudo").getAsString();
                p.latitude = o.get("latitude").getAsString();
                p.stamp = stamp;
                p.createtime = time(stamp);
                stamp += 60_000L;
                posts.add(0, p);
            }
        }

        s.routeOpen("community/querypostlist", c -> {
            String type = c.str("type");
            String stamptime = c.str("stamptime");
            String lable = c.str("lable");
            int size = c.num("pagesize", 10);
            List<Post> picked = new ArrayList<>();
            for (Post p : posts) {
                if (!stamptime.isEmpty() && p.stamp >= Long.parseLong(stamptime)) continue;
                if (!lable.isEmpty() && !lable.equals(p.lable)) continue;
                if ("own".equals(type) && (c.user == null || !c.user.uid.equals(p.uid))) continue;
                if ("near".equals(type) && distance(c, p) < 0) continue;
                picked.add(p);
            }
            if ("near".equals(type)) {
                picked.sort(Comparator.comparingDouble(p -> distance(c, p)));
            }
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < picked.size() && i < size; i++) {
                out.add(json(c, picked.get(i)));
            }
            return out;
        });
        s.routeOpen("community/queryparticulars", c -> json(c, find(posts, c.str("postid"))));
        s.routeOpen("community/querycomments", c -> {
            Post p = find(posts, c.str("postid"));
            int size = c.num("pagesize", 10);
            int from = (c.num("pageNo", 1) - 1) * size;
            List<Object> page = new ArrayList<>();
            for (int i = from; i < p.comments.size() && i < from + size; i++) {
                page.add(comment(c, p.comments.get(i)));
            }
            return map("commentcount", String.valueOf(p.comments.size()), "commentlist", page);
        });
        s.route("community/addcomment", c -> {
            Post p = find(posts, c.str("postid"));
            String content = c.require("commentcontent", "评论内容不能为空");
            Map<String, Object> replied = null;
            if (!c.str("commentid").isEmpty()) {
                for (Map<String, Object> m : p.comments) {
                    if (c.str("commentid").equals(m.get("commentid"))) replied = m;
                }
                if (replied == null) throw new Fail("评论不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commentid", "C" + (seq++));
            m.put("uid", c.user.uid);
            m.put("peoplename", name(c.user));
            m.put("peoplename1", replied == null ? "" : replied.get("peoplename"));
            m.put("commentcontent", content);
            m.put("photo", c.user.photo);
            m.put("commenttime", time(System.currentTimeMillis()));
            p.comments.add(0, m);
            String to = replied == null ? p.uid : (String) replied.get("uid");
            if (!to.equals(c.user.uid)) {
                message(messages, to, replied == null ? "1" : "2", p, c.user, m);
            }
            return map("commentid", m.get("commentid"));
        });
        s.route("community/deletecomment", c -> {
            for (Post p : posts) {
                for (Map<String, Object> m : p.comments) {
                    if (c.str("commentid").equals(m.get("commentid"))) {
                        if (!c.user.uid.equals(m.get("uid"))) throw new Fail("只能删除自己的评论");
                        p.comments.remove(m);
                        return map();
                    }
                }
            }
            throw new Fail("评论不存在");
        });
        s.route("community/deletepost", c -> {
            Post p = find(posts, c.str("postid"));
            if (!c.user.uid.equals(p.uid)) throw new Fail("只能删除自己的帖子");
            posts.remove(p);
            return map();
        });
        s.route("community/praise", c -> {
            Post p = find(posts, c.str("postid"));
            if ("0".equals(c.str("type"))) {
                p.praisers.add(c.user.uid);
            } else {
                p.praisers.remove(c.user.uid);
            }
            return map("praisenumber", String.valueOf(p.praisers.size()));
        });
        s.route("community/querymessagecount", c -> map("count", String.valueOf(mine(messages, c.user, false).size())));
        s.route("community/querymessages", c -> {
            List<Map<String, Object>> all = mine(messages, c.user, true);
            int pageSize = 10;
            int pageNum = c.num("pageNum", 1);
            int totalPage = (all.size() + pageSize - 1) / pageSize;
            List<Object> page = new ArrayList<>();
            for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
                Map<String, Object> m = new LinkedHashMap<>(all.get(i));
                m.remove("to");
                m.remove("read");
                m.put("pageNum", String.valueOf(pageNum));
                m.put("pageSize", String.valueOf(pageSize));
                m.put("totalPage", String.valueOf(totalPage));
                m.put("totalCount", String.valueOf(all.size()));
                page.add(m);
                all.get(i).put("read", true);
            }
            return map("count", String.valueOf(all.size()), "sysdate", time(System.currentTimeMillis()), "unreadlist", page);
        });
        s.route("community/publishpost", c -> {
            String content = c.require("postcontent", "请输入内容");
            if (content.length() > 200) throw new Fail("内容不能超过200字");
            Post p = new Post();
            p.postid = "P" + (seq++);
            p.uid = c.user.uid;
            p.username = name(c.user);
            p.photo = c.user.photo;
            p.postcontent = content;
            p.lable = c.str("lable");
            p.address = c.str("address");
            p.longitudo = c.str("longitudo");
            p.latitude = c.str("latitude");
            p.state = c.str("state").isEmpty() ? "0" : c.str("state");
            p.picture1 = file(c, "picture1");
            p.picture2 = file(c, "picture2");
            p.picture3 = file(c, "picture3");
            p.video = file(c, "video");
            if ("1".equals(p.state) && p.picture1 == null || "2".equals(p.state) && p.video == null) {
                p.state = "0";
            }
            p.stamp = Math.max(System.currentTimeMillis(), posts.isEmpty() ? 0 : posts.get(0).stamp + 1);
            p.createtime = time(p.stamp);
            posts.add(0, p);
            return map("postid", p.postid);
        });
    }

    /** The fields of a multipart/form-data body; a file part gives the URL the stand-in serves it under. */

    private static String file(BackendServer.Call c, String key) {
        return c.str(key).isEmpty() ? null : c.server.rootUrl() + c.str(key);
    }

    private static Post find(List<Post> posts, String postid) {
        for (Post p : posts) {
            if (p.postid.equals(postid)) return p;
        }
        throw new Fail("帖子不存在或已被删除");
    }

    private static String name(User u) {
        return u.nickname.isEmpty() ? u.mobi : u.nickname;
    }

    /** Kilometres from the caller's point to the post's, or -1 when either is unknown. */
    private static double distance(BackendServer.Call c, Post p) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(c.str("latitude")));
            double lng1 = Math.toRadians(Double.parseDouble(c.str("longitudo")));
            double lat2 = Math.toRadians(Double.parseDouble(p.latitude));
            double lng2 = Math.toRadians(Double.parseDouble(p.longitudo));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> json(BackendServer.Call c, Post p) {
        double km = distance(c, p);
        List<Object> preview = new ArrayList<>();
        for (int i = 0; i < p.comments.size() && i < 3; i++) {
            preview.add(comment(c, p.comments.get(i)));
        }
        return map("postid", p.postid, "username", p.username, "photo", p.photo, "address", p.address,
                "createtime", p.createtime, "systemtime", time(System.currentTimeMillis()), "stamptime", String.valueOf(p.stamp),
                "postcontent", p.postcontent, "lable", p.lable, "state", p.state, "flag", p.flag,
                "picture1", p.picture1, "picture2", p.picture2, "picture3", p.picture3,
                "thumbnail1", p.picture1, "thumbnail2", p.picture2, "thumbnail3", p.picture3,
                "video", p.video, "video1", p.video == null ? null : p.picture1,
                "praisenumber", String.valueOf(p.praisers.size()), "commentcount", String.valueOf(p.comments.size()),
                "isgreat", c.user != null && p.praisers.contains(c.user.uid) ? "Y" : "N",
                "isown", c.user != null && c.user.uid.equals(p.uid) ? "Y" : "N",
                "distance", km < 0 ? "" : String.format(Locale.US, "%.1f", km), "commentlist", preview);
    }

    private static Map<String, Object> comment(BackendServer.Call c, Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.remove("uid");
        out.put("systemdate", time(System.currentTimeMillis()));
        out.put("isdel", c.user != null && c.user.uid.equals(m.get("uid")) ? "Y" : "N");
        return out;
    }

    private static void message(List<Map<String, Object>> messages, String to, String type, Post p, User from, Map<String, Object> comment) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("to", to);
        m.put("read", false);
        m.put("messageType", type);
        m.put("postType", p.picture1 != null || p.video != null ? "1" : "2");
        m.put("postid", p.postid);
        m.put("postcontent", p.postcontent);
        m.put("uid", from.uid);
        m.put("nickname", name(from));
        m.put("callUserName", name(from));
        m.put("photo", from.photo);
        m.put("isadmin", "0");
        m.put("commentid", comment.get("commentid"));
        m.put("commenttime", comment.get("commenttime"));
        m.put("commentcontent", comment.get("commentcontent"));
        m.put("thumbnail1", p.picture1);
        m.put("video1", p.video);
        messages.add(0, m);
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> messages, User u, boolean all) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if (u.uid.equals(m.get("to")) && (all || !Boolean.TRUE.equals(m.get("read")))) out.add(m);
        }
        return out;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
