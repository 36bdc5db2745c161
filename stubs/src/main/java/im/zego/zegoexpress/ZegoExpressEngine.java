// Stand-in for the ZEGO Express RTC SDK: rooms, streams, messages and SEI pass between clients through the backend replacement; no audio (not the real library).
package im.zego.zegoexpress;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVoiceChangerPreset;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoReverbParam;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One engine per process, in one room at a time. The room service is the backend replacement
 * (/rtc/send, /rtc/poll): it keeps who is logged into a room and the streams they publish, and
 * carries broadcast messages, custom commands (to the users named, or to everyone) and SEI. While
 * logged in, the engine asks it about once a second for what is new; every answer reaches the
 * event handler (read when it is delivered) or the callback on the main thread, what the room
 * service sent only while its login lasts. The online count is reported as members come and go.
 */
public class ZegoExpressEngine {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final String ROOM_SERVICE = "http://203.0.113.10:8083/rtc/";
    private static ZegoExpressEngine engine;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Set<String> playing = Collections.synchronizedSet(new HashSet<String>());
    private volatile IZegoEventHandler handler;
    private volatile String roomID;
    private volatile ZegoUser me;
    private volatile int login;
    /** The other members of the room logged into, as the room service reported them. */
    private volatile Set<String> members;
    private boolean micMuted, speakerMuted;
    private String publishing;
    private long messageID;

    public static ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv,
            ZegoScenario scenario, Application application, IZegoEventHandler eventHandler) {
        if (engine == null) engine = new ZegoExpressEngine();
        engine.handler = eventHandler;
        return engine;
    }

    public void setEventHandler(IZegoEventHandler eventHandler) { handler = eventHandler; }

    private interface Event { void send(IZegoEventHandler h); }

    private void post(final Event e) { post(0, e); }

    /** Hands on what the room service sent for login mine only while that login lasts (0: always). */
    private void post(final int mine, final Event e) {
        MAIN.post(() -> { IZegoEventHandler h = handler; if (h != null && (mine == 0 || mine == login)) e.send(h); });
    }

    /** Posts an event of this user in the current room to the room service, and returns its answer. */
    private String call(String path, String room, JSONObject event) throws Exception {
        ZegoUser u = me;
        event.put("roomID", room).put("userID", u.userID).put("userName", u.userName);
        HttpURLConnection c = (HttpURLConnection) new URL(ROOM_SERVICE + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(event.toString().getBytes("UTF-8"));
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    /** Sends an event in order with the others (none out of a room); then, if any, runs on the main thread after it. */
    private void send(final String kind, final JSONObject event, final Runnable then) {
        final String room = roomID;
        sender.execute(() -> {
            try {
                if (room != null) call("send", room, event.put("kind", kind));
            } catch (Exception ignored) {
            }
            if (then != null) MAIN.post(then);
        });
    }

    /** A user is in one room at a time: logging into another first ends the login of the current one. */
    public void loginRoom(final String roomID, final ZegoUser user, ZegoRoomConfig config) {
        if (this.roomID != null && !this.roomID.equals(roomID)) logoutRoom(this.roomID);
        final boolean notify = config != null && config.isUserStatusNotify;
        this.roomID = roomID;
        me = user;
        final int mine = ++login;
        playing.clear();
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject()));
        sender.execute(() -> {
            long seq;
            try {
                JSONObject now = new JSONObject(call("send", roomID, new JSONObject().put("kind", "login")));
                final ArrayList<ZegoUser> users = new ArrayList<>();
                members = new HashSet<>();
                final ArrayList<ZegoStream> streams = new ArrayList<>();
                JSONArray a = now.getJSONArray("users");
                for (int i = 0; i < a.length(); i++) if (!a.getJSONObject(i).getString("userID").equals(user.userID)) users.add(user(a.getJSONObject(i)));
                for (ZegoUser u : users) members.add(u.userID);
                a = now.getJSONArray("streams");
                for (int i = 0; i < a.length(); i++) streams.add(stream(a.getJSONObject(i)));
                seq = now.getLong("seq");
                post(mine, h -> {
                    h.onRoomOnlineUserCountUpdate(roomID, users.size() + 1);
                    if (notify && !users.isEmpty()) h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, users);
                    if (!streams.isEmpty()) h.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams);
                });
            } catch (Exception e) {
                return;
            }
            final long from = seq;
            new Thread(() -> poll(roomID, mine, notify, from)).start();
        });
    }

    /** Asks the room service for what is new about once a second, while this login lasts. */
    private void poll(String room, int mine, boolean notify, long seq) {
        while (mine == login) {
            try {
                Thread.sleep(1000);
                JSONArray a = new JSONArray(call("poll", room, new JSONObject().put("after", seq)));
                for (int i = 0; i < a.length() && mine == login; i++) {
                    seq = a.getJSONObject(i).getLong("seq");
                    deliver(room, mine, a.getJSONObject(i), notify);
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void deliver(final String room, int mine, JSONObject e, boolean notify) throws Exception {
        final ZegoUser from = user(e);
        final ZegoUpdateType type = "DELETE".equals(e.optString("update")) ? ZegoUpdateType.DELETE : ZegoUpdateType.ADD;
        final String kind = e.getString("kind"), message = e.optString("message"), streamID = e.optString("streamID");
        if (kind.equals("login") || kind.equals("logout")) {
            if (!(kind.equals("login") ? members.add(from.userID) : members.remove(from.userID))) return;
            final int count = members.size() + 1;
            final ArrayList<ZegoUser> users = new ArrayList<>(Collections.singletonList(from));
            post(mine, h -> {
                h.onRoomOnlineUserCountUpdate(room, count);
                if (notify) h.onRoomUserUpdate(room, kind.equals("login") ? ZegoUpdateType.ADD : ZegoUpdateType.DELETE, users);
            });
        } else if (kind.equals("stream")) {
            final ArrayList<ZegoStream> streams = new ArrayList<>(Collections.singletonList(stream(e)));
            post(mine, h -> h.onRoomStreamUpdate(room, type, streams));
        } else if (kind.equals("broadcast")) {
            ZegoBroadcastMessageInfo info = new ZegoBroadcastMessageInfo();
            info.fromUser = from;
            info.message = message;
            final ArrayList<ZegoBroadcastMessageInfo> infos = new ArrayList<>(Collections.singletonList(info));
            post(mine, h -> h.onIMRecvBroadcastMessage(room, infos));
        } else if (kind.equals("command")) {
            post(mine, h -> h.onIMRecvCustomCommand(room, from, message));
        } else if (kind.equals("sei") && playing.contains(streamID)) {
            JSONArray a = e.getJSONArray("data");
            final byte[] data = new byte[a.length()];
            for (int i = 0; i < data.length; i++) data[i] = (byte) a.getInt(i);
            post(mine, h -> h.onPlayerRecvSEI(streamID, data));
        }
    }

    private static ZegoUser user(JSONObject o) { return new ZegoUser(o.optString("userID"), o.optString("userName")); }

    private static ZegoStream stream(JSONObject o) {
        ZegoStream s = new ZegoStream();
        s.streamID = o.optString("streamID");
        s.user = user(o);
        return s;
    }

    /** Ends the login of this room; not being in it, does nothing. */
    public void logoutRoom(final String roomID) {
        if (roomID == null || !roomID.equals(this.roomID)) return;
        send("logout", new JSONObject(), null);
        this.roomID = null;
        login++;
        publishing = null;
        post(h -> h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject()));
    }

    public void startPublishingStream(final String streamID) {
        publishing = streamID;
        try {
            send("stream", new JSONObject().put("streamID", streamID).put("update", "ADD"), null);
        } catch (Exception ignored) {
        }
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject()));
    }

    public void stopPublishingStream() {
        final String streamID = publishing;
        publishing = null;
        if (streamID == null) return;
        try {
            send("stream", new JSONObject().put("streamID", streamID).put("update", "DELETE"), null);
        } catch (Exception ignored) {
        }
        post(h -> h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
    }

    public void startPlayingStream(final String streamID, Object canvas) {
        playing.add(streamID);
        post(h -> h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject()));
    }

    public void startPreview(Object canvas) { }

    /** Goes with the stream being published, to those who play it. */
    public void sendSEI(byte[] data) {
        if (publishing == null) return;
        JSONArray a = new JSONArray();
        for (byte b : data) a.put(b);
        try {
            send("sei", new JSONObject().put("streamID", publishing).put("data", a), null);
        } catch (Exception ignored) {
        }
    }

    public void sendBroadcastMessage(String roomID, String message, final IZegoIMSendBroadcastMessageCallback callback) {
        final long id = ++messageID;
        try {
            send("broadcast", new JSONObject().put("message", message), callback == null ? null : () -> callback.onIMSendBroadcastMessageResult(0, id));
        } catch (Exception ignored) {
        }
    }

    public void sendCustomCommand(String roomID, String command, ArrayList<ZegoUser> toUserList,
            final IZegoIMSendCustomCommandCallback callback) {
        JSONArray to = new JSONArray();
        if (toUserList != null) for (ZegoUser u : toUserList) if (u != null) to.put(u.userID);
        try {
            send("command", new JSONObject().put("message", command).put("to", to), callback == null ? null : () -> callback.onIMSendCustomCommandResult(0));
        } catch (Exception ignored) {
        }
    }

    public void muteMicrophone(boolean mute) { micMuted = mute; }
    public boolean isMicrophoneMuted() { return micMuted; }
    public void muteSpeaker(boolean mute) { speakerMuted = mute; }
    public void muteAudioOutput(boolean mute) { speakerMuted = mute; }
    public boolean isSpeakerMuted() { return speakerMuted; }
    public void enableHeadphoneMonitor(boolean enable) { }
    public void setReverbPreset(ZegoReverbPreset preset) { }
    public void setReverbParam(ZegoReverbParam param) { }
    public void setVoiceChangerPreset(ZegoVoiceChangerPreset preset) { }
    public void setVoiceChangerParam(ZegoVoiceChangerParam param) { }

    public ZegoMediaPlayer createMediaPlayer() { return new ZegoMediaPlayer(); }
}
