// Stand-in backend handlers (not the real server): moments, comments, likes, collects, topics, search, video feeds.
package backend;

import com.google.gson.*;
import java.util.*;
import static backend.State.num;
import static backend.State.str;
import static backend.UserApi.obj;

class MomentApi {
    static final int PAGE = 10;

    static void register(BackendServer s) {
        State st = s.st;
        s.on("/api/moment/toGetMomentList", q -> {
            int me = st.me = q.i("uid");
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : st.moments) if (!"4".equals(q.s("type")) || st.follows(me, num(m, "uid")) || num(m, "uid") == me) ms.add(m);
            return st.momentsOut(ms, me, q.page(), PAGE);
        });
        s.on("/api/moment/toGetUserMoment", q -> {
            JsonObject u = q.i("uid") > 0 ? st.user(q.i("uid")) : st.userByName(q.s("name"));
            return st.momentsOut(byUser(st, u == null ? -1 : num(u, "bid")), st.me, q.page(), PAGE);
        });
        s.on("/api/user/getUserWithMoment", q -> {
            JsonObject u = q.i("uid") > 0 ? st.user(q.i("uid")) : st.userByName(q.s("name"));
            if (u == null) return null;
            int id = num(u, "bid"), me = q.i("myid");
            if (me > 0) st.me = me;
            if (me > 0 && me != id && st.user(me) != null) { // a visitor is kept once, at the latest visit
                st.visitors.removeIf(v -> num(v, "vUsera") == me && num(v, "vUserb") == id);
                st.visitors.add(obj("id", st.next(), "vUsera", me, "vUserb", id, "deleted", false));
            }
            List<JsonObject> all = byUser(st, id), video = new ArrayList<>(), proto = new ArrayList<>(), liked = new ArrayList<>(), coll = new ArrayList<>();
            for (JsonObject m : all) (isVideo(m) ? video : proto).add(m);
            for (JsonObject m : st.moments) {
                if (st.likes.contains(id + ":" + num(m, "id"))) liked.add(m);
                if (st.collects.contains(id + ":" + num(m, "id"))) coll.add(m);
            }
            int p = q.page();
            return obj("userbasics", st.userOut(u, me), "momentTower", st.momentsOut(all, me, p, PAGE), "momentVideo", st.momentsOut(video, me, p, PAGE),
                    "momentProto", st.momentsOut(proto, me, p, PAGE), "likeMoment", st.momentsOut(liked, me, p, PAGE),
                    "collectMoment", st.momentsOut(coll, me, p, PAGE));
        });
        s.on("/api/moment/doLikeMoment", q -> {
            boolean storey = !q.s("storeyId").isEmpty();
            String key = q.i("uid") + ":" + (storey ? "s" + q.i("storeyId") : "" + q.i("towerId"));
            if (storey ? storey(st, q.i("storeyId")) == null : st.moment(q.i("towerId")) == null) return obj("result", "点赞失败");
            if (st.likes.remove(key)) return obj("result", "取消成功");
            st.likes.add(key);
            st.likeTimes.put(key, State.now());
            return obj("result", "点赞成功");
        });
        s.on("/api/moment/toCollectMoment", q -> {
            String key = q.i("uid") + ":" + q.i("towerId");
            if (st.moment(q.i("towerId")) == null) return obj("result", "收藏失败");
            if (st.collects.remove(key)) return obj("result", "取消成功");
            st.collects.add(key);
            return obj("result", "收藏成功");
        });
        s.on("/api/moment/doComment", q -> {
            JsonObject parent = storey(st, q.i("storeyId"));
            int tower = parent != null ? num(parent, "towerId") : q.i("towerId");
            if (st.moment(tower) == null || st.user(q.i("uid")) == null || q.d("content").trim().isEmpty()) return false;
            st.storeys.add(obj("id", st.next(), "towerId", tower, "uid", q.i("uid"), "content", q.d("content"),
                    "formatTime", State.now(), "parentId", parent == null ? 0 : num(parent, "id")));
            return true;
        });
        s.on("/api/moment/toShowMoment", q -> {
            JsonObject m = st.moment(q.i("towerId"));
            if (m == null) return null;
            if (q.page() == 1) m.addProperty("browseCount", num(m, "browseCount") + 1);
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject c : st.storeys) if (num(c, "towerId") == num(m, "id") && num(c, "parentId") == 0) top.add(c);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : State.page(top, q.page(), 20)) out.add(storeyOut(st, c, q.i("uid")));
            return obj("momentTower", st.momentOut(m, q.i("uid")), "momentStorey", out);
        });
        s.on("/api/moment/toBrowseMoment", q -> {
            JsonObject m = st.moment(q.i("towerId"));
            if (m != null) m.addProperty("browseCount", num(m, "browseCount") + 1);
            return m != null;
        });
        s.on("/api/moment/toUnComment", q -> {
            JsonObject m = st.moment(q.i("towerId"));
            return m != null && num(m, "uid") == q.i("uid") && st.moments.remove(m);
        });
        s.on("/api/moment/toPublishTowerArticle", q -> {
            JsonObject u = st.user(q.i("uid"));
            if (u == null) return false;
            JsonArray files = new JsonArray();
            JsonElement lp = q.b.get("listFilePaths");
            if (lp != null && lp.isJsonArray()) files = lp.getAsJsonArray();
            else for (String f : q.s("listFilePaths").split(",")) if (!f.trim().isEmpty()) files.add(f.trim());
            if (files.size() == 0 && q.s("dytext").trim().isEmpty()) return false;
            String type = "text";
            for (JsonElement f : files) type = f.getAsString().matches("(?i).*\\.(mp4|3gp|avi|mov|mkv)$") ? "video" : type.equals("video") ? type : "image";
            JsonObject m = obj("id", st.next(), "uid", num(u, "bid"), "content", q.s("dytext"), "listFilePaths", files, "findType", type,
                    "topic", q.s("topic"), "formatTime", State.now(), "latitude", str(u, "latitude"), "longitude", str(u, "longitude"),
                    "locationState", q.i("locationState"), "browseCount", 0, "isTop", 0, "deleted", 0, "auditState", 1, "showPower", 0,
                    "videoFImg", q.s("videoImgUrl"));
            if (!q.s("musicUrl").isEmpty()) m.addProperty("musicUrl", q.s("musicUrl"));
            if (q.i("musicid") > 0) m.addProperty("musicid", q.i("musicid"));
            st.moments.add(0, m);
            return true;
        });
        s.on("/api/moment/toGetVideoRecommend", q -> {
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : st.moments) if (isVideo(m)) ms.add(m);
            first(ms, st.moment(q.i("towerId")));
            return st.momentsOut(ms, q.i("uid"), q.page(), PAGE);
        });
        s.on("/api/moment/getMomentByClassify", q -> {
            Set<String> topics = new HashSet<>();
            for (JsonElement t : st.arr("topics")) if (str(t.getAsJsonObject(), "classify").equals(q.d("name"))) topics.add(str(t.getAsJsonObject(), "tname"));
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : st.moments) if (isVideo(m) && (topics.isEmpty() || topics.contains(str(m, "topic")))) ms.add(m);
            first(ms, st.moment(q.i("towerId")));
            return st.momentsOut(ms, q.i("uid"), q.page(), PAGE);
        });
        s.on("/api/moment/find", q -> {
            String k = q.d("name").trim();
            Set<String> out = new LinkedHashSet<>();
            for (JsonElement t : st.arr("topics")) if (str(t.getAsJsonObject(), "tname").contains(k)) out.add(str(t.getAsJsonObject(), "tname"));
            for (JsonObject m : st.moments) if (!str(m, "topic").isEmpty() && str(m, "topic").contains(k)) out.add(str(m, "topic"));
            return out;
        });
        s.on("/api/moment/find/topic", q -> {
            String k = q.d("name").trim();
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : st.moments) if (str(m, "content").contains(k) || str(m, "topic").contains(k)) ms.add(m);
            first(ms, st.moment(q.i("towerId")));
            return st.momentsOut(ms, q.i("uid"), q.page(), PAGE);
        });
        s.on("/api/topic/toGetTopicList", q -> {
            Map<String, JsonArray> by = new LinkedHashMap<>();
            for (JsonElement e : st.arr("topics")) {
                JsonObject t = e.getAsJsonObject();
                by.computeIfAbsent(str(t, "classify"), k -> new JsonArray()).add(str(t, "tname"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : by.entrySet()) out.add(obj("classify", e.getKey(), "topicList", e.getValue()));
            return out;
        });
        s.on("/api/topic/toGetTopicData", q -> {
            String name = q.d("name");
            JsonObject t = null;
            for (JsonElement e : st.arr("topics")) if (str(e.getAsJsonObject(), "tname").equals(name)) t = e.getAsJsonObject();
            if (t == null) return null;
            t.addProperty("tbrowseCount", num(t, "tbrowseCount") + 1);
            int n = 0;
            for (JsonObject m : st.moments) if (name.equals(str(m, "topic"))) n++;
            JsonObject o = t.deepCopy();
            o.addProperty("tjoinCount", n);
            o.add("tpreimage", t.get("timage"));
            return o;
        });
        s.on("/api/topic/toShowTopic", q -> {
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : st.moments) if (q.d("name").equals(str(m, "topic"))) ms.add(m);
            if ("hot".equals(q.s("type"))) ms.sort((a, b) -> st.likeCount(num(b, "id")) - st.likeCount(num(a, "id")));
            return st.momentsOut(ms, q.i("uid"), q.page(), PAGE);
        });
        s.on("/api/message/likes", q -> {
            int me = q.i("uid");
            List<JsonObject> out = new ArrayList<>();
            for (String l : st.likes) {
                String[] p = l.split(":");
                JsonObject m = p[1].startsWith("s") ? null : st.moment(Integer.parseInt(p[1]));
                JsonObject u = st.user(Integer.parseInt(p[0]));
                if (m == null || u == null || num(m, "uid") != me || num(u, "bid") == me) continue;
                out.add(obj("id", out.size() + 1, "uid", num(u, "bid"), "uname", str(u, "bname"), "nickname", st.nick(u),
                        "headerimg", str(u, "bheaderimg"), "createTimeStr", st.likeTimes.getOrDefault(l, ""), "towerData", st.momentOut(m, me)));
            }
            return out;
        });
        s.on("/api/message/comments", q -> {
            int me = q.i("uid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.storeys) {
                JsonObject m = st.moment(num(c, "towerId")), parent = storey(st, num(c, "parentId"));
                boolean mine = parent != null ? num(parent, "uid") == me : m != null && num(m, "uid") == me;
                if (m == null || !mine || num(c, "uid") == me) continue;
                JsonObject o = storeyOut(st, c, me);
                o.add("towerData", st.momentOut(m, me));
                out.add(0, o);
            }
            return out;
        });
    }

    static boolean isVideo(JsonObject m) { return "video".equals(str(m, "findType")); }
    static void first(List<JsonObject> ms, JsonObject m) { if (m != null && ms.remove(m)) ms.add(0, m); }
    static List<JsonObject> byUser(State st, int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.moments) if (num(m, "uid") == uid) out.add(m);
        return out;
    }
    static JsonObject storey(State st, int id) {
        for (JsonObject c : st.storeys) if (num(c, "id") == id) return c;
        return null;
    }

    /** A comment as MomentStorey, with its replies in storeyList. */
    static JsonObject storeyOut(State st, JsonObject c, int viewer) {
        JsonObject o = c.deepCopy(), u = st.user(num(c, "uid"));
        int id = num(c, "id");
        if (u != null) {
            o.addProperty("uname", str(u, "bname"));
            o.addProperty("nickName", st.nick(u));
            o.addProperty("hearderimg", str(u, "bheaderimg"));
        }
        o.addProperty("notes", st.notes.getOrDefault(viewer + ">" + num(c, "uid"), ""));
        o.addProperty("likeCount", st.count(st.likes, ":s" + id));
        o.addProperty("likeState", st.likes.contains(viewer + ":s" + id));
        JsonArray replies = new JsonArray();
        for (JsonObject r : st.storeys) if (num(r, "parentId") == id) replies.add(storeyOut(st, r, viewer));
        o.add("storeyList", replies);
        return o;
    }
}
