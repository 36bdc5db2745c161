// Stand-in backend handlers (not the real server): sign-in, users, profiles, follows, friends, visitors, files, chat.
package backend;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

class UserApi {
    static void register(BackendServer s) {
        State st = s.st;
        s.on("/api/user/toGetUserData", q -> {
            JsonObject u = null;
            String name = q.s("name").trim();
            if (!name.isEmpty()) {
                u = st.userByName(name);
                boolean fresh = u == null;
                if (fresh) u = st.newUser(name);
                if (fresh || st.me == 0) st.me = State.num(u, "bid");
            } else if (q.i("uid") > 0) u = st.user(q.i("uid"));
            return u == null ? null : st.userOut(u, st.me);
        });
        s.on("/api/config/getGuideImgUrl", q -> st.arr("guide"));
        s.on("/api/user/toGetAuthToken", q -> {
            String token = "tk" + st.next();
            st.tokens.put(token, q.s("phone"));
            return obj("code", "OK", "token", token);
        });
        s.on("/api/user/toGetPhoneNumBySP", q -> {
            String phone = st.tokens.get(q.s("accessToken"));
            return phone == null ? obj("code", "InvalidToken", "message", "token not issued here")
                    : obj("code", "OK", "message", "OK", "mobile", phone);
        });
        s.on("/api/positioninfo/toInsertPositionInfo", q -> {
            JsonObject u = st.userByName(q.s("username"));
            if (u == null) return false;
            st.me = State.num(u, "bid");
            for (String k : new String[]{"locationinfo", "latitude", "longitude"}) u.addProperty(k, q.s(k));
            return true;
        });
        s.on("/api/user/getHeaderImg", q -> {
            String f = q.d("fileName");
            JsonObject u = st.user(q.i("uid"));
            if (f.isEmpty() && u != null) f = State.str(u, "bheaderimg");
            byte[] b = st.file(f.substring(f.lastIndexOf('/') + 1));
            return new BackendServer.Raw(b != null ? b : st.file("avatar1.png"), "image/png");
        });
        BackendServer.Api upload = q -> {
            String url = "";
            for (Map.Entry<String, byte[]> f : q.files.entrySet()) url = st.store(f.getKey(), f.getValue());
            return new BackendServer.Raw(url.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
        };
        s.on("/api/file/uploadOrderSignImage", upload);
        s.on("/api/user/uploadOrderSignImage", upload);
        s.on("/api/user/toEditBackground", q -> {
            JsonObject u = st.user(q.i("uid"));
            if (u == null) return false;
            String bg = q.s("background");
            for (Map.Entry<String, byte[]> f : q.files.entrySet()) bg = st.store(f.getKey(), f.getValue());
            u.addProperty("bbackgroundimg", bg);
            return true;
        });
        s.on("/api/user/toEditMyData", q -> {
            JsonObject u = st.userByName(q.s("name").trim());
            if (u == null) return false;
            String[] map = {"birthday", "bbirthday", "emotionalstate", "bemotionalstate", "personalsignature", "bpersonalsignature",
                    "label", "label", "personalstatement", "bpersonalstatement", "address", "baddress", "sex", "bsex",
                    "jobAddress", "boccupation", "constellation", "bconstellation", "headerimg", "bheaderimg",
                    "nickname", "bnickname", "interest", "interestStr", "headFrame", "bheadFrame"};
            for (int i = 0; i < map.length; i += 2) if (q.b.has(map[i])) u.addProperty(map[i + 1], q.s(map[i]));
            return true;
        });
        s.on("/api/attention/toClickAttention", q -> {
            int a = q.i("uid"), b = q.i("someone");
            if (st.user(b) == null || a == b) return obj("result", "关注失败");
            if (st.follows.remove(a + ">" + b)) return obj("result", "取消成功");
            st.follows.add(a + ">" + b);
            return obj("result", "关注成功");
        });
        s.on("/api/attention/getAttentionList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.users.values()) if (st.follows(q.i("uid"), State.num(u, "bid"))) out.add(users(st, u, q.i("myId")));
            return State.page(out, q.page(), 20);
        });
        s.on("/api/moment/find/user", q -> {
            String k = q.d("name").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.users.values())
                if (!k.isEmpty() && (State.str(u, "bname").contains(k) || st.nick(u).contains(k) || State.str(u, "bid").equals(k)))
                    out.add(users(st, u, q.i("uid")));
            return State.page(out, q.page(), 20);
        });
        s.on("/api/message/newFollowers", q -> {
            List<JsonObject> out = new ArrayList<>();
            int me = q.i("uid");
            for (JsonObject u : st.users.values()) {
                int id = State.num(u, "bid");
                if (!st.follows(id, me)) continue;
                int n = 0;
                for (JsonObject m : st.moments) if (State.num(m, "uid") == id) n++;
                out.add(obj("uid", "" + id, "name", st.nick(u), "headimage", State.str(u, "bheaderimg"), "dycount", "" + n,
                        "qianming", State.str(u, "bpersonalsignature"), "isFollow", st.follows(me, id), "sex", State.str(u, "bsex"),
                        "followstatus", st.follows(me, id) ? "已关注" : "回粉"));
            }
            return out;
        });
        s.on("/api/friend/addFriends", q -> {
            int a = q.i("uid"), b = q.i("requestId");
            if (st.user(a) == null || st.user(b) == null || a == b) return false;
            st.friends.add(Math.min(a, b) + "-" + Math.max(a, b));
            return true;
        });
        s.on("/api/friend/editNotes", q -> {
            if (!st.friends(q.i("uid"), q.i("friendId"))) return false;
            st.notes.put(q.i("uid") + ">" + q.i("friendId"), q.d("notes"));
            return true;
        });
        s.on("/api/friend/list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.users.values()) if (st.friends(q.i("uid"), State.num(u, "bid"))) out.add(st.userOut(u, q.i("uid")));
            return out;
        });
        s.on("/api/visitor/list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (int i = st.visitors.size() - 1; i >= 0; i--) {
                JsonObject v = st.visitors.get(i);
                if (State.num(v, "vUserb") != q.i("uid")) continue;
                JsonObject o = v.deepCopy();
                o.add("userAData", st.userOut(st.user(State.num(v, "vUsera")), q.i("uid")));
                out.add(o);
            }
            return State.page(out, q.page(), 20);
        });
        s.on("/interest/getInterestList", q -> {
            JsonObject types = st.data.getAsJsonObject("interests");
            String t = q.d("type");
            JsonArray list = types.has(t) ? types.getAsJsonArray(t) : new JsonArray();
            if (!t.isEmpty() && list.size() == 0) list.add(t);
            return obj("type", types, "interest", list);
        });
        s.on("/api/freeze/toQueryFreeze", q -> null);
        s.on("/api/violation/toViolationUser", q -> { st.reports.add(q.b); return true; });
        s.on("/api/message/send", q -> {
            if (st.user(q.i("uid")) == null || st.user(q.i("toUid")) == null) return false;
            st.chats.add(obj("id", st.next(), "fromUid", q.i("uid"), "toUid", q.i("toUid"), "content", q.s("content"),
                    "contentType", q.i("contentType"), "time", State.now(), "isRead", 0));
            return true;
        });
        s.on("/api/message/list", q -> {
            int a = q.i("uid"), b = q.i("toUid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.chats) {
                int f = State.num(m, "fromUid"), t = State.num(m, "toUid");
                if (!(f == a && t == b || f == b && t == a)) continue;
                if (t == a) m.addProperty("isRead", 1);
                JsonObject o = m.deepCopy();
                o.addProperty("isMeSend", f == a ? 1 : 0);
                o.addProperty("fromUserImgHeadUrl", State.str(st.user(f), "bheaderimg"));
                o.addProperty("toHeadImgUrl", State.str(st.user(t), "bheaderimg"));
                out.add(o);
            }
            return out;
        });
        s.on("/api/message/conversationList", q -> {
            int a = q.i("uid");
            Map<Integer, JsonObject> last = new LinkedHashMap<>();
            Map<Integer, Integer> unread = new HashMap<>();
            for (JsonObject m : st.chats) {
                int f = State.num(m, "fromUid"), t = State.num(m, "toUid"), other = f == a ? t : f;
                if (f != a && t != a) continue;
                last.remove(other);
                last.put(other, m);
                if (t == a && State.num(m, "isRead") == 0) unread.merge(other, 1, Integer::sum);
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<Integer, JsonObject> e : last.entrySet()) {
                JsonObject u = st.user(e.getKey()), m = e.getValue();
                out.add(0, obj("uid", e.getKey(), "nickname", st.nick(u), "headerimg", State.str(u, "bheaderimg"), "content", State.str(m, "content"),
                        "contentType", State.num(m, "contentType"), "time", State.str(m, "time"), "unread", unread.getOrDefault(e.getKey(), 0)));
            }
            return out;
        });
        s.on("/api/suggest/add", q -> { st.reports.add(q.b); return true; });
        s.on("/api/adcount/toAddAdCount", q -> true);
    }

    /** A user as the Users bean (follow lists, user search). */
    static JsonObject users(State st, JsonObject u, int viewer) {
        JsonObject o = st.userOut(u, viewer);
        return obj("id", State.num(u, "bid"), "username", State.str(u, "bname"), "nickname", State.str(u, "bnickname"),
                "headerimg", State.str(u, "bheaderimg"), "sex", State.str(u, "bsex"), "attention", State.str(o, "attention"),
                "fansCount", State.num(o, "fansCount"));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], BackendServer.G.toJsonTree(kv[i + 1]));
        return o;
    }
}
