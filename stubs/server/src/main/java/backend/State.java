// Stand-in backend state (not the real server): users, moments, rooms, shop data and files, kept in memory.
package backend;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

class State {
    static final String FILES = "http://203.0.113.10:8083/files/";
    /** The catalogues and seed data from resources/backend/data.json ("@/" stands for FILES). */
    final JsonObject data;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, Integer> coins = new HashMap<>();
    final Set<String> follows = new HashSet<>(), friends = new HashSet<>(), likes = new HashSet<>(), collects = new HashSet<>();
    final Map<String, String> notes = new HashMap<>(), likeTimes = new HashMap<>();
    final List<JsonObject> moments = new ArrayList<>(), storeys = new ArrayList<>(), visitors = new ArrayList<>(),
            rooms = new ArrayList<>(), mics = new ArrayList<>(), playlist = new ArrayList<>(), sung = new ArrayList<>(),
            sacks = new ArrayList<>(), consumes = new ArrayList<>(), orders = new ArrayList<>(), reports = new ArrayList<>(),
            chats = new ArrayList<>(), applies = new ArrayList<>();
    final Map<Integer, Set<Integer>> audience = new HashMap<>();
    /** The RTC stand-in's room service: every event sent (in order), and per room who is logged in and the streams published. */
    final List<JsonObject> rtc = new ArrayList<>();
    final Map<String, Map<String, JsonObject>> rtcUsers = new HashMap<>(), rtcStreams = new HashMap<>();
    final Set<String> used = new HashSet<>();
    int seq = 1000, me;

    State() {
        try (InputStream in = State.class.getResourceAsStream("/backend/data.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@/", FILES)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : arr("users")) { JsonObject u = e.getAsJsonObject(); users.put(u.get("bid").getAsInt(), u); coins.put(u.get("bid").getAsInt(), 1000); }
        for (JsonElement e : arr("moments")) moments.add(e.getAsJsonObject());
        for (JsonElement e : arr("rooms")) {
            JsonObject r = e.getAsJsonObject();
            rooms.add(r);
            aud(r.get("id").getAsInt()).add(r.get("lowner").getAsInt());
            mics.add(UserApi.obj("roomId", r.get("id"), "micNumber", 1, "uid", r.get("lowner"), "stream", "s" + r.get("lowner")));
        }
        for (JsonElement e : arr("follows")) follows.add(e.getAsString());
    }

    JsonArray arr(String k) { return data.getAsJsonArray(k); }
    Set<Integer> aud(int room) { return audience.computeIfAbsent(room, k -> new LinkedHashSet<>()); }
    int next() { return ++seq; }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static int num(JsonObject o, String k) { JsonElement e = o.get(k); try { return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble(); } catch (Exception x) { return 0; } }
    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- files ----
    byte[] file(String name) {
        if (files.containsKey(name)) return files.get(name);
        try (InputStream in = State.class.getResourceAsStream("/backend/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
    String store(String name, byte[] b) {
        String n = next() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        files.put(n, b);
        return FILES + n;
    }
    static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".lrc") ? "text/plain;charset=UTF-8" : "application/octet-stream";
    }

    // ---- users ----
    JsonObject user(int id) { return users.get(id); }
    JsonObject userByName(String name) {
        for (JsonObject u : users.values()) if (name.equals(str(u, "bname"))) return u;
        return null;
    }
    JsonObject newUser(String name) {
        JsonObject u = new JsonObject();
        int id = next();
        u.addProperty("bid", id);
        u.addProperty("bname", name);
        if (name.matches("\\d{5,15}")) u.addProperty("phone", Long.parseLong(name));
        u.addProperty("bnickname", "用户" + id);
        u.addProperty("bsex", "男");
        u.addProperty("bheaderimg", FILES + "avatar1.png");
        u.addProperty("bbackgroundimg", FILES + "banner1.png");
        u.addProperty("bbirthday", "2000-01-01");
        u.addProperty("bpersonalsignature", "");
        u.addProperty("bdeleted", 0);
        u.addProperty("grade", 1);
        u.addProperty("integral", 0.0);
        u.addProperty("create", now());
        users.put(id, u);
        coins.put(id, 1000);
        return u;
    }
    boolean follows(int a, int b) { return follows.contains(a + ">" + b); }
    boolean friends(int a, int b) { return friends.contains(Math.min(a, b) + "-" + Math.max(a, b)); }
    String attention(int viewer, int b) { return follows(viewer, b) ? "已关注" : "未关注"; }
    String relation(int viewer, int b) { return friends(viewer, b) ? "好友" : "陌生人"; }
    String age(JsonObject u) {
        String b = str(u, "bbirthday");
        return b.matches("\\d{4}.*") ? "" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b.substring(0, 4))) : "18";
    }
    String nick(JsonObject u) { return str(u, "bnickname").isEmpty() ? str(u, "bname") : str(u, "bnickname"); }

    /** The user as Userbasics, seen by viewer (0: nobody). */
    JsonObject userOut(JsonObject u, int viewer) {
        JsonObject o = u.deepCopy();
        int id = num(u, "bid"), fans = 0, att = 0, likeCount = 0, vis = 0;
        for (String f : follows) { if (f.endsWith(">" + id)) fans++; if (f.startsWith(id + ">")) att++; }
        for (JsonObject m : moments) if (num(m, "uid") == id) likeCount += likeCount(num(m, "id"));
        for (JsonObject v : visitors) if (num(v, "vUserb") == id) vis++;
        o.addProperty("attentionCount", att);
        o.addProperty("fansCount", fans);
        o.addProperty("visitorCount", vis);
        o.addProperty("likeCount", likeCount);
        o.addProperty("age", age(u));
        o.addProperty("onlinestate", "在线");
        o.addProperty("relation", relation(viewer, id));
        o.addProperty("attention", attention(viewer, id));
        o.addProperty("notes", notes.getOrDefault(viewer + ">" + id, ""));
        return o;
    }

    // ---- moments ----
    JsonObject moment(int id) {
        for (JsonObject m : moments) if (num(m, "id") == id) return m;
        return null;
    }
    int likeCount(int towerId) { return count(likes, ":" + towerId); }
    int count(Set<String> set, String suffix) {
        int n = 0;
        for (String l : set) if (l.endsWith(suffix)) n++;
        return n;
    }
    int comments(int towerId) {
        int n = 0;
        for (JsonObject s : storeys) if (num(s, "towerId") == towerId) n++;
        return n;
    }

    /** The moment as MomentTower, seen by viewer. */
    JsonObject momentOut(JsonObject m, int viewer) {
        JsonObject o = m.deepCopy();
        int id = num(m, "id"), uid = num(m, "uid");
        JsonObject u = user(uid);
        if (u != null) {
            o.addProperty("uname", str(u, "bname"));
            o.addProperty("nickName", nick(u));
            o.addProperty("headerimg", str(u, "bheaderimg"));
            o.addProperty("usex", str(u, "bsex"));
            o.addProperty("uage", age(u));
            o.addProperty("grade", num(u, "grade"));
        }
        o.addProperty("onlineSteate", "在线");
        o.addProperty("attention", attention(viewer, uid));
        o.addProperty("relation", relation(viewer, uid));
        o.addProperty("notes", notes.getOrDefault(viewer + ">" + uid, ""));
        o.addProperty("likeCount", likeCount(id));
        o.addProperty("likeState", likes.contains(viewer + ":" + id));
        o.addProperty("commentText", comments(id));
        o.addProperty("collectCount", count(collects, ":" + id));
        o.addProperty("collectState", collects.contains(viewer + ":" + id) ? "已收藏" : "未收藏");
        if (o.has("listFilePaths") && o.getAsJsonArray("listFilePaths").size() == 0) o.remove("listFilePaths");
        o.add("listFilePathsPre", o.get("listFilePaths"));
        o.add("preVFImgPath", o.get("videoFImg"));
        o.add("preMusicPath", o.get("musicUrl"));
        return o;
    }
    List<JsonElement> momentsOut(List<JsonObject> ms, int viewer, int page, int size) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject m : page(ms, page, size)) out.add(momentOut(m, viewer));
        return out;
    }
}
