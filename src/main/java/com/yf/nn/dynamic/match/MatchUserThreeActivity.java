/*
 * Runs a timed one-to-one voice match screen: it loads match settings, asks the server for a match
 * room, joins it through the shared real-time engine, and lets the two users talk until a
 * countdown runs out or either side hangs up. Control passes between background HTTP threads and
 * the UI thread through RoomHandler: the config reply (message 1) triggers initView, and the match
 * reply (message 0) logs into the room and starts publishing. When the engine reports another user
 * joining, initPhoneIng switches to the call layout. Custom room commands carry hang-up, extension
 * requests and agreements. All timers and animations share the activity's fields and are torn down
 * in finish.
 */
package com.yf.nn.dynamic.match;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchUserThreeActivity extends BaseActivity {
    /**
     * Match settings parsed from the config reply; only the keys "voiceBasics" (call length in
     * seconds) and "waitTime" (seconds to wait for a partner) are read.
     */
    private Map<String, Integer> map;
    /**
     * phoneTimeTimer counts the call down, phoneWaitTimeTimer counts the wait for a partner, and
     * phoneMoreTimeTimer counts elapsed time once both sides have agreed to extend the call.
     */
    private static Timer phoneTimeTimer;
    private static Timer phoneWaitTimeTimer;
    private static Timer phoneMoreTimeTimer;
    private TextView phone_time;
    /**
     * Seconds left in the call while counting down; after an extension is agreed it is converted
     * to seconds already spoken and counts up instead.
     */
    private int matchTime = 65;
    /**
     * Full call length, kept unchanged so that remaining seconds can be turned back into elapsed
     * seconds.
     */
    private int matchTimebase = 65;
    private int mTimeTimerDuration = 1000;
    /**
     * Seconds left to wait for a partner; MatchTimeTask ends the screen when it reaches zero.
     */
    private int matchwaitTime = 20;
    private LiveRoomDetails liveRoomDetails;
    private String streamId;
    private ZegoExpressEngine engine;
    /**
     * Room id from the match reply; it stays null until message 0 is handled, so commands and
     * logout before that use the string "null".
     */
    private Long roomId;
    AnimatorSet rotateAnimationSet1;
    private RoundImageView head_img_icon;  //头像
    private TextView heart_icon;  //爱心图标
    private TextView t12;
    private TextView more_time_text;
    private TextView wait_time_text;
    private RelativeLayout three_cricle;
    private RelativeLayout phoneting_wait;
    private RelativeLayout phoneting;
    private RelativeLayout match_close;
    private RelativeLayout two_cricle;

    private ImageView phone_icon;
    private ImageView img_phone_stop;
    private ImageView img_mic;
    private ImageView img_vocie;
    private int uid = 0;
    /**
     * User id of the first user reported joining the room; doFollow sends it as the account to
     * follow.
     */
    private String followId = "0";
    private AnimatorSet rotateAnimationSet;
    private AnimatorSet heartAnimationSet;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity (the
     * UI thread); background threads post to it to get back onto that thread.
     */
    private RoomHandler roomHandler = new RoomHandler();
    /**
     * Set when the other side sends an extension request; it decides whether tapping the heart
     * sends a request or an agreement.
     */
    private Boolean isRequestMorePhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_fragment_immatch_list_three);
        // Only the config request starts here; the layout is wired up later by initView when
        // message 1 arrives.
        matchConfig();
    }


    /**
     * Sets up the waiting state and starts matching; it must run on the UI thread, after the
     * config values have been applied, because the wait countdown reads matchwaitTime.
     */
    private void initView() {
        // uid has to be set before fetchVoiceMatchInfo starts, since its thread puts uid into the
        // request body.
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        phoneting_wait = findViewById(R.id.phoneting_wait);
        phoneting = findViewById(R.id.phoneting);
        phoneting_wait.setVisibility(View.VISIBLE);
        phoneting.setVisibility(View.GONE);

        match_close = findViewById(R.id.match_close);
        match_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchUserThreeActivity.this, MatchUserActivity.class);
                startActivity(intent);
                finish();
            }
        });


        wait_time_text = findViewById(R.id.wait_time_text);
        two_cricle = findViewById(R.id.two_cricle);
        phone_icon = findViewById(R.id.phone_icon);
        //启动动画
        iniAnimation1();

        //匹配倒计时
        phoneWaitTimeTimer = new Timer();
        MatchTimeTask matchTimeTask = new MatchTimeTask();
        // Fires at once and then every second; the first tick already shows one less than the
        // configured wait.
        phoneWaitTimeTimer.scheduleAtFixedRate(matchTimeTask, 0, mTimeTimerDuration);
        //开始创建SDK单例对象
        createZegoExpressEngine();
        // Stream id is "v" followed by the current wall-clock time in epoch milliseconds, with
        // local time read as UTC+8, so two starts only share an id if they fall in the same
        // millisecond.
        streamId = "v" + String.valueOf(LocalDateTime.now().toInstant(ZoneOffset.of("+8")).toEpochMilli());
        fetchVoiceMatchInfo();
    }

    /**
     * Background POST with the user id, room type and own stream id; a 200 reply is parsed into
     * liveRoomDetails and message 0 is posted. On any other status or an IO error nothing is
     * posted, and the wait countdown stays the only way out.
     */
    private void fetchVoiceMatchInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/liveRoom/voiceMatch");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);   //设置连接超时为6秒
                    connection.setDoInput(true);  //设置输入流
                    connection.setDoOutput(true); //设置输出流
                    connection.setUseCaches(false); //禁止缓存
                    connection.setRequestProperty("ser-Agent", "Fiddler");  //设置客户端
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");  //设置请求体的类型是文本类型
                    connection.connect();  //连接

                    DataOutputStream out = new DataOutputStream(connection.getOutputStream()); //输出流写参数
                    JSONObject matchInfo = new JSONObject();
                    try {
                        matchInfo.put("uid", uid);   // 匹配用户ID
                        matchInfo.put("roomType", 6);
                        matchInfo.put("voiceStream", streamId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    out.writeBytes(matchInfo.toString());
                    out.flush();
                    out.close();

                    if (200 == connection.getResponseCode()) {
                        InputStream inputStream = connection.getInputStream();
                        String responsResult = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            // LocalDateTime fields need the registered adapter because Gson has no
                            // built-in mapping for them.
                            Gson gson = new GsonBuilder()
                                    .setPrettyPrinting()
                                    .registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter())
                                    .create();
                            liveRoomDetails = gson.fromJson(responsResult, LiveRoomDetails.class);
                            roomHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Switches from waiting to talking: it stops the wait animation and countdown, resets the wait
     * value, binds the call controls and starts the call countdown from matchTime.
     */
    private void initPhoneIng() {
        rotateAnimationSet1.cancel();
        phoneWaitTimeTimer.cancel();
        matchwaitTime = 20;

        phoneting_wait.setVisibility(View.GONE);
        phoneting.setVisibility(View.VISIBLE);
        //电话剩余时间
        more_time_text = findViewById(R.id.more_time_text);
        //动画用布局
        three_cricle = findViewById(R.id.three_cricle);
        head_img_icon = findViewById(R.id.head_img_icon);
        head_img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFollow();
            }
        });
        img_phone_stop = findViewById(R.id.img_phone_stop);
        img_phone_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送挂断通知
                ArrayList<ZegoUser> list = new ArrayList<>();
                // The hang-up command is sent before stopPhone so the other side also leaves; the
                // result callback is ignored, so local hang-up proceeds even if sending fails.
                engine.sendCustomCommand(String.valueOf(roomId), "挂断即时匹配通话", list, new IZegoIMSendCustomCommandCallback() {
                    @Override
                    public void onIMSendCustomCommandResult(int i) {
                    }
                });
                stopPhone();
            }
        });

        img_mic = findViewById(R.id.img_mic);
        img_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteMic();
            }
        });
        img_vocie = findViewById(R.id.img_vocie);
        img_vocie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerMute();
            }
        });
        phone_time = findViewById(R.id.phone_time);
        t12 = findViewById(R.id.t12);

        heart_icon = findViewById(R.id.heart_icon);

        heart_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second user to tap the heart turns the call into an open-ended one: if a
                // request has already arrived, this tap agrees and switches locally; otherwise it
                // only sends a request.
                if (isRequestMorePhone) {
                    ArrayList<ZegoUser> list = new ArrayList<>();
                    engine.sendCustomCommand(String.valueOf(roomId), "同意对方无限通话", list, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int i) {

                        }
                    });
                    t12.setText("点击头像可关注对方哦～");
                    t12.setVisibility(View.VISIBLE);
                    heart_icon.setVisibility(View.GONE);

                    // The countdown must stop before the count-up starts, or both tasks would
                    // change matchTime every second.
                    if (null != phoneTimeTimer) {
                        phoneTimeTimer.cancel();
                        phoneTimeTimer = null;
                    }

                    if (null != heartAnimationSet) {
                        heartAnimationSet.cancel();
                        heartAnimationSet = null;
                    }

                    more_time_text.setVisibility(View.VISIBLE);
                    // For example, with a 65-second call and 40 seconds left, matchTime becomes
                    // 25, and the first count-up tick shows 00:26.
                    matchTime = matchTimebase - matchTime;//换算成已通话的时间

                    phoneMoreTimeTimer = new Timer();
                    PhoneMoreTimeTask phoneMoreTimeTask = new PhoneMoreTimeTask();
                    phoneMoreTimeTimer.scheduleAtFixedRate(phoneMoreTimeTask, 0, mTimeTimerDuration);

                } else {
                    t12.setText("等待对方同意无限通话～");
                    ArrayList<ZegoUser> list = new ArrayList<>();
                    engine.sendCustomCommand(String.valueOf(roomId), "请求无限通话", list, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int i) {
                        }
                    });
                }
            }
        });
        iniAnimation();
        // Starts the call countdown; with the default 65 the first tick shows 01:04.
        phoneTimeTimer = new Timer();
        phoneTimeTask phoneTimeTask = new phoneTimeTask();
        phoneTimeTimer.scheduleAtFixedRate(phoneTimeTask, 0, mTimeTimerDuration);
    }

    /**
     * Toggles the engine's microphone mute and swaps the icon to match the new state.
     */
    private void muteMic() {
        if (engine.isMicrophoneMuted()) {
            engine.muteMicrophone(false);
            img_mic.setImageResource(R.drawable.match_mic_open);
        } else {
            engine.muteMicrophone(true);
            img_mic.setImageResource(R.drawable.match_mic_close);
        }
    }

    /**
     * Toggles the speaker mute the same way, so incoming audio is silenced or restored.
     */
    private void speakerMute() {
        if (engine.isSpeakerMuted()) {
            engine.muteSpeaker(false);
            img_vocie.setImageResource(R.drawable.match_voice_open);
        } else {
            engine.muteSpeaker(true);
            img_vocie.setImageResource(R.drawable.match_voice_close);
        }
    }

    /**
     * Waiting animation: the phone icon pulses to 1.2x every half second while the ring grows to
     * 1.3x and fades in, all repeating until the set is cancelled.
     */
    private void iniAnimation1() {
        rotateAnimationSet1 = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(phone_icon, "scaleX", 1f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(phone_icon, "scaleY", 1f, 1.2f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setDuration(500);
        scaleY.setDuration(500);


        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(two_cricle, "scaleX", 1f, 1.3f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(two_cricle, "scaleY", 1f, 1.3f);
        scaleX2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX2.setRepeatMode(ObjectAnimator.RESTART);
        scaleY2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY2.setRepeatMode(ObjectAnimator.RESTART);
        scaleX2.setDuration(2000);
        scaleY2.setDuration(2000);
        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(two_cricle, "alpha", 0f, 1);
        scaleX3.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX3.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX3.setDuration(1000);
        //按顺序同时开始 -- > playTogether
        rotateAnimationSet1.playTogether(scaleX);
        rotateAnimationSet1.playTogether(scaleY);

        rotateAnimationSet1.playTogether(scaleY2);
        rotateAnimationSet1.playTogether(scaleX2);
        rotateAnimationSet1.playTogether(scaleX3);
        rotateAnimationSet1.start();
    }

    /**
     * Same pulsing pattern as the waiting animation, applied to the partner's avatar and the outer
     * ring during the call.
     */
    private void iniAnimation() {
        rotateAnimationSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(head_img_icon, "scaleX", 1f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(head_img_icon, "scaleY", 1f, 1.2f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setDuration(1000);
        scaleY.setDuration(1000);


        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(three_cricle, "scaleX", 1f, 1.3f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(three_cricle, "scaleY", 1f, 1.3f);
        scaleX2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX2.setRepeatMode(ObjectAnimator.RESTART);
        scaleY2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY2.setRepeatMode(ObjectAnimator.RESTART);
        scaleX2.setDuration(2000);
        scaleY2.setDuration(2000);
        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(three_cricle, "alpha", 0f, 1);
        scaleX3.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX3.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX3.setDuration(1000);
        //按顺序同时开始 -- > playTogether
        rotateAnimationSet.playTogether(scaleX);
        rotateAnimationSet.playTogether(scaleY);

        rotateAnimationSet.playTogether(scaleY2);
        rotateAnimationSet.playTogether(scaleX2);
        rotateAnimationSet.playTogether(scaleX3);
        rotateAnimationSet.start();
    }

    /**
     * 登录房间
     */
    public void loginRoom(String roomID, ZegoUser mUser) {
        ZegoRoomConfig config = new ZegoRoomConfig();
        // Turns on user join and leave notifications for this room; onRoomUserUpdate depends on
        // them to detect that the partner has arrived.
        config.isUserStatusNotify = true;
        engine.loginRoom(roomID, mUser, config);
    }

    /**
     * 启动SDK
     * 设置房间事件回调监听
     */
    private void createZegoExpressEngine() {
        engine = BaseApplication.getZegoExpressEngine();
        // Clears whatever handler an earlier screen left on the shared engine before installing
        // this activity's handler.
        engine.setEventHandler(null);
        engine.setEventHandler(new IZegoEventHandler() {
            @Override
            public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
                Log.i("[ZEGO]", "onRoomStateUpdate roomID:" + roomID + " state:" + state);
                if (state.equals(ZegoRoomState.CONNECTED)) {
                    //房间连接成功
                }

            }

            @Override
            public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
                Toast.makeText(MatchUserThreeActivity.this,"有新的流进来------", Toast.LENGTH_SHORT).show();
                for (int i = 0; i < streamList.size(); i++) {
                    //开始拉流
                    engine.startPlayingStream(streamList.get(i).streamID, null);
                    engine.muteAudioOutput(false);
                    Log.i("[ZEGO]", "onRoomStreamUpdate roomID:" + roomID + " updateType:" + updateType + " streamId:" + streamList.get(i).streamID);
                }
            }

            @Override
            public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
                Log.i("[ZEGO]", "onPublisherStateUpdate streamID:" + streamID + " state:" + state);
                //推流错误
                if (errorCode != 0) {
                    Toast.makeText(MatchUserThreeActivity.this,"推流失败", Toast.LENGTH_SHORT).show();
                    Log.i("[ZEGO] 推流失败:streamID = ", streamID + "__errorCode = " + errorCode);
                }
            }

            @Override
            public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
                //拉流错误
                if (state == ZegoPlayerState.PLAYING) {
                    if (errorCode != 0) {
                        Toast.makeText(MatchUserThreeActivity.this,"拉流失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
                // Only join events can connect the call; leave events are ignored here.
                if (updateType != ZegoUpdateType.ADD) {
                    return;//对方离开不是接通
                }
                Toast.makeText(MatchUserThreeActivity.this,"拉流-----成功", Toast.LENGTH_SHORT).show();
                //当前房间人数
                Log.i("[ZEGO]当前房间人数：===", "" + userList.size());
                //通话中对方重连不再重新接通
                if (userList.size() >= 1 && phoneting.getVisibility() != View.VISIBLE) {
                    followId = userList.get(0).userID;
                    phoneting_wait.setVisibility(View.GONE);
                    phoneting.setVisibility(View.VISIBLE);
                    initPhoneIng();
                }

            }

            /**
             * 接收广播消息
             * @param roomID  房间ID。
             * @param messageList 消息信息列表。
             */
            @Override
            public void onIMRecvBroadcastMessage(String roomID, ArrayList<ZegoBroadcastMessageInfo> messageList) {
                Log.i("RoomDetailActivity.this", "onIMRecvBroadcastMessage: roomID = " + roomID + ",  messageList= " + messageList);
            }

            /**
             * 接受的信令
             * @param roomID  房间ID。
             * @param fromUser 用户信息。
             * @param command 信令内容。
             */
            @Override
            public void onIMRecvCustomCommand(String roomID, ZegoUser fromUser, String command) {
                // Commands may carry extra fields after a "|" separator; only the first field is
                // compared.
                String[] strs = command.split("\\|");
                if (strs[0].equals("挂断即时匹配通话")) {
                    stopPhone();
                } else if (strs[0].equals("请求无限通话")) {
                    // Only sets the flag; the request is accepted when the user then taps the
                    // heart.
                    isRequestMorePhone = true;
                } else if (strs[0].equals("同意对方无限通话")) {
                    t12.setText("点击头像可关注对方哦～");
                    t12.setVisibility(View.VISIBLE);
                    heart_icon.setVisibility(View.GONE);

                    if (null != phoneTimeTimer) {
                        phoneTimeTimer.cancel();
                        phoneTimeTimer = null;
                    }

                    if (null != heartAnimationSet) {
                        heartAnimationSet.cancel();
                        heartAnimationSet = null;
                    }
                    // Same switch to counting up as the local agreement path, so both sides show
                    // the same elapsed time from this point on.
                    more_time_text.setVisibility(View.VISIBLE);
                    matchTime = matchTimebase - matchTime;//换算成已通话的时间
                    phoneMoreTimeTimer = new Timer();
                    PhoneMoreTimeTask phoneMoreTimeTask = new PhoneMoreTimeTask();
                    phoneMoreTimeTimer.scheduleAtFixedRate(phoneMoreTimeTask, 0, mTimeTimerDuration);
                }
            }

            @Override
            public void onRoomOnlineUserCountUpdate(String roomID, int count) {

            }

        });
    }

    /**
     * 推流
     */
    private void pushStream(String streamId) {
        // Starts publishing the given stream with preview and an open microphone, the same steps
        // RoomHandler performs after logging in.
        engine.startPublishingStream(streamId);
        engine.startPreview(null);
        engine.muteMicrophone(false);
    }

    /**
     * Background POST that tells the server this user has left the room; it reads the current user
     * id on that thread and posts message 4 or 5 depending on the Boolean reply.
     */
    private void logoutImServer() {
        final LocalDateTime nowDateTime = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/liveRoom/quit");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);   //设置连接超时为6秒
                    connection.setDoInput(true);  //设置输入流
                    connection.setDoOutput(true); //设置输出流
                    connection.setUseCaches(false); //禁止缓存
                    connection.setRequestProperty("ser-Agent", "Fiddler");  //设置客户端
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");  //设置请求体的类型是文本类型
                    connection.connect();  //连接
                    int uId = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream()); //输出流写参数
                    out.writeBytes(logOutRoomParam(uId, roomId));//参数
                    out.flush();
                    out.close();

                    if (200 == connection.getResponseCode()) {
                        InputStream inputStream = connection.getInputStream();
                        String responsResult = NetUtils.readString(inputStream);
                        inputStream.close();
                        Boolean logoutRes = false;
                        try {
                            Gson gson = new Gson();
                            // A reply that fails to parse leaves logoutRes false, which leads to
                            // message 5.
                            logoutRes = gson.fromJson(responsResult, Boolean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (logoutRes) {
                            Message msg = new Message();
                            msg.what = 4;
                            roomHandler.sendMessage(msg);
                        } else {
                            roomHandler.sendEmptyMessage(5);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Builds the JSON body for the quit request from the user id and room id.
     */
    public static String logOutRoomParam(int uId, Long roomId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * @param roomID 房间ID。
     */
    public void logoutRoom(String roomID) {
        // Publishing is stopped before leaving the room.
        engine.stopPublishingStream();
        engine.logoutRoom(roomID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wait countdown tick; the work runs on the UI thread because it updates the wait text and may
     * finish the activity.
     */
    class MatchTimeTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    matchwaitTime--;
                    wait_time_text.setText(matchwaitTime + "");
                    // With the default wait of 20, the screen closes on the twentieth tick, about
                    // 19 seconds after the first tick.
                    if (matchwaitTime == 0) {
                        phoneWaitTimeTimer.cancel();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        logoutImServer();
        logoutRoom(String.valueOf(roomId));
        if (null != phoneWaitTimeTimer) {
            phoneWaitTimeTimer.cancel();
        }
        if (null != phoneTimeTimer) {
            phoneTimeTimer.cancel();
            phoneTimeTimer = null;
        }
        if (null != phoneMoreTimeTimer) {
            phoneMoreTimeTimer.cancel();
            phoneMoreTimeTimer = null;
        }
        if (null != rotateAnimationSet) {
            rotateAnimationSet.cancel();
        }

        if (null != rotateAnimationSet1) {
            rotateAnimationSet1.cancel();
        }
    }

    /**
     * Call countdown tick: it decrements matchTime on the timer thread and splits it into minutes
     * and seconds before posting the display update.
     */
    class phoneTimeTask extends TimerTask {
        private long totleTime;
        int cruuentTime = 0;
        private Boolean isFirstEnter = false;

        @Override
        public void run() {
            matchTime--;
            int miao;
            int fen;
            // For example, 64 seconds gives 4 seconds and 1 minute, shown as "01:04"; values of
            // ten or more are shown without padding.
            miao = matchTime % 60;
            fen = matchTime / 60;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String miao1;
                    String fen1;
                    if (miao < 10) {
                        miao1 = "0" + miao;
                    } else {
                        miao1 = miao + "";
                    }
                    if (fen < 10) {
                        fen1 = "0" + fen;
                    } else {
                        fen1 = fen + "" + "";
                    }

                    // Zero ends the call; at exactly 60 seconds left the heart appears so the user
                    // can ask for more time, which with a 65-second call happens after 5 ticks.
                    if (matchTime == 0) {
                        stopPhone();
                    } else if (matchTime == 60) {
                        t12.setText("点击爱心可请求对方无限通话哦~~");
                        heart_icon.setVisibility(View.VISIBLE);
                        initAnimaHeart();
                        phone_time.setText(fen1 + ":" + miao1);
                    } else {
                        phone_time.setText(fen1 + ":" + miao1);
                    }

                }
            });
        }
    }

    /**
     * Ends the call locally: it resets the display, stops the countdown and heart animation,
     * finishes the activity and returns to MatchUserActivity.
     */
    private void stopPhone() {
        phone_time.setText("00:00");
        if (null != phoneTimeTimer) {
            phoneTimeTimer.cancel();
            phoneTimeTimer = null;
        }

        if (null != heartAnimationSet) {
            heartAnimationSet.cancel();
            heartAnimationSet = null;
        }
        this.finish();
        startActivity(new Intent(MatchUserThreeActivity.this, MatchUserActivity.class));
    }

    class PhoneMoreTimeTask extends TimerTask {
        @Override
        public void run() {
            // Counts up from the elapsed seconds set when the extension was agreed and formats
            // them the same way as the countdown.
            matchTime++;
            int miao;
            int fen;
            miao = matchTime % 60;
            fen = matchTime / 60;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String miao1;
                    String fen1;
                    if (miao < 10) {
                        miao1 = "0" + miao;
                    } else {
                        miao1 = miao + "";
                    }
                    if (fen < 10) {
                        fen1 = "0" + fen;
                    } else {
                        fen1 = fen + "" + "";
                    }
                    phone_time.setText(fen1 + ":" + miao1);
                }
            });
        }
    }


    /**
     * Pulses the heart to 1.2x every half second until it is cancelled on agreement or hang-up.
     */
    private void initAnimaHeart() {
        heartAnimationSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart_icon, "scaleX", 1f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart_icon, "scaleY", 1f, 1.2f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        //按顺序同时开始 -- > playTogether
        heartAnimationSet.playTogether(scaleX);
        heartAnimationSet.playTogether(scaleY);
        heartAnimationSet.start();
    }

    /**
     * Runs the UI-thread half of the network calls: message 1 applies the config and starts the
     * screen, and message 0 joins the matched room.
     */
    class RoomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Without a config map the field defaults (65-second call, 20-second wait)
                    // stay in use.
                    if (null != map && map.size() > 0) {
                        matchTime = map.get("voiceBasics");
                        matchwaitTime = map.get("waitTime");
                        matchTimebase = map.get("voiceBasics");
                    }
                    initView();
                    break;
                case 0:
                    // A match reply is required to go on; without one the screen closes.
                    if (null != liveRoomDetails) {
                        roomId = liveRoomDetails.getId();
                        // The engine user id is the local uid and the display name is the locally
                        // stored username.
                        ZegoUser mUser = new ZegoUser(String.valueOf(uid), DemoDBManager.getInstance().getUserLocal().getUsername());
                        loginRoom("" + roomId, mUser);
                        engine.startPublishingStream(streamId);
                        engine.startPreview(null);
                        engine.muteMicrophone(false);
                    }else{
                        finish();
                    }

                    break;
            }
        }
    }

    /**
     * Background POST with no body; a 200 reply is parsed into a map of Integers and message 1 is
     * posted.
     */
    public void matchConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/liveRoom/matchConfig");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);   //设置连接超时为6秒
                    connection.setDoInput(true);  //设置输入流
                    connection.setDoOutput(true); //设置输出流
                    connection.setUseCaches(false); //禁止缓存
                    connection.setRequestProperty("ser-Agent", "Fiddler");  //设置客户端
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");  //设置请求体的类型是文本类型
                    connection.connect();  //连接
                    if (200 == connection.getResponseCode()) {
                        InputStream inputStream = connection.getInputStream();
                        String responsResult = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            Gson gson = new Gson();
                            Type gsonType = new TypeToken<Map<String, Integer>>() {
                            }.getType();
                            map = gson.fromJson(responsResult, gsonType);
                            roomHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure still posts message 1, so the screen starts with the
                    // default timings.
                    roomHandler.sendEmptyMessage(1);
                }

            }
        }).start();
    }

    /**
     * Background POST that asks the server to make the current user follow the partner, then shows
     * a toast on the UI thread based on the reply text.
     */
    private void doFollow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/attention/toClickAttention");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);   //设置连接超时为6秒
                    connection.setDoInput(true);  //设置输入流
                    connection.setDoOutput(true); //设置输出流
                    connection.setUseCaches(false); //禁止缓存
                    connection.setRequestProperty("ser-Agent", "Fiddler");  //设置客户端
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");  //设置请求体的类型是文本类型
                    connection.connect();  //连接

                    int uId = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream()); //输出流写参数
                    // The current user's id goes into "uid" and the partner's id into "someone".
                    out.writeBytes(getFollowParam(String.valueOf(uId), followId));//参数
                    out.flush();
                    out.close();

                    if (200 == connection.getResponseCode()) {
                        InputStream inputStream = connection.getInputStream();
                        String responsResult = NetUtils.readString(inputStream);
                        inputStream.close();
                        new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            LikeResult result = gson.fromJson(responsResult, LikeResult.class);
                            // Only the exact reply text for success gives the success toast; any
                            // other text shows the failure toast.
                            if ("关注成功".equals(result.getResult())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MatchUserThreeActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MatchUserThreeActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the follow request body, putting the first argument under "uid" and the second under
     * "someone".
     */
    public static String getFollowParam(String attentionedUid, String uId) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", attentionedUid);
            params.put("someone", uId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Gson target for the follow reply; only its "result" text is read.
     */
    public class LikeResult {
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
