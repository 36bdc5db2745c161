// Stand-in backend handlers (not the real server): banners, rank, coins, gifts, bag, recharge, pay, records, awards.
package backend;

import com.google.gson.*;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import static backend.State.num;
import static backend.State.str;
import static backend.UserApi.obj;

class ShopApi {
    static void register(BackendServer s) {
        State st = s.st;
        s.on("/api/publicity/getList", q -> st.arr("banners"));
        s.on("/api/index/rank", q -> {
            String type = q.s("rankType");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.users.values()) {
                int id = num(u, "bid"), cost = 0;
                if (type.startsWith("money")) { for (JsonObject c : st.consumes) if (num(c, "cuser") == id && num(c, "ctype") == 2) cost += num(c, "crecord"); }
                else cost = num(st.userOut(u, 0), type.startsWith("doLike") ? "likeCount" : "fansCount");
                out.add(obj("uid", id, "uname", st.nick(u), "uhead", str(u, "bheaderimg"), "cost", cost));
            }
            out.sort((a, b) -> num(b, "cost") - num(a, "cost"));
            return State.page(out, q.page(), 20);
        });
        s.on("/api/integral/getIntCount", q -> {
            JsonObject u = q.i("uid") > 0 ? st.user(q.i("uid")) : st.userByName(q.s("name"));
            if (u != null) st.me = num(u, "bid");
            return u == null ? null : obj("count", "" + st.coins.getOrDefault(num(u, "bid"), 0));
        });
        s.on("/api/gift/list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.arr("gifts")) {
                JsonObject g = e.getAsJsonObject();
                if (q.i("type") == 1 ? g.get("gisPush").getAsBoolean() : num(g, "gtype") == (q.i("type") == 3 ? 2 : 1)) out.add(giftOut(st, g, st.me));
            }
            return State.page(out, q.page(), 20);
        });
        s.on("/api/gift/buyGift", q -> {
            JsonObject g = gift(st, q.i("gid"));
            int uid = q.i("uid"), n = Math.max(1, q.i("number")), cost = g == null ? 0 : num(g, "gcost") * n;
            if (g == null || st.user(uid) == null || st.coins.getOrDefault(uid, 0) < cost) return false;
            st.coins.put(uid, st.coins.get(uid) - cost);
            int to = q.i("receiveUids");
            if (to > 0 && to != uid && st.user(to) != null) { // bought in a room for someone: delivered at once
                consume(st, uid, cost, 2, "赠送" + str(g, "gname") + "x" + n, g, to);
                consume(st, to, cost, 1, "收到" + str(g, "gname") + "x" + n, g, uid);
                JsonObject r = RoomApi.room(st, q.i("roomId"));
                if (r != null) r.addProperty("lheat", num(r, "lheat") + cost);
                return true;
            }
            JsonObject sack = null;
            for (JsonObject x : st.sacks) if (num(x, "uid") == uid && num(x, "gid") == num(g, "id")) sack = x;
            if (sack == null) st.sacks.add(sack = obj("id", st.next(), "uid", uid, "gid", num(g, "id"), "num", 0));
            sack.addProperty("num", num(sack, "num") + n);
            Instant now = Instant.now(), end = sack.has("timeLimit") ? Instant.parse(str(sack, "timeLimit")) : now;
            if (num(g, "gtype") == 2) // a frame is sold by the day (number = days): its time runs on from now or from its current end
                sack.addProperty("timeLimit", (end.isAfter(now) ? end : now).plus(n, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
            consume(st, uid, cost, 2, "购买" + str(g, "gname") + "x" + n, g, 0);
            return true;
        });
        s.on("/api/gift/toSend", q -> {
            int uid = q.i("uid");
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonElement e : st.arr("gifts")) if (num(e.getAsJsonObject(), "gtype") == 1) gifts.add(giftOut(st, e.getAsJsonObject(), uid));
            JsonObject r = RoomApi.room(st, q.i("roomId"));
            return obj("gifts", gifts, "sacks", sacks(st, uid, false), "users", r == null ? new JsonArray() : RoomApi.roomOut(st, r).get("micUtil"),
                    "integral", st.coins.getOrDefault(uid, 0));
        });
        s.on("/api/gift/send", q -> {
            int uid = q.i("uid"), to = q.i("receiveUid"), n = Math.max(1, q.i("number"));
            JsonObject sack = null;
            for (JsonObject x : st.sacks) if (num(x, "uid") == uid && num(x, "id") == q.i("gid")) sack = x;
            if (sack == null) for (JsonObject x : st.sacks) if (num(x, "uid") == uid && num(x, "gid") == q.i("gid")) sack = x;
            if (sack == null || num(sack, "num") < n || st.user(to) == null || to == uid) return obj("message", "error");
            sack.addProperty("num", num(sack, "num") - n);
            if (num(sack, "num") == 0) st.sacks.remove(sack);
            JsonObject g = gift(st, num(sack, "gid"));
            consume(st, uid, 0, 3, "赠送" + str(g, "gname") + "x" + n, g, to);
            consume(st, to, num(g, "gcost") * n, 1, "收到" + str(g, "gname") + "x" + n, g, uid);
            JsonObject r = RoomApi.room(st, q.i("roomId"));
            if (r != null) r.addProperty("lheat", num(r, "lheat") + num(g, "gcost") * n);
            return obj("message", "success");
        });
        s.on("/api/sack/list", q -> State.page(sacks(st, q.i("uid"), true), q.page(), 20));
        s.on("/api/recharge/all", q -> st.arr("recharge"));
        s.on("/api/pay/wxPay", q -> {
            JsonObject rc = null;
            for (JsonElement e : st.arr("recharge")) if (num(e.getAsJsonObject(), "id") == q.i("rechargeId")) rc = e.getAsJsonObject();
            if (rc == null || st.user(q.i("uid")) == null) return obj("code", 1, "message", "充值选项不存在");
            String prepay = "wx" + st.next();
            st.orders.add(obj("prepayId", prepay, "uid", q.i("uid"), "rechargeId", q.i("rechargeId"), "paid", false));
            String xml = "<xml><appid>WECHAT_APP_ID</appid><partnerid>1900000109</partnerid><prepayid>" + prepay + "</prepayid>"
                    + "<noncestr>n" + prepay + "</noncestr><timestamp>" + System.currentTimeMillis() / 1000 + "</timestamp>"
                    + "<package>Sign=WXPay</package><sign>UNPAID</sign></xml>";
            return obj("code", 0, "message", "OK", "data", xml);
        });
        s.on("/api/consume/receiveAllRecords", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.consumes) if (num(c, "cuser") == q.i("uid")) out.add(0, c);
            return State.page(out, q.page(), 20);
        });
        s.on("/api/share/getAward", q -> {
            JsonObject codes = st.data.getAsJsonObject("awardCodes");
            String code = q.s("code").trim(), key = q.i("uid") + ":" + code;
            if (!codes.has(code) || st.user(q.i("uid")) == null || !st.used.add(key)) return false;
            award(st, q.i("uid"), codes.get(code).getAsInt(), "兑换码奖励");
            return true;
        });
        s.on("/api/task/sign", q -> {
            if (st.user(q.i("uid")) == null) return obj("code", 1, "message", "用户不存在");
            if (!st.used.add(q.i("uid") + ":sign:" + day(0))) return obj("code", 1, "message", "今天已经签到过了");
            award(st, q.i("uid"), 10, "每日签到");
            return obj("code", 0, "message", "签到成功，+10心币");
        });
        s.on("/api/task/list", q -> {
            int uid = q.i("uid"), days = 0;
            boolean signed = st.used.contains(uid + ":sign:" + day(0)), published = false, commented = false, gave = false;
            while (st.used.contains(uid + ":sign:" + day(signed ? -days : -days - 1))) days++;
            for (JsonObject m : st.moments) published |= num(m, "uid") == uid && str(m, "formatTime").startsWith(day(0));
            for (JsonObject c : st.storeys) commented |= num(c, "uid") == uid && str(c, "formatTime").startsWith(day(0));
            for (JsonObject c : st.consumes) gave |= num(c, "cuser") == uid && num(c, "ctype") == 3 && str(c, "timeStr").startsWith(day(0));
            return Arrays.asList(obj("type", "qiandao", "name", "每日签到", "award", 10, "count", days, "state", signed),
                    obj("type", "publish", "name", "发布一条动态", "award", 20, "count", 1, "state", published),
                    obj("type", "comment", "name", "评论一条动态", "award", 10, "count", 1, "state", commented),
                    obj("type", "gift", "name", "送出一份礼物", "award", 10, "count", 1, "state", gave),
                    obj("type", "allFinish", "name", "完成全部任务", "award", 50, "count", 1, "state", signed && published && commented && gave));
        });
    }

    static String day(int offset) { return java.time.LocalDate.now().plusDays(offset).toString(); }

    static JsonObject gift(State st, int id) {
        for (JsonElement e : st.arr("gifts")) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }
    static JsonObject giftOut(State st, JsonObject g, int uid) {
        JsonObject o = g.deepCopy(), u = st.user(uid);
        int have = 0;
        for (JsonObject x : st.sacks) if (num(x, "uid") == uid && num(x, "gid") == num(g, "id")) have += num(x, "num");
        o.addProperty("haveCount", have);
        o.addProperty("useState", u != null && str(u, "bheadFrame").equals(str(g, "gimg")) ? 1 : 0);
        return o;
    }
    /** The user's bag as Sack entries (withTime: include timeLimit, a Date in ISO-8601 form). */
    static List<JsonObject> sacks(State st, int uid, boolean withTime) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.sacks)
            if (num(x, "uid") == uid) {
                JsonObject o = x.deepCopy();
                if (!withTime) o.remove("timeLimit");
                o.add("gift", giftOut(st, gift(st, num(x, "gid")), uid));
                out.add(o);
            }
        return out;
    }
    static void award(State st, int uid, int coins, String name) {
        st.coins.put(uid, st.coins.getOrDefault(uid, 0) + coins);
        consume(st, uid, coins, 1, name, null, 0);
    }
    /** A wallet record (Consume): ctype 1 income, 2 spending, 3 gift given from the bag. */
    static void consume(State st, int uid, int record, int type, String name, JsonObject g, int other) {
        JsonObject c = obj("cid", st.next(), "cuser", uid, "crecord", (double) record, "ctype", type, "cdirection", type == 1 ? 1 : 0,
                "consumeName", name, "cstate", 1, "timeStr", State.now());
        if (g != null) { c.addProperty("cgift", num(g, "id")); c.add("gift", g); }
        if (other > 0) { c.addProperty("csendUser", other); c.add("sendUserData", st.userOut(st.user(other), 0)); }
        st.consumes.add(c);
    }
}
