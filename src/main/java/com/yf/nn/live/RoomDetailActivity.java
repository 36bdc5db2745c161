/*
 * Joins the Zego room as the local user, plays the room's audio streams and publishes its own
 * stream while the user holds a seat. Server calls go through request, which posts on a new thread
 * and hands the reply to roomHandler under a what code. The handler cases parse the reply and
 * usually reload the room, and showSeats turns the reloaded seat list into data, micSeats and
 * isMic. Members coordinate through custom commands and broadcast messages, which
 * onIMRecvCustomCommand and onIMRecvBroadcastMessage interpret. quitRoom ends in leaveRoom, which
 * logs out and finishes.
 */
package com.yf.nn.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.entity.Customentity;
import com.yf.nn.frame.search.AllSearchRoomSuggestActivity;
import com.yf.nn.live.adapter.MicAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LiveMicrophoneRow;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.bean.MicUtil;
import com.yf.nn.live.chatroom.ChatSelectMoreSongActivity;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Sack;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.EaseChatInputMenu;
import com.yf.nn.my.MyTaskIsFinishUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 语音聊天房间（KTV 房间去掉点歌队列）：麦位（上麦、下麦、申请上麦、同意上麦、房主管理麦位）、文字聊天、
 * 送礼（礼物与背包）、观众榜、退出与解散房间。
 */
public class RoomDetailActivity extends BaseActivity implements MicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface,
        MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {
    /**
     * What codes for roomHandler; each names the request whose reply a message carries.
     */
    private static final int ROOM = 0, TAKE_MIC = 1, PUT_MIC = 2, APPLY = 3, TACK_LIST = 4, AGREE = 5, LEAVE = 6;
    /**
     * Used by parse; LocalDateTime fields in replies go through LocalDateAdapter.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create();
    private LiveRoomDetails roomListdetail;
    private String roomId;
    /**
     * Local user id, compared with the seat user ids and the room owner id.
     */
    private int uid;
    private String userName;
    /**
     * True when the room owner id equals uid; it unlocks seat management, the application list and
     * dissolving on leave.
     */
    private boolean isOwner;
    /**
     * Whether the last seat list showed this user seated; showSeats starts or stops publishing
     * whenever it changes.
     */
    private boolean isMic = false;
    /**
     * This user's seat number from the last seat list that included them, sent back when leaving
     * the seat; 0 until then.
     */
    private int currentMicIndex = 0;
    /**
     * Made from the clock at creation, for example "v" followed by epoch milliseconds, and sent as
     * voiceStream when the owner takes a seat.
     */
    private String streamId;
    private ZegoExpressEngine engine;

    private RecyclerView micatrea;
    private MicAdapter micAdapter;
    /**
     * Backs MicAdapter: one entry per seated user in server order, followed by a trailing "虚席以待"
     * entry for the empty-seat tile.
     */
    private List<Customentity> data = new ArrayList<>();
    /**
     * Maps user id to seat number and is rebuilt by showSeats; used to send the right seat on
     * putMic and in the leave-seat broadcast.
     */
    private Map<Integer, Integer> micSeats = new HashMap<>();
    /**
     * User ids the owner muted from this device; kept across seat list rebuilds so the muted mark
     * persists.
     */
    private Set<Integer> mutedUids = new HashSet<>();
    /** Mirrors the owner's mute mark for this user: each owner mute command flips it. */
    private boolean ownerMuted = false;
    private tackMicAdapter tackMicAdapter;
    /**
     * Pending seat applications shown in the owner's popup and shared with tackMicAdapter.
     */
    private List<LiveMicrophoneRow> liveMicrophoneRowList = new ArrayList<>();
    /** The applicant each pending agreement is for, by application row id. */
    private Map<Integer, ZegoUser> agreeUsers = new HashMap<>();
    private PopupWindow tackPopWindow;
    private PopupWindow micMangerPopWindow;
    private TextChatFragment textChatFragment;
    private EaseChatInputMenu inputMenu;
    private MyDialogFragment myDialogFragment;
    private TextView linenum, apply_up_mic, apply_down_mic, apply_tack_mic;
    /**
     * Set by quitRoom, so repeated back presses or menu taps send only one leave request.
     */
    private boolean leaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail);
        // Requires the room JSON under "roomListdetail" in the intent; the room id, owner check
        // and first seat list all come from it.
        roomListdetail = new Gson().fromJson(getIntent().getStringExtra("roomListdetail"), LiveRoomDetails.class);
        roomId = String.valueOf(roomListdetail.getId());
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        userName = DemoHelper.getInstance().getCurrentUserNickName();
        // Falls back to the account name when there is no nickname; the result is the name used in
        // chat lines and commands.
        if (StringUtils.isEmpty(userName)) {
            userName = DemoHelper.getInstance().getCurrentUsernName();
        }
        // A room without an owner id makes nobody the owner.
        isOwner = roomListdetail.getLowner() != null && roomListdetail.getLowner() == uid;
        // Built once per screen, so entering the room again publishes under a new id.
        streamId = "v" + System.currentTimeMillis();
        new SharedPreferencesUtil(this, "micinfo").putString("roomId", roomId);

        ((TextView) findViewById(R.id.room_name)).setText("【" + roomListdetail.getRoomTypeStr() + "】" + roomListdetail.getLname());
        ((TextView) findViewById(R.id.room_showid)).setText("房间号：" + roomListdetail.getLshowid());
        if (!StringUtils.isEmpty(roomListdetail.getLbackGround())) {
            Glide.with(this).load(roomListdetail.getLbackGround()).into((ImageView) findViewById(R.id.room_bg));
        }
        linenum = (TextView) findViewById(R.id.linenum);
        apply_up_mic = (TextView) findViewById(R.id.apply_up_mic);
        apply_down_mic = (TextView) findViewById(R.id.apply_down_mic);
        apply_tack_mic = (TextView) findViewById(R.id.apply_tack_mic);
        // Only the owner sees the applications button.
        apply_tack_mic.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        apply_up_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upMic();
            }
        });
        apply_down_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends this user's current seat; the reply comes back as PUT_MIC with arg1 = uid,
                // which is used to look up the seat for the broadcast.
                request("mic/putMic", param("micSeat", currentMicIndex, "uid", uid, "roomId", roomId), PUT_MIC, uid);
            }
        });
        apply_tack_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request("mic/tackMicList", param("uid", uid, "roomId", roomId), TACK_LIST, 0);
            }
        });
        findViewById(R.id.safe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RoomDetailActivity.this, WatchRankListActivity.class).putExtra("roomId", roomId));
            }
        });
        findViewById(R.id.set_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSetRoom(v);
            }
        });

        micatrea = (RecyclerView) findViewById(R.id.mic_area);
        micatrea.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        micAdapter = new MicAdapter(this, data);
        micAdapter.setMicOprInterface(this);
        micatrea.setAdapter(micAdapter);

        textChatFragment = (TextChatFragment) getSupportFragmentManager().findFragmentById(R.id.chat_container);
        // Reuses a chat fragment the fragment manager restored; commitNow adds a new one
        // synchronously, so addMessage below finds it ready.
        if (textChatFragment == null) {
            textChatFragment = new TextChatFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, textChatFragment).commitNow();
        }
        // The room description becomes the first chat line, under the name "公告".
        addMessage("", "公告", roomListdetail.getLdescribe());
        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        inputMenu.btn_more.setVisibility(View.GONE);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendText(content);
            }

            @Override
            public void onHeartClicked(View v) {
                sendText("❤");
            }

            @Override
            public void onGiftClicked(View v) {
                myDialogFragment = new MyDialogFragment(roomId);
                myDialogFragment.setMyDialogFragmentInterface(RoomDetailActivity.this);
                myDialogFragment.setOnMySendClickInterface(RoomDetailActivity.this);
                myDialogFragment.show(getSupportFragmentManager(), "show");
            }

            @Override
            public void onEditTextClicked() {
            }

            @Override
            public void onMicrophoneMuted() {
                // Muting is offered only to seated users; anyone else gets a toast.
                if (!isMic) {
                    Toast.makeText(RoomDetailActivity.this, "请先上麦", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Toggles from the engine's actual mute state rather than from a local flag.
                muteMic(!engine.isMicrophoneMuted());
            }

            @Override
            public void onSetMusicAdjust() {
                startActivity(new Intent(RoomDetailActivity.this, ChatSelectMoreSongActivity.class).putExtra("roomId", roomId));
            }

            @Override
            public void onSetMore() {
                startActivity(new Intent(RoomDetailActivity.this, AllSearchRoomSuggestActivity.class));
            }
        });

        // Uses the application-wide engine; this screen installs its own event handler and clears
        // it in leaveRoom.
        engine = BaseApplication.getZegoExpressEngine();
        engine.setEventHandler(new IZegoEventHandler() {
            @Override
            public void onRoomStateUpdate(String s, ZegoRoomState state, int i, JSONObject object) {
                // On each connect, the owner takes a seat if not already seated, and every id in
                // the room's voice stream list starts playing.
                if (state == ZegoRoomState.CONNECTED) {
                    if (isOwner && !isMic) {
                        upMic();
                    }
                    if (roomListdetail.getLvoiceStream() != null) {
                        for (String voiceStream : roomListdetail.getLvoiceStream()) {
                            engine.startPlayingStream(voiceStream, null);
                        }
                    }
                }
            }

            @Override
            public void onRoomStreamUpdate(String s, ZegoUpdateType type, ArrayList<ZegoStream> list) {
                // Only ADD updates start playback; other update types do nothing here.
                if (type == ZegoUpdateType.ADD) {
                    for (ZegoStream stream : list) {
                        engine.startPlayingStream(stream.streamID, null);
                    }
                }
            }

            @Override
            public void onRoomUserUpdate(String s, ZegoUpdateType type, ArrayList<ZegoUser> list) {
                for (ZegoUser user : list) {
                    // Any update type other than ADD is shown as a leave line.
                    addMessage("", user.userName, type == ZegoUpdateType.ADD ? "进入房间" : "离开房间");
                }
            }

            @Override
            public void onRoomOnlineUserCountUpdate(String s, int i) {
                linenum.setText("" + i);
                // Each online count change also reloads the room, so the seats stay current.
                refreshRoom();
            }

            @Override
            public void onIMRecvBroadcastMessage(String s, ArrayList<ZegoBroadcastMessageInfo> messageList) {
                for (ZegoBroadcastMessageInfo info : messageList) {
                    // Gift notices carry four '|'-separated fields: sender, " 送给", receiver and
                    // image. The -1 limit keeps empty fields, so the count stays at four; for
                    // example, "A| 送给|B|img" shows "A 送给B" with both names colored.
                    String[] parts = info.message == null ? new String[0] : info.message.split("\\|", -1);
                    if (parts.length == 4 && " 送给".equals(parts[1])) {
                        MessageDetail detail = new MessageDetail();
                        detail.setHeadImgUrl(parts[3]);
                        detail.setUname("送礼物yf");
                        String message = parts[0] + " 送给" + parts[2];
                        SpannableStringBuilder sp = new SpannableStringBuilder(message);
                        // Colors the sender name at the start of the message and the receiver name
                        // at its end.
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#5fe6ff")), 0, parts[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#5fe6ff")), message.length() - parts[2].length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        detail.setSpannableStringBuilder(sp);
                        textChatFragment.addMessage(detail);
                    } else {
                        // Any other broadcast is shown as plain chat from its sender.
                        addMessage("", info.fromUser.userName, info.message);
                    }
                }
            }

            @Override
            public void onIMRecvCustomCommand(String s, ZegoUser zegoUser, String command) {
                // A command counts as from the owner only when the sender's user id string equals
                // the room owner id.
                boolean fromOwner = zegoUser != null && roomListdetail.getLowner() != null
                        && String.valueOf(roomListdetail.getLowner()).equals(zegoUser.userID);
                // Dissolve, force-leave-seat and force-mute are obeyed only from the owner; the
                // apply command matters only on the owner's screen, where it reloads the
                // application list.
                if (command.startsWith("解散房间yf") && fromOwner) {
                    Toast.makeText(RoomDetailActivity.this, "房间已解散", Toast.LENGTH_SHORT).show();
                    leaveRoom();
                } else if (command.startsWith("房主强制观众端下麦yf") && fromOwner) {
                    request("mic/putMic", param("micSeat", currentMicIndex, "uid", uid, "roomId", roomId), PUT_MIC, uid);
                } else if (command.startsWith("房主强制观众端静音yf") && fromOwner) {
                    ownerMuted = !ownerMuted;
                    // Applied through muteMic, so the input menu icon follows it.
                    muteMic(ownerMuted);
                } else if (command.startsWith("申请上麦yf") && isOwner) {
                    request("mic/tackMicList", param("uid", uid, "roomId", roomId), TACK_LIST, 0);
                } else {
                    // Any other command, or an owner-only command from someone else, just reloads
                    // the room.
                    refreshRoom();
                }
            }
        });
        ZegoRoomConfig config = new ZegoRoomConfig();
        // Makes the engine report joins and leaves, which feed onRoomUserUpdate.
        config.isUserStatusNotify = true;
        // Draws the seats from the intent's room before login, so the row is filled without
        // waiting for a reload.
        showSeats(roomListdetail);
        // Login comes after setEventHandler, so the connect callback that seats the owner and
        // plays the streams is not missed.
        engine.loginRoom(roomId, new ZegoUser(String.valueOf(uid), userName), config);
    }

    /**
     * Bound to the UI thread's looper, since it is created during construction. msg.what picks the
     * reply type, msg.arg1 carries the arg given to request (a uid or row id), and msg.obj is the
     * raw reply string.
     */
    private Handler roomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            switch (msg.what) {
                case ROOM:
                    // A parsable room replaces roomListdetail and redraws the seats; otherwise the
                    // old room stays.
                    LiveRoomDetails room = parse(result, LiveRoomDetails.class);
                    if (room != null) {
                        roomListdetail = room;
                        showSeats(room);
                    }
                    break;
                case TAKE_MIC:
                    Integer index = parse(result, Integer.class);
                    // 0 or null counts as failure; the broadcast carries the number minus one, so
                    // a reply of 3 announces seat 2.
                    if (index != null && index != 0) {
                        sendCommand("上麦yf|" + (index - 1) + "|" + userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar(), null);
                        refreshRoom();
                    } else {
                        Toast.makeText(RoomDetailActivity.this, "上麦失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PUT_MIC:
                    if (Boolean.TRUE.equals(parse(result, Boolean.class))) {
                        // The seat for the user in arg1 is read before refreshRoom rebuilds
                        // micSeats; the broadcast carries that seat and this screen's user name.
                        sendCommand("下麦yf|" + micSeats.get(msg.arg1) + "|" + userName, null);
                        refreshRoom();
                    } else {
                        Toast.makeText(RoomDetailActivity.this, "下麦失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case APPLY:
                    String str = parse(result, String.class);
                    Toast.makeText(RoomDetailActivity.this, str == null ? "申请上麦失败" : str, Toast.LENGTH_SHORT).show();
                    // Success is detected by the reply containing "申请成功"; only then is the owner
                    // sent the apply command with this user's name and avatar.
                    if (str != null && str.contains("申请成功")) {
                        sendCommand("申请上麦yf||" + userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar(),
                                new ZegoUser(String.valueOf(roomListdetail.getLowner()), ""));
                        refreshRoom();
                    }
                    break;
                case TACK_LIST:
                    List<LiveMicrophoneRow> rows = parse(result, new TypeToken<List<LiveMicrophoneRow>>() {}.getType());
                    liveMicrophoneRowList.clear();
                    if (rows != null) liveMicrophoneRowList.addAll(rows);
                    // Updates an open popup in place and otherwise opens a new one, so repeated
                    // reloads don't stack popups.
                    if (tackPopWindow != null && tackPopWindow.isShowing()) tackMicAdapter.notifyDataSetChanged();
                    else popTackMicList();
                    showTackCount();
                    break;
                case AGREE:
                    if (Boolean.TRUE.equals(parse(result, Boolean.class))) {
                        // Removes the applicant's row and pending entry by row id, closes the
                        // popup once no rows remain, and sends the agree command to that applicant
                        // only.
                        ZegoUser agreeUser = agreeUsers.remove(msg.arg1);
                        liveMicrophoneRowList.removeIf(row -> row.getId() == msg.arg1);
                        tackMicAdapter.notifyDataSetChanged();
                        showTackCount();
                        if (liveMicrophoneRowList.size() == 0 && tackPopWindow != null) tackPopWindow.dismiss();
                        sendCommand("同意上麦yf|" + DemoHelper.getInstance().getCurrentUserAvatar(), agreeUser);
                        refreshRoom();
                    } else {
                        Toast.makeText(RoomDetailActivity.this, "同意上麦失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case LEAVE:
                    // The reply is not checked; the screen leaves either way.
                    leaveRoom();
                    break;
            }
        }
    };

    /**
     * Rebuilds data and micSeats from a seat list, skipping seats without a user or user id, then
     * appends the empty-seat tile. It also finds this user's seat and acts when isMic changes:
     * becoming seated starts publishing with the microphone muted, and losing the seat stops
     * publishing.
     */
    private void showSeats(LiveRoomDetails room) {
        data.clear();
        micSeats.clear();
        boolean onMic = false;
        if (room.getMicUtil() != null) {
            for (MicUtil mic : room.getMicUtil()) {
                Userbasics user = mic.getUser();
                if (user == null || user.getBid() == null) continue;
                Customentity custom = new Customentity();
                custom.setUid(user.getBid());
                custom.setHeadImgUrl(user.getBheaderimg());
                custom.setHeadFrameUrl(user.getBheadFrame());
                custom.setSex(user.getBsex());
                // Shows the nickname, or the account name when the nickname is empty.
                custom.setUname(StringUtils.isEmpty(user.getBnickname()) ? user.getBname() : user.getBnickname());
                // The muted mark comes from mutedUids, so marks the owner set survive each
                // rebuild.
                custom.setIsmuted(mutedUids.contains(user.getBid()));
                data.add(custom);
                // A missing seat number is stored as 0.
                int seat = mic.getMicNumber() == null ? 0 : mic.getMicNumber();
                micSeats.put(user.getBid(), seat);
                if (user.getBid() == uid) {
                    onMic = true;
                    currentMicIndex = seat;
                }
            }
        }
        Customentity custom = new Customentity();
        custom.setUname("虚席以待");
        custom.setIsmuted(false);
        data.add(custom);
        micAdapter.notifyDataSetChanged();
        // Acts only on a change, so a user who is already publishing is not restarted on each
        // reload.
        if (onMic && !isMic && engine != null) {
            engine.startPublishingStream(streamId);
            // New seat holders start muted and unmute from the input menu.
            muteMic(true);
        } else if (!onMic && isMic) {
            engine.stopPublishingStream();
        }
        isMic = onMic;
        apply_up_mic.setVisibility(isMic ? View.GONE : View.VISIBLE);
        apply_down_mic.setVisibility(isMic ? View.VISIBLE : View.GONE);
    }

    /**
     * The owner takes a seat directly with its stream id; anyone else files an application the
     * owner must agree to.
     */
    private void upMic() {
        if (isOwner) {
            request("mic/takeMic", param("uid", uid, "voiceStream", streamId, "roomId", roomId), TAKE_MIC, 0);
        } else {
            request("mic/applyTackMic", param("uid", uid, "roomId", roomId), APPLY, 0);
        }
    }

    /**
     * The reply reaches roomHandler as ROOM and redraws the seats.
     */
    private void refreshRoom() {
        request("liveRoom/getRoomById", param("roomId", roomId), ROOM, 0);
    }

    /**
     * Sets the engine microphone mute and swaps the input menu's mic icon to match.
     */
    private void muteMic(boolean mute) {
        engine.muteMicrophone(mute);
        inputMenu.microphoneMuted.setBackground(getResources().getDrawable(mute ? R.drawable.room_detail_msg_mic_close_icon : R.drawable.room_detail_msg_mic_icon));
    }

    /**
     * Tapping the empty-seat tile requests a seat if the user is not seated. On other tiles, only
     * the owner gets a popup, and not on their own seat, to force that user off the seat or toggle
     * their mute.
     */
    @Override
    public void onMicClick(String position) {
        // position is the index into data as a decimal string, so "2" picks the third tile.
        final int index = Integer.valueOf(position);
        final Customentity custom = data.get(index);
        if ("虚席以待".equals(custom.getUname())) {
            if (!isMic) upMic();
            return;
        }
        if (!isOwner || custom.getUid() == uid) return;
        View popView = LayoutInflater.from(this).inflate(R.layout.manger_mic_pop, null);
        micMangerPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ZegoUser zegoUser = new ZegoUser(String.valueOf(custom.getUid()), custom.getUname());
        popView.findViewById(R.id.remove_mic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micMangerPopWindow.dismiss();
                // Tells the user to leave and also releases the seat on the server, with arg1 set
                // to that user so PUT_MIC finds the seat in micSeats.
                sendCommand("房主强制观众端下麦yf|" + index, zegoUser);
                request("mic/putMic", param("micSeat", micSeats.get(custom.getUid()), "uid", custom.getUid(), "roomId", roomId), PUT_MIC, custom.getUid());
            }
        });
        TextView mic_muted = (TextView) popView.findViewById(R.id.mic_muted);
        mic_muted.setText(custom.getIsmuted() ? "开麦" : "静音");
        mic_muted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micMangerPopWindow.dismiss();
                // The command makes the target flip its own mute; the mark is flipped here as well
                // and stored in mutedUids, so it survives reloads.
                sendCommand("房主强制观众端静音yf|" + index, zegoUser);
                custom.setIsmuted(!custom.getIsmuted());
                if (custom.getIsmuted()) mutedUids.add(custom.getUid());
                else mutedUids.remove(custom.getUid());
                micAdapter.notifyDataSetChanged();
            }
        });
        popView.findViewById(R.id.choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micMangerPopWindow.dismiss();
            }
        });
        micMangerPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        micMangerPopWindow.showAtLocation(micatrea, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a new adapter over liveMicrophoneRowList and shows it in a popup at the bottom; later
     * reloads reuse it while the popup is open.
     */
    private void popTackMicList() {
        View tackMicView = LayoutInflater.from(this).inflate(R.layout.room_detail_tackmiclist_view, null);
        RecyclerView recyclerView = (RecyclerView) tackMicView.findViewById(R.id.tack_list_area_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tackMicAdapter = new tackMicAdapter(this, liveMicrophoneRowList);
        tackMicAdapter.setTackMicOprInterface(this);
        recyclerView.setAdapter(tackMicAdapter);
        tackPopWindow = new PopupWindow(tackMicView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        tackPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        tackPopWindow.showAtLocation(micatrea, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Writes the application count into the popup header, so three rows show "(3)".
     */
    private void showTackCount() {
        ((TextView) tackPopWindow.getContentView().findViewById(R.id.tacknumber)).setText("(" + liveMicrophoneRowList.size() + ")");
    }

    @Override
    public void onTackMicClick(int pos, int id, ZegoUser user) {
        // Remembers whose row this is, so the AGREE reply can send that user the agree command;
        // the row id also travels as arg1.
        agreeUsers.put(id, user);
        request("mic/agreeTackMic", param("rowId", id, "uid", roomListdetail.getLowner(), "roomId", roomId), AGREE, id);
    }

    /**
     * Both entries quit the room; the second is shown only to the owner.
     */
    private void popSetRoom(View anchor) {
        View view = LayoutInflater.from(this).inflate(R.layout.manger_more_pop, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.logout_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                quitRoom();
            }
        });
        TextView choose_cancel = (TextView) view.findViewById(R.id.choose_cancel);
        choose_cancel.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        choose_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                quitRoom();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAsDropDown(anchor);
    }

    private void sendText(final String content) {
        // The local chat line is added only after the engine reports error code 0.
        if (StringUtils.isEmpty(content)) return;
        engine.sendBroadcastMessage(roomId, content, new IZegoIMSendBroadcastMessageCallback() {
            @Override
            public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                if (errorCode == 0) {
                    addMessage(DemoHelper.getInstance().getCurrentUserAvatar(), userName, content);
                } else {
                    Toast.makeText(RoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A null name is shown as empty.
     */
    private void addMessage(String headImgUrl, String uname, String message) {
        MessageDetail detail = new MessageDetail();
        detail.setHeadImgUrl(headImgUrl);
        detail.setUname(uname == null ? "" : uname);
        detail.setMessage(message);
        textChatFragment.addMessage(detail);
    }

    private void sendGiftMessage(final String giftImg, final String receiveUname, int giftnum) {
        if (myDialogFragment != null) {
            myDialogFragment.dismiss();
        }
        // Uses the four '|' fields that onIMRecvBroadcastMessage splits; the sender adds its own
        // colored line only after a successful send.
        engine.sendBroadcastMessage(roomId, userName + "| 送给|" + receiveUname + "|" + giftImg, new IZegoIMSendBroadcastMessageCallback() {
            @Override
            public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                if (errorCode != 0) return;
                MessageDetail detail = new MessageDetail();
                detail.setHeadImgUrl(giftImg);
                detail.setUname("送礼物yf");
                String message = userName + " 送给" + receiveUname;
                SpannableStringBuilder sp = new SpannableStringBuilder(message);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#5fe6ff")), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#5fe6ff")), message.length() - receiveUname.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                detail.setSpannableStringBuilder(sp);
                textChatFragment.addMessage(detail);
            }
        });
    }

    @Override
    public void onSendClick(Gift giftCurrent, int puid, String receiveUname, int giftnum) {
        // Gifts from the shop and from the backpack both reach sendGiftMessage with the gift
        // image.
        sendGiftMessage(giftCurrent.getGimg(), receiveUname, giftnum);
    }

    @Override
    public void onMySendClick(Sack giftCurrent, int puid, String receiveUname, int giftnum) {
        sendGiftMessage(giftCurrent.getGift().getGimg(), receiveUname, giftnum);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through quitRoom, so the server hears about the leave first.
        quitRoom();
    }

    /** 房主离开即解散房间，其他人退出房间（服务端同时释放其麦位） */
    private void quitRoom() {
        if (leaving) return;
        leaving = true;
        if (isOwner) {
            // Members get the dissolve command before the server call, and they leave on receiving
            // it from the owner.
            sendCommand("解散房间yf", null);
            request("liveRoom/dissolve", param("roomId", roomId, "uid", uid), LEAVE, 0);
        } else {
            request("liveRoom/quit", param("uid", uid, "roomId", roomId), LEAVE, 0);
        }
    }

    private void leaveRoom() {
        // Clears the handler before finishing, so no engine callback reaches the closed screen.
        engine.stopPublishingStream();
        engine.logoutRoom(roomId);
        engine.setEventHandler(null);
        finish();
    }

    private void sendCommand(String command, ZegoUser toUser) {
        ArrayList<ZegoUser> users = new ArrayList<>();
        // Commands for one user pass that user; room-wide ones such as dissolve pass null and send
        // an empty list.
        if (toUser != null) users.add(toUser);
        engine.sendCustomCommand(roomId, command, users, null);
    }

    private <T> T parse(String json, java.lang.reflect.Type type) {
        try {
            // Returns null for an empty reply or any parse error, and every handler case treats
            // null as failure.
            return StringUtils.isEmpty(json) ? null : (T) gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds JSON from alternating keys and values, so param("uid", 7, "roomId", "12") gives
     * {"uid":7,"roomId":"12"}; each key must be a String.
     */
    private static JSONObject param(Object... kv) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                obj.put((String) kv[i], kv[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Posts the body on a new thread, then hands the reply, what code and arg to roomHandler,
     * which runs the matching case on the UI thread.
     */
    private void request(final String path, final JSONObject param, final int what, final int arg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/" + path, param.toString());
                roomHandler.obtainMessage(what, arg, 0, result).sendToTarget();
            }
        }).start();
    }
}
