// Stand-in for the ZEGO Express RTC SDK: calls succeed and answer through their callbacks; no audio (not the real library).
package im.zego.zegoexpress;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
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
import im.zego.zegoexpress.entity.ZegoReverbParam;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * One engine per process. Other users' streams and messages never arrive; with user status
 * notification on, loginRoom reports the room's other members, asked of the backend replacement.
 * Every call reports success on the main thread through the event handler or callback it concerns,
 * read when the answer is delivered.
 */
public class ZegoExpressEngine {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final String ROOM_SERVICE = "http://203.0.113.10:8083/rtc/roomUsers";
    private static ZegoExpressEngine engine;
    private IZegoEventHandler handler;
    private boolean micMuted, speakerMuted;
    private String publishing;
    private long messageID;

    public static ZegoExpressEngine createEngine(long appID, String appSign, boolean isTestEnv,
            ZegoScenario scenario, Application application, IZegoEventHandler eventHandler) {
        if (engine == null) engine = new ZegoExpressEngine();
        engine.handler = eventHandler;
        return engine;
    }

    public static ZegoExpressEngine getEngine() { return engine; }

    public static void destroyEngine(final IZegoDestroyCompletionCallback callback) {
        engine = null;
        if (callback != null) MAIN.post(new Runnable() { public void run() { callback.onDestroyCompletion(); } });
    }

    public void setEventHandler(IZegoEventHandler eventHandler) { handler = eventHandler; }

    private interface Event { void send(IZegoEventHandler h); }

    private void post(final Event e) {
        MAIN.post(new Runnable() {
            public void run() { IZegoEventHandler h = handler; if (h != null) e.send(h); }
        });
    }

    public void loginRoom(final String roomID, final ZegoUser user, ZegoRoomConfig config) {
        post(new Event() { public void send(IZegoEventHandler h) {
            h.onRoomStateUpdate(roomID, ZegoRoomState.CONNECTED, 0, new JSONObject());
            h.onRoomOnlineUserCountUpdate(roomID, 1);
        } });
        if (config != null && config.isUserStatusNotify) new Thread(new Runnable() { public void run() { reportUsers(roomID, user); } }).start();
    }

    /** The room's other members, as the backend replacement (the stand-in's room service) lists them. */
    private void reportUsers(final String roomID, ZegoUser me) {
        final ArrayList<ZegoUser> others = new ArrayList<>();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ROOM_SERVICE).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(new JSONObject().put("roomID", roomID).toString().getBytes("UTF-8"));
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            JSONArray a = new JSONArray(in.hasNext() ? in.next() : "[]");
            for (int i = 0; i < a.length(); i++) {
                JSONObject u = a.getJSONObject(i);
                if (me == null || !u.getString("userID").equals(me.userID)) others.add(new ZegoUser(u.getString("userID"), u.optString("userName")));
            }
        } catch (Exception e) {
            return;
        }
        if (!others.isEmpty()) post(new Event() { public void send(IZegoEventHandler h) {
            h.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, others);
        } });
    }

    public void logoutRoom(final String roomID) {
        post(new Event() { public void send(IZegoEventHandler h) {
            h.onRoomStateUpdate(roomID, ZegoRoomState.DISCONNECTED, 0, new JSONObject());
        } });
    }

    public void startPublishingStream(final String streamID) {
        publishing = streamID;
        post(new Event() { public void send(IZegoEventHandler h) {
            h.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject());
        } });
    }

    public void stopPublishingStream() {
        final String streamID = publishing;
        publishing = null;
        if (streamID != null) post(new Event() { public void send(IZegoEventHandler h) {
            h.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject());
        } });
    }

    public void startPlayingStream(final String streamID, Object canvas) {
        post(new Event() { public void send(IZegoEventHandler h) {
            h.onPlayerStateUpdate(streamID, ZegoPlayerState.PLAYING, 0, new JSONObject());
        } });
    }

    public void startPreview(Object canvas) { }

    public void sendSEI(byte[] data) { }

    public void sendBroadcastMessage(String roomID, String message, final IZegoIMSendBroadcastMessageCallback callback) {
        final long id = ++messageID;
        if (callback != null) MAIN.post(new Runnable() { public void run() { callback.onIMSendBroadcastMessageResult(0, id); } });
    }

    public void sendCustomCommand(String roomID, String command, ArrayList<ZegoUser> toUserList,
            final IZegoIMSendCustomCommandCallback callback) {
        if (callback != null) MAIN.post(new Runnable() { public void run() { callback.onIMSendCustomCommandResult(0); } });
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
