// Stand-in backend handlers (not the real server): live rooms, mic seats, song queue, music, singers, voice match.
package backend;

import com.google.gson.*;
import java.util.*;
import static backend.State.num;
import static backend.State.str;
import static backend.UserApi.obj;

class RoomApi {
    static void register(BackendServer s) {
        State st = s.st;
        s.on("/api/liveRoom/roomList", q -> {
            List<JsonObject> rs = new ArrayList<>();
            String tn = q.s("roomTypeName");
            for (JsonObject r : st.rooms)
                if (num(r, "ltype") != 6 && (q.i("ltype") == 0 || num(r, "ltype") == q.i("ltype"))
                        && (tn.isEmpty() || tn.equals("热门") || tn.equals(str(r, "roomTypeStr")))
                        && (str(r, "lname").contains(q.s("keyword")) || str(r, "lshowid").equals(q.s("keyword")) || str(r, "id").equals(q.s("keyword")))) rs.add(r);
            rs.sort((a, b) -> num(b, "lheat") + st.aud(num(b, "id")).size() - num(a, "lheat") - st.aud(num(a, "id")).size());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : State.page(rs, q.page(), 20)) out.add(roomOut(st, r));
            return out;
        });
        s.on("/api/liveRoom/createRoom", q -> {
            int uid = q.i("uid");
            if (st.user(uid) == null) return null;
            int id = st.next(), type = q.i("ltype") == 1 ? 1 : 2;
            JsonObject r = obj("id", id, "ltype", type, "lshowid", 100000 + id, "lname", q.s("lname").isEmpty() ? st.nick(st.user(uid)) + "的房间" : q.s("lname"),
                    "ldescribe", q.s("ldescribe"), "lcreateStr", State.now(), "lowner", uid, "lstate", 1,
                    "lcover", q.s("lcover").isEmpty() ? State.FILES + "banner1.png" : q.s("lcover"), "lbackGround", q.s("lbackGround"),
                    "lheat", 0, "lattention", 0, "ltopState", false, "lpassword", q.s("lpassword"), "lopenState", true,
                    "lseat", q.i("lseat") == 0 ? 8 : q.i("lseat"), "lseatWay", false, "deleted", false, "roomTypeStr", type == 1 ? "KTV" : "交友");
            st.rooms.add(0, r);
            leaveAll(st, uid);
            st.aud(id).add(uid);
            st.mics.add(obj("roomId", id, "micNumber", 1, "uid", uid, "stream", "s" + uid));
            return roomOut(st, r);
        });
        s.on("/api/liveRoom/bgList", q -> Arrays.asList(State.FILES + "banner1.png", State.FILES + "banner2.png", State.FILES + "banner3.png"));
        s.on("/api/liveRoom/enterRoom", q -> {
            JsonObject r = room(st, q.i("roomId"));
            int uid = q.i("uid");
            if (r == null || st.user(uid) == null) return null;
            for (Set<Integer> a : st.audience.values()) a.remove(uid);
            st.aud(num(r, "id")).add(uid);
            JsonObject out = roomOut(st, r);
            for (JsonObject m : st.mics)
                if (num(m, "uid") == uid && num(m, "roomId") != num(r, "id")) { out.addProperty("previousRoom", num(m, "roomId")); out.addProperty("previousMic", num(m, "micNumber")); }
            st.mics.removeIf(m -> num(m, "uid") == uid && num(m, "roomId") != num(r, "id"));
            return out;
        });
        s.on("/api/liveRoom/getRoomById", q -> { JsonObject r = room(st, q.i("roomId")); return r == null ? null : roomOut(st, r); });
        s.on("/api/liveRoom/roomState", q -> {
            JsonObject r = room(st, q.i("roomId"));
            return r != null && (st.aud(num(r, "id")).contains(q.i("uid")) || seat(st, num(r, "id"), q.i("uid")) != null);
        });
        s.on("/api/liveRoom/quit", q -> {
            st.aud(q.i("roomId")).remove(q.i("uid"));
            JsonObject m = seat(st, q.i("roomId"), q.i("uid"));
            if (m != null) st.mics.remove(m);
            JsonObject r = room(st, q.i("roomId"));
            if (r != null && num(r, "ltype") == 6 && st.aud(num(r, "id")).isEmpty()) dissolve(st, r);
            return true;
        });
        s.on("/api/liveRoom/dissolve", q -> {
            JsonObject r = room(st, q.i("roomId"));
            if (r == null || num(r, "lowner") != q.i("uid")) return false;
            dissolve(st, r);
            return true;
        });
        s.on("/api/liveRoom/matchConfig", q -> st.data.get("matchConfig"));
        s.on("/api/liveRoom/voiceMatch", q -> {
            int uid = q.i("uid");
            if (st.user(uid) == null) return null;
            leaveAll(st, uid);
            for (JsonObject r : st.rooms)
                if (num(r, "ltype") == 6 && st.aud(num(r, "id")).size() == 1) {
                    st.aud(num(r, "id")).add(uid);
                    st.mics.add(obj("roomId", num(r, "id"), "micNumber", 2, "uid", uid, "stream", q.s("voiceStream")));
                    return roomOut(st, r);
                }
            int id = st.next();
            JsonObject r = obj("id", id, "ltype", 6, "lshowid", 100000 + id, "lname", "语音匹配", "lcreateStr", State.now(), "lowner", uid,
                    "lstate", 1, "lseat", 2, "deleted", false, "roomTypeStr", "匹配");
            st.rooms.add(r);
            st.aud(id).add(uid);
            st.mics.add(obj("roomId", id, "micNumber", 1, "uid", uid, "stream", q.s("voiceStream")));
            return roomOut(st, r);
        });

        s.on("/rtc/send", q -> {
            String user = q.s("userID"), kind = q.s("kind");
            Map<String, JsonObject> users = st.rtcUsers.computeIfAbsent(q.s("roomID"), k -> new LinkedHashMap<>()),
                    streams = st.rtcStreams.computeIfAbsent(q.s("roomID"), k -> new LinkedHashMap<>());
            JsonObject now = obj("seq", st.rtc.size(), "users", users.values(), "streams", streams.values());
            if (kind.equals("login")) users.put(user, q.b);
            if (kind.equals("logout")) {
                users.remove(user);
                for (JsonObject x : new ArrayList<>(streams.values()))
                    if (str(x, "userID").equals(user)) { streams.remove(str(x, "streamID")); x = x.deepCopy(); x.addProperty("update", "DELETE"); st.rtc.add(x); }
            }
            if (kind.equals("stream") && q.s("update").equals("ADD")) streams.put(q.s("streamID"), q.b);
            if (kind.equals("stream") && q.s("update").equals("DELETE")) streams.remove(q.s("streamID"));
            st.rtc.add(q.b);
            return now;
        });
        s.on("/rtc/poll", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (int i = q.i("after"); i < st.rtc.size(); i++) {
                JsonObject e = st.rtc.get(i);
                JsonArray to = e.has("to") ? e.getAsJsonArray("to") : new JsonArray();
                if (str(e, "roomID").equals(q.s("roomID")) && !str(e, "userID").equals(q.s("userID")) && (to.size() == 0 || to.contains(new JsonPrimitive(q.s("userID"))))) {
                    JsonObject o = e.deepCopy();
                    o.addProperty("seq", i + 1);
                    out.add(o);
                }
            }
            return out;
        });

        s.on("/api/mic/takeMic", q -> {
            JsonObject r = room(st, q.i("roomId"));
            int uid = q.i("uid");
            if (r == null) return 0;
            JsonObject m = seat(st, num(r, "id"), uid);
            if (m == null) {
                int n = q.i("micSeat");
                for (int i = 1; taken(st, num(r, "id"), n) && i <= Math.max(8, num(r, "lseat")); i++) n = i;
                if (taken(st, num(r, "id"), n)) return 0;
                m = obj("roomId", num(r, "id"), "micNumber", n, "uid", uid);
                st.mics.add(m);
            }
            m.addProperty("stream", q.s("voiceStream"));
            st.aud(num(r, "id")).add(uid);
            return num(m, "micNumber");
        });
        s.on("/api/mic/putMic", q -> st.mics.remove(seat(st, q.i("roomId"), q.i("uid"))));
        s.on("/api/mic/applyTackMic", q -> {
            JsonObject r = room(st, q.i("roomId"));
            if (r == null) return "房间不存在";
            for (JsonObject a : st.applies) if (num(a, "mroom") == q.i("roomId") && num(a, "mapply") == q.i("uid") && !a.get("mstatus").getAsBoolean()) return "已申请，请等待房主同意";
            JsonObject a = obj("id", st.next(), "mapply", q.i("uid"), "mroom", q.i("roomId"), "mstatus", false, "mdeleted", false, "dateStr", State.now());
            st.applies.add(a);
            return "申请成功，请等待房主同意";
        });
        s.on("/api/mic/tackMicList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : st.applies)
                if (num(a, "mroom") == q.i("roomId") && !a.get("mstatus").getAsBoolean()) {
                    JsonObject o = a.deepCopy();
                    o.add("applyData", st.userOut(st.user(num(a, "mapply")), 0));
                    out.add(o);
                }
            return out;
        });
        s.on("/api/mic/agreeTackMic", q -> {
            JsonObject r = room(st, q.i("roomId"));
            if (r == null || num(r, "lowner") != q.i("uid")) return false;
            for (JsonObject a : st.applies)
                if (num(a, "id") == q.i("rowId") && num(a, "mroom") == num(r, "id") && !a.get("mstatus").getAsBoolean()) return agree(st, r, a);
            return false;
        });

        s.on("/api/playlist/list", q -> playlist(st, q.i("roomId")));
        s.on("/api/playlist/choose", q -> {
            JsonObject mu = music(st, q.i("musicId"));
            if (mu == null || room(st, q.i("roomId")) == null) return playlist(st, q.i("roomId"));
            st.playlist.add(obj("id", st.next(), "pmusicId", q.i("musicId"), "proomId", q.i("roomId"), "puser", q.i("uid"), "pstatus", false,
                    "pdeleted", false, "timeStr", State.now(), "localLyPath", q.d("localLyPath"), "localAccompany", q.d("localAccompany"), "localMusic", q.d("localMusic")));
            mu.addProperty("musecount", num(mu, "musecount") + 1);
            st.sung.removeIf(x -> num(x, "uid") == q.i("uid") && num(x, "musicId") == q.i("musicId"));
            st.sung.add(0, obj("id", st.next(), "uid", q.i("uid"), "musicId", q.i("musicId"), "roomId", q.i("roomId")));
            return playlist(st, q.i("roomId"));
        });
        s.on("/api/playlist/sung", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : st.sung) if (num(x, "uid") == q.i("uid")) { JsonObject o = x.deepCopy(); o.add("musicData", musicOut(st, music(st, num(x, "musicId")), num(x, "roomId"))); out.add(o); }
            return out;
        });
        s.on("/api/playlist/removeSung", q -> st.sung.removeIf(x -> num(x, "uid") == q.i("uid") && num(x, "musicId") == q.i("musicId")));
        s.on("/api/playlist/next", q -> {
            if (!q.s("playId").isEmpty()) return st.playlist.removeIf(p -> num(p, "id") == q.i("playId"));
            for (JsonObject p : st.playlist) if (num(p, "proomId") == q.i("roomId")) return st.playlist.remove(p);
            return false;
        });
        s.on("/api/playlist/getByStream", q -> {
            for (JsonObject m : st.mics) if (str(m, "stream").equals(q.d("voiceStream"))) return playlist(st, num(m, "roomId"));
            return new JsonArray();
        });

        BackendServer.Api songs = q -> {
            String k = q.d(q.b.has("keyword") ? "keyword" : "name"), type = typeName(st, q.i("musicTypeId"));
            int rank = q.i("rankType");
            String kind = rank == 3 ? "华语" : rank == 4 ? "粤语" : rank == 5 ? "欧美" : ""; // the 华语新歌榜, 粤语榜 and 欧美榜 tabs
            List<JsonObject> out = musics(st, m -> (str(m, "mname") + str(m, "mauthor")).contains(k) && (q.i("singerId") == 0 || num(m, "singerId") == q.i("singerId"))
                    && (type.isEmpty() || hasType(m, type)) && (kind.isEmpty() || hasType(m, kind)), q);
            if (rank == 2 || rank == 6) out.sort((a, b) -> num(b, "musecount") - num(a, "musecount"));
            return out;
        };
        s.on("/api/music/toGetMusics", songs);
        s.on("/api/music/search", songs);
        s.on("/api/musicType/getType", q -> st.arr("musicTypes"));
        s.on("/api/musicType/getAllMusicType", q -> {
            List<String> out = new ArrayList<>();
            for (JsonElement t : st.arr("musicTypes")) if (num(t.getAsJsonObject(), "ttype") == 2) out.add(str(t.getAsJsonObject(), "tclassify"));
            return out;
        });
        s.on("/api/musicType/getMusicWithType", q -> {
            String n = q.i("typeId") + q.i("musicTypeId") > 0 ? typeName(st, q.i("typeId") + q.i("musicTypeId")) : q.d("musicType");
            return musics(st, m -> n.isEmpty() || hasType(m, n), q);
        });
        s.on("/api/singer/typeList", q -> st.data.get("singerTypes"));
        s.on("/api/singer/indexList", q -> {
            List<JsonObject> all = new ArrayList<>();
            JsonArray hot = new JsonArray();
            for (JsonElement e : st.arr("singers")) {
                JsonObject g = e.getAsJsonObject();
                if (!q.s("singerType").isEmpty() && !q.s("singerType").equals("1") && num(g, "stype") != q.i("singerType")) continue;
                all.add(g);
                if (g.get("hot").getAsBoolean()) hot.add(g);
            }
            return obj("singerList", State.page(all, q.page(), 20), "hotList", hot);
        });
        s.on("/api/user/getDyMusic", q -> {
            JsonObject m = music(st, q.i("musicid"));
            String url = m != null ? str(m, "murl") : q.d("fileName") + ".mp3";
            byte[] b = st.file(url.substring(url.lastIndexOf('/') + 1));
            return b == null ? null : new BackendServer.Raw(b, "audio/mpeg");
        });
        s.on("/music/getMusicById", q -> { JsonObject m = music(st, q.i("mid")); return m == null ? null : musicOut(st, m, 0); });
    }

    /** Agrees to a mic application and seats the applicant on the first free seat. */
    static boolean agree(State st, JsonObject r, JsonObject a) {
        int id = num(r, "id"), uid = num(a, "mapply"), n = 1;
        a.addProperty("mstatus", true);
        a.addProperty("magree", num(r, "lowner"));
        a.addProperty("agreeTimeStr", State.now());
        if (seat(st, id, uid) != null) return true;
        while (taken(st, id, n)) n++;
        if (n > Math.max(8, num(r, "lseat"))) return false;
        st.mics.add(obj("roomId", id, "micNumber", n, "uid", uid, "stream", "s" + uid));
        st.aud(id).add(uid);
        return true;
    }
    static JsonObject room(State st, int id) {
        for (JsonObject r : st.rooms) if (num(r, "id") == id) return r;
        return null;
    }
    static JsonObject seat(State st, int room, int uid) {
        for (JsonObject m : st.mics) if (num(m, "roomId") == room && num(m, "uid") == uid) return m;
        return null;
    }
    static boolean taken(State st, int room, int n) {
        for (JsonObject m : st.mics) if (num(m, "roomId") == room && num(m, "micNumber") == n) return true;
        return n < 1;
    }
    static void leaveAll(State st, int uid) {
        for (Set<Integer> a : st.audience.values()) a.remove(uid);
        st.mics.removeIf(m -> num(m, "uid") == uid);
    }
    static void dissolve(State st, JsonObject r) {
        int id = num(r, "id");
        st.rooms.remove(r);
        st.audience.remove(id);
        st.mics.removeIf(m -> num(m, "roomId") == id);
        st.playlist.removeIf(p -> num(p, "proomId") == id);
    }
    static int roomOf(State st, int uid) {
        for (Map.Entry<Integer, Set<Integer>> e : st.audience.entrySet()) if (e.getValue().contains(uid)) return e.getKey();
        return 0;
    }

    /** The room as LiveRoomDetails: owner, seats, streams and audience. */
    static JsonObject roomOut(State st, JsonObject r) {
        JsonObject o = r.deepCopy();
        int id = num(r, "id");
        JsonArray mics = new JsonArray(), streams = new JsonArray(), aud = new JsonArray();
        List<JsonObject> ms = new ArrayList<>();
        for (JsonObject m : st.mics) if (num(m, "roomId") == id) ms.add(m);
        ms.sort(Comparator.comparingInt(m -> num(m, "micNumber")));
        for (JsonObject m : ms) {
            mics.add(obj("micNumber", num(m, "micNumber"), "user", st.userOut(st.user(num(m, "uid")), 0), "status", true, "stream", str(m, "stream")));
            if (!str(m, "stream").isEmpty()) streams.add(str(m, "stream"));
        }
        for (int u : st.aud(id)) aud.add(st.userOut(st.user(u), 0));
        o.add("micUtil", mics);
        o.add("lvoiceStream", streams);
        o.add("audienceList", aud);
        o.addProperty("audienceNumber", aud.size());
        o.addProperty("lwatch", aud.size());
        o.add("lownerData", st.userOut(st.user(num(r, "lowner")), 0));
        return o;
    }

    static String typeName(State st, int tid) {
        for (JsonElement t : st.arr("musicTypes")) if (tid > 0 && num(t.getAsJsonObject(), "tid") == tid) return str(t.getAsJsonObject(), "tclassify");
        return "";
    }
    static boolean hasType(JsonObject m, String type) { return m.getAsJsonArray("types").contains(new JsonPrimitive(type)); }
    static JsonObject music(State st, int mid) {
        for (JsonElement e : st.arr("music")) if (num(e.getAsJsonObject(), "mid") == mid) return e.getAsJsonObject();
        return null;
    }
    /** The song as MusicServer; isInPlayList tells whether it is queued in that room. */
    static JsonObject musicOut(State st, JsonObject m, int room) {
        JsonObject o = m.deepCopy();
        int in = 0;
        for (JsonObject p : st.playlist) if (num(p, "proomId") == room && num(p, "pmusicId") == num(m, "mid")) in = 1;
        o.addProperty("isInPlayList", in);
        o.addProperty("isInCollect", 0);
        return o;
    }
    /** Songs passing f, with isInPlayList for the request's roomId (else the room the uid is in). */
    static List<JsonObject> musics(State st, java.util.function.Predicate<JsonObject> f, BackendServer.Req q) {
        int room = q.i("roomId") > 0 ? q.i("roomId") : roomOf(st, q.i("uid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.arr("music")) if (f.test(e.getAsJsonObject())) out.add(musicOut(st, e.getAsJsonObject(), room));
        return State.page(out, q.page(), 30);
    }
    static List<JsonObject> playlist(State st, int room) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.playlist)
            if (num(p, "proomId") == room) {
                JsonObject o = p.deepCopy();
                o.add("user", st.userOut(st.user(num(p, "puser")), 0));
                o.add("musicData", musicOut(st, music(st, num(p, "pmusicId")), room));
                out.add(o);
            }
        return out;
    }
}
