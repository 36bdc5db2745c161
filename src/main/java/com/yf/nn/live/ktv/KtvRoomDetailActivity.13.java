package com.yf.nn.live.ktv;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.entity.Customentity;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MessageAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LiveMicrophoneRow;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.RoundImageView;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.EaseChatInputMenu;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.entity.ZegoUser;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * KTV room screen. It takes the callbacks of the mic, request, song-list and dialog adapters, and
 * funnels room actions through RoomHandler message codes. Mic slots live in data, chat lines in
 * messageDetailList, and the song queue in livePlaylistList, whose element 0 is always the song
 * being sung.
 */
public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface,
        KtvChooseMusicListAdapter.ChooseMusicInterface, ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface,
        ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface,
        MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface,
        ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

    private KtvChooseMusicListAdapter chooseMusicListAdapter;
    private tackMicAdapter tackMicAdapter;
    private KtvMicAdapter micAdapter;
    private MessageAdapter adapter;
    private ZegoExpressEngine engine;
    private PopupWindow tackPopWindow;
    private List<Customentity> data = new ArrayList<>();//上麦、下麦
    private List<MessageDetail> messageDetailList = new ArrayList<>();//聊天
    private ImageView oneimg, twoimg, threeimg;
    private LiveRoomDetails roomListdetailtimner, roomListdetail;
    private LinearLayout controllay, media_control;
    private RelativeLayout daojishi;
    private com.lauzy.freedom.library.LrcView lrc_lauzy;
    private String streamId = "0", customStreamId = "0", roomId, userName;
    private EaseChatInputMenu inputMenu;
    /**
     * These are boxed Booleans, so each must be assigned before the handler tests it with ! or if;
     * unboxing a null Boolean throws NullPointerException.
     */
    private Boolean isMic, isOwner;
    private boolean isFirstMic;
    private ListView message_listView;
    private RoundImageView next_voice_head_img;
    private int preMicIndex, currentMicIndex,mTimeTimerDuration,daojishiTime;
    private List<LiveMicrophoneRow> liveMicrophoneRowList;
    private List<MusicServer> musicServerList;
    /**
     * Boxed as well; case 12 unboxes it, so it must be set before a song is added.
     */
    private Boolean chooseMusicFlag;
    private List<LivePlaylist> livePlaylistList;
    /**
     * Boxed as well; isChange gates case 13 and must not be null when that case runs.
     */
    private Boolean isOpenChooseMusicPop, isChange, isOwnerPlaying, islogoutRoom, isRelogin;
    private Timer mCunstomTimeTimer,changeMusicTimer;
    private TextView yuanchang_muisc, close_muisc, apply_up_mic, play_music, apply_down_mic, yidian,daojishimusicname,nextName;
    private String choosMmusicName;
    private Handler mHandler;
    private Runnable heartBeatRunnable;
    private TimerTask changeMusicTimerTask;
    SharedPreferencesUtil shared;



    /**
     * Countdown shown between songs. It runs on the Timer thread, ticks every mTimeTimerDuration
     * ms and lowers daojishiTime by one per tick. Once the value reaches 0 it stops lowering it,
     * so the value never goes negative. From then on flushMusicListServer is called on every tick
     * until case 14 cancels changeMusicTimer.
     */
    class changeMusicTimeTask extends TimerTask {

        @Override
        public void run() {

            // Views may only be touched on the UI thread, so the text update is posted there
            // instead of being set from the Timer thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    //更新UI
                    secondtime.setText(daojishiTime + "");
                }
            });
            if (daojishiTime == 0) {
                flushMusicListServer();
            }else{
                daojishiTime = daojishiTime - 1;
            }
        }
    }


    /**
     * Dispatches room actions by msg.what. arg1 carries a slot or row index and obj carries a text
     * or ZegoUser. Each command string starts with a tag and uses "|" between fields, so field
     * order is the format other clients get.
     */
    class RoomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Mic taken. Any current publish is stopped first so the stream below starts
                // fresh. A user not yet on a mic publishes customStreamId, and the owner publishes
                // streamId with a preview. Both start muted.
                case 0:
                    engine.stopPublishingStream();
                    if (!isMic) {
                        pushStream(customStreamId);
                        engine.muteMicrophone(true);
                        inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                        isMic = true;
                        shared.putBoolean("ismic", isMic);
                        apply_down_mic.setVisibility(View.VISIBLE);
                        apply_up_mic.setVisibility(View.GONE);
                    }
                    if (isOwner) {
                        engine.startPublishingStream(streamId);
                        engine.startPreview(null);
                        engine.muteMicrophone(true);
                        inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                    }
                    // arg1 is 1-based and slots are 0-based; for example, arg1 = 3 gives slot
                    // index 2.
                    int index = msg.arg1 - 1;
                    currentMicIndex = index;
                    // Fields: tag, new slot, name, avatar, previous slot, sex, head frame. The
                    // previous slot is preMicIndex from before this take.
                    String micContent = "上麦yf" + "|" + index + "|"
                            + userName + "|"
                            + DemoHelper.getInstance().getCurrentUserAvatar() + "|"
                            + preMicIndex + "|"
                            + DemoHelper.getInstance().getCurrentUsernSex() + "|"
                            + DemoHelper.getInstance().getCurrentUserHeadFrame();
                    ArrayList<ZegoUser> upMicUserList = new ArrayList<>();
                    upMicUserList.add(null);
                    //发送上麦成功自定义信息
                    engine.sendCustomCommand(roomId, micContent, upMicUserList, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err == 0) {
                                //上麦成功
                                //房间添加一条上麦数据
                                final Customentity entity = new Customentity();
                                entity.setUname(userName);
                                entity.setHeadImgUrl(DemoHelper.getInstance().getCurrentUserAvatar());
                                entity.setUid(DemoDBManager.getInstance().getUserLocal().getId());
                                entity.setHeadFrameUrl(DemoHelper.getInstance().getCurrentUserHeadFrame());
                                entity.setSex(DemoHelper.getInstance().getCurrentUsernSex());
                                // This inserts and shifts later entries right, so index must not
                                // exceed data.size() or add throws IndexOutOfBoundsException.
                                data.add(index, entity);
                                // set replaces rather than inserts, so the list length is
                                // unchanged. The size check skips the placeholder when the new
                                // slot is the last one.
                                if (preMicIndex != 20) {
                                    //下一个麦位标记为虚席以待
                                    final Customentity entity1 = new Customentity();
                                    entity1.setUname("虚席以待");
                                    if (data.size() > index + 1) {
                                        data.set(index + 1, entity1);
                                    }
                                }
                                // Remembered so the next take-mic command reports this slot as the
                                // previous one.
                                preMicIndex = index;
                                micAdapter.notifyDataSetChanged();

                            } else {
                                //上麦失败
                                Toast.makeText(KtvRoomDetailActivity.this, "上麦失败" + err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    break;
                case 1:
                    Toast.makeText(KtvRoomDetailActivity.this, "上麦失败", Toast.LENGTH_SHORT).show();
                    break;
                // Leaving the mic. The flag, the stored "ismic" value and the buttons change at
                // once, before the command result is known.
                case 2:
                    isMic = false;
                    shared.putBoolean("ismic", isMic);
                    apply_down_mic.setVisibility(View.GONE);
                    apply_up_mic.setVisibility(View.VISIBLE);
                    final int micindexdown = msg.arg1;
                    //发送下麦讯息
                    final String upMsg = "下麦yf" + "|" + micindexdown + "|"
                            + userName + "|"
                            + DemoHelper.getInstance().getCurrentUserAvatar();
                    ArrayList<ZegoUser> downUsers = new ArrayList<>();
                    downUsers.add(null);
                    engine.sendCustomCommand(roomId, upMsg, downUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err == 0) {
                                //下麦成功
                                engine.stopPublishingStream();
                                // Leaving slot 0 sets isFirstMic.
                                if (micindexdown == 0) {
                                    isFirstMic = true;
                                }
                                // remove shifts later slots left by one. The size check skips the
                                // removal when the slot is already gone.
                                if(data.size()>micindexdown){
                                    data.remove(micindexdown);
                                }
                                micAdapter.notifyDataSetChanged();
                                // When the leave is part of exiting, the IM logout happens only
                                // after the leave command was accepted.
                                if(islogoutRoom){
                                    logoutImServer();
                                }
                            } else {
                                Toast.makeText(KtvRoomDetailActivity.this, "上麦失败" + err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    micAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(KtvRoomDetailActivity.this, "下麦失败", Toast.LENGTH_SHORT).show();
                    break;
                // Both branches make the same call, so the room is left whether or not the user is
                // on a mic.
                case 4:
                    if (!isMic) {
                        logoutRoom(roomId);
                    } else {
                        logoutRoom(roomId);

                    }
                    break;
                case 5:
                    Toast.makeText(KtvRoomDetailActivity.this, "退出房间失败", Toast.LENGTH_SHORT).show();
                    break;
                // Mic request. It is sent only to the room owner, addressed by getLowner() and by
                // the slot-0 user's nickname, or the account name if the nickname is empty.
                // getMicUtil() must have at least one entry. The slot field is left empty, hence
                // "||".
                case 6:
                    String applyMicObj = (String) msg.obj;
                    // 申请上麦消息
                    final String applyMicMsg = "申请上麦yf" + "||" + userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar();
                    ArrayList<ZegoUser> applyMicUsers = new ArrayList<>();
                    //通知房主申请上麦消息
                    String anchorname = roomListdetail.getMicUtil().get(0).getUser().getBname();
                    if(!StringUtils.isEmpty(roomListdetail.getMicUtil().get(0).getUser().getBnickname())){
                        anchorname = roomListdetail.getMicUtil().get(0).getUser().getBnickname();
                    }
                    applyMicUsers.add(new ZegoUser(String.valueOf(roomListdetail.getLowner()), anchorname + ""));
                    engine.sendCustomCommand(roomId, applyMicMsg, applyMicUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err == 0) {
                                //发送申请上麦成功
                                micAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(KtvRoomDetailActivity.this, "申请上麦失败" + err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case 7:
                    Toast.makeText(KtvRoomDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Opens the pending mic-request popup. Nothing is shown while
                // liveMicrophoneRowList is null.
                case 8:

                    if (liveMicrophoneRowList != null) {
                        View tackMicView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.room_detail_tackmiclist_view, null);
                        TextView tackNumber = tackMicView.findViewById(R.id.tacknumber);
                        tackNumber.setText("(" + liveMicrophoneRowList.size() + ")");

                        RecyclerView tack_list_area_recyclerView = tackMicView.findViewById(R.id.tack_list_area_recyclerView);
                        tackMicAdapter = new tackMicAdapter(KtvRoomDetailActivity.this, liveMicrophoneRowList);
                        tackMicAdapter.setTackMicOprInterface(KtvRoomDetailActivity.this);
                        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(KtvRoomDetailActivity.this);
                        tack_list_area_recyclerView.setLayoutManager(linearLayoutManagers);
                        linearLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
                        tack_list_area_recyclerView.setAdapter(tackMicAdapter);
                        DefaultItemAnimator defaultItemAnimator1 = new DefaultItemAnimator();
                        tack_list_area_recyclerView.setItemAnimator(defaultItemAnimator1);


                        // The fourth argument makes the popup focusable, so back and outside
                        // touches reach it.
                        tackPopWindow = new PopupWindow(tackMicView,
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        View rootView = LayoutInflater.from(KtvRoomDetailActivity.this).
                                inflate(R.layout.ktv_activity_room_detail, null);
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        windowManager.getDefaultDisplay().getHeight();
                        // The popup spans the full display width.
                        double width = windowManager.getDefaultDisplay().getWidth();
                        tackPopWindow.setWidth(new Double(width).intValue());

                        // A background drawable is set; on older Android releases a PopupWindow
                        // only dismisses on an outside touch when it has one.
                        tackPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                        // Dims the activity to half opacity while the popup shows; onDismiss
                        // restores it to 1.
                        backgroundAlpha(KtvRoomDetailActivity.this, 0.5f);
                        tackPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

                        tackPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//窗口关闭事件
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(KtvRoomDetailActivity.this, 1f);
                                isOpenChooseMusicPop = false;
                            }
                        });

                    }
                    break;
                // Approving a request. The row at arg1 is removed before the command is sent, and
                // the popup closes once no requests remain. The approval goes only to the ZegoUser
                // in msg.obj.
                case 9:
                    // 同意上麦
                    String manageMyMicMsg = "同意上麦yf" + "|" + DemoHelper.getInstance().getCurrentUserAvatar();
                    final int rowindex = msg.arg1;
                    if (liveMicrophoneRowList != null) {
                        liveMicrophoneRowList.remove(rowindex);
                        if (tackMicAdapter != null) {
                            tackMicAdapter.notifyDataSetChanged();
                        }
                        if (liveMicrophoneRowList == null || liveMicrophoneRowList.size() == 0) {
                            tackPopWindow.dismiss();
                        }

                    }
                    ZegoUser zegoUser = (ZegoUser) msg.obj;
                    ArrayList<ZegoUser> manageMyMicUsers = new ArrayList<>();
                    manageMyMicUsers.add(zegoUser);
                    engine.sendCustomCommand(roomId, manageMyMicMsg, manageMyMicUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err != 0) {
                                Toast.makeText(KtvRoomDetailActivity.this, "同意上麦发送失败" + err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                // Shows at most three audience avatars. Filling slot 0 first hides slots 1 and 2,
                // so a shorter list leaves no stale pictures; with one audience member only oneimg
                // stays visible. With a null or empty list the views keep what they showed before.
                case 10:
                    //刷新观众头像
                    if(roomListdetailtimner != null&&roomListdetailtimner.getAudienceList() != null && roomListdetailtimner.getAudienceList().size() > 0){
                        for (int i = 0; i < roomListdetailtimner.getAudienceList().size(); i++) {
                            if (i > 2) {
                                break;
                            }
                            if (i == 0) {
                                oneimg.setVisibility(View.VISIBLE);
                                Glide.with(KtvRoomDetailActivity.this).load(roomListdetailtimner.getAudienceList().get(i).getBheaderimg()).into(oneimg);
                                twoimg.setVisibility(View.GONE);
                                threeimg.setVisibility(View.GONE);
                            }
                            if (i == 1) {
                                Glide.with(KtvRoomDetailActivity.this).load(roomListdetailtimner.getAudienceList().get(i).getBheaderimg()).into(twoimg);
                                twoimg.setVisibility(View.VISIBLE);
                            }
                            if (i == 2) {
                                Glide.with(KtvRoomDetailActivity.this).load(roomListdetailtimner.getAudienceList().get(i).getBheaderimg()).into(threeimg);
                                threeimg.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    break;
                // Opens the song chooser only when songs exist. musicServerList must be non-null
                // here.
                case 11:
                    if(musicServerList.size()>0){
                        popChooseMusic();
                    }
                    break;
                // A song was added. When the queue holds exactly one song, nothing else is
                // playing, so it starts now, and its singer gets the media controls.
                case 12:

                    if (livePlaylistList != null && livePlaylistList.size() == 1) {
                        if (livePlaylistList.get(0).getPuser() == DemoDBManager.getInstance().getUserLocal().getId()) {
                            media_control.setVisibility(View.VISIBLE);
                            isOwnerPlaying = true;
                        }
                        String local_music = livePlaylistList.get(0).getLocalMusic();
                        String local_accompany = livePlaylistList.get(0).getLocalAccompany();
                        LoadPlayMusic(local_music, local_accompany);
                    }
                    chooseMusicListAdapter.notifyDataSetChanged();
                    //发消息通知房间内所有人刷新队列
                    ArrayList<ZegoUser> upMsgUsers = new ArrayList<>();
                    upMsgUsers.add(null);

                    // Tells everyone in the room to reload the queue.
                    final String updateplayList = "传递点歌后通知放假用户刷新已点歌曲列表yf";
                    engine.sendCustomCommand(roomId, updateplayList, upMsgUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err != 0) {
                                Toast.makeText(KtvRoomDetailActivity.this, "发送歌曲信息失败" + err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    if (livePlaylistList != null) {
                        yidian.setText("已点" + livePlaylistList.size());
                    }
                    // chooseMusicFlag is one-shot: it is cleared before the broadcast, so each
                    // song choice announces at most once.
                    if (chooseMusicFlag) {
                        chooseMusicFlag = false;
                        final String broadCastmsg = "点了《" + choosMmusicName + "》";
                        engine.sendBroadcastMessage(roomId, broadCastmsg, new IZegoIMSendBroadcastMessageCallback() {
                            @Override
                            public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                                if (errorCode == 0) {
                                    Log.i("RoomDetailActivity==>", "send broadcast message success");
                                    // The announcement is also appended to the local chat list.
                                    MessageDetail messageDetail = new MessageDetail();
                                    messageDetail.setHeadImgUrl(DemoHelper.getInstance().getCurrentUserAvatar());
                                    messageDetail.setUname(userName);
                                    messageDetail.setMessage(broadCastmsg);
                                    messageDetailList.add(messageDetail);
                                    if(adapter == null){
                                        adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
                                        message_listView.setAdapter(adapter);

                                    }else{
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Scrolls the chat to the newest line.
                                    message_listView.setSelection(adapter.getCount() - 1);
                                } else {
                                    Toast.makeText(KtvRoomDetailActivity.this, "发送点歌消息失败" + errorCode, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                // Song change. Without isChange the queue is fetched again instead. Otherwise the
                // head is removed and the new head is shown in the countdown overlay.
                case 13:
                    if (isChange) {
                        isChange = false;
                        //切歌
                        //1、播放列表删除一首歌
                        livePlaylistList.remove(0);
                        // With the queue now empty, the timer is stopped and the method returns.
                        // No countdown starts and no command is sent.
                        if(livePlaylistList.size() == 0){
                            if (mCunstomTimeTimer != null) {
                                mCunstomTimeTimer.cancel();
                                mCunstomTimeTimer = null;
                            }
                            lrc_lauzy.setEmptyContent("没有更多歌曲了");
                            Toast.makeText(KtvRoomDetailActivity.this, "切歌失败，没有更多歌曲了，请点歌", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        lrc_lauzy.setEmptyContent("没有歌词");
                        lrc_lauzy.setVisibility(View.GONE);
                        controllay.setVisibility(View.GONE);
                        daojishi.setVisibility(View.VISIBLE);
                        String daojishimusicnamestr = livePlaylistList.get(0).getMusicData().getMname();
                        daojishimusicname.setText(daojishimusicnamestr);
                        String nextheadimg = livePlaylistList.get(0).getUser().getBheaderimg();
                        Glide.with(KtvRoomDetailActivity.this).load(nextheadimg).into(next_voice_head_img);

                        String daojishiuser = livePlaylistList.get(0).getUser().getBnickname();
                        if(StringUtils.isEmpty(daojishiuser)){
                            daojishiuser = livePlaylistList.get(0).getUser().getBname();
                        }
                        nextName.setText(daojishiuser);
                        // A new Timer is made on each change; case 14 cancels it.
                        changeMusicTimer = new Timer();
                        //启动
                        changeMusicTimerTask = new changeMusicTimeTask();
                        // The delay of 0 shows the first value at once. With daojishiTime 5 and a
                        // 1000 ms period, the display counts 5 down to 0, and flushMusicListServer
                        // first runs about 5 s after the start.
                        changeMusicTimer.scheduleAtFixedRate(changeMusicTimerTask, 0, mTimeTimerDuration); // 立即开始，每隔mTimeTimerDuration毫秒执行一次
                        // Fields: tag, next song name, singer avatar, singer display name.
                        String changemusicContent = "传递切歌倒计时yf" + "|" + daojishimusicnamestr + "|" + nextheadimg+"|" + daojishiuser;
                        ArrayList<ZegoUser> nextusers = new ArrayList<>();
                        nextusers.add(null);
                        engine.sendCustomCommand(roomId, changemusicContent, nextusers, new IZegoIMSendCustomCommandCallback() {
                            @Override
                            public void onIMSendCustomCommandResult(int err) {
                                if (err != 0) {
                                    Toast.makeText(KtvRoomDetailActivity.this, "发送歌曲信息失败" + err, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        fetachMusicList();
                    }
                    break;
                // Starts the head of the queue. The singer gets the controls, plays the song and
                // publishes unmuted; if the singer is not on a mic, a mic is taken first. Everyone
                // else is muted and stops publishing. The owner keeps the panel but loses the
                // playback buttons.
                case 14:
                    if (livePlaylistList.size() > 0) {
                        String local_music = livePlaylistList.get(0).getLocalMusic();
                        String local_accompany = livePlaylistList.get(0).getLocalAccompany();

                        //判断自己是不是该歌曲演唱者，是演唱者播放音乐
                        if (livePlaylistList.get(0).getPuser() == DemoDBManager.getInstance().getUserLocal().getId()) {
                            media_control.setVisibility(View.VISIBLE);
                            close_muisc.setVisibility(View.VISIBLE);
                            yuanchang_muisc.setVisibility(View.VISIBLE);
                            play_music.setVisibility(View.VISIBLE);
                            isOwnerPlaying = true;
                            LoadPlayMusic(local_music, local_accompany);
                            if (!isMic) {
                                takeMic(100, streamId);
                                pushStream(streamId);
                            } else {
                                pushStream(streamId);
                                if (engine.isMicrophoneMuted()) {
                                    engine.muteMicrophone(false);
                                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_icon));
                                } else {
                                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_icon));
                                }
                            }

                        } else {
                            //不是该用户演唱声音静音
                            engine.muteMicrophone(true);
                            inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                            isOwnerPlaying = false;
                            if (isMic) {
                                engine.stopPublishingStream();
                            }
                            if (!isOwner) {
                                media_control.setVisibility(View.GONE);
                            }
                            if (isOwner) {
                                close_muisc.setVisibility(View.GONE);
                                yuanchang_muisc.setVisibility(View.GONE);
                                play_music.setVisibility(View.GONE);
                            }

                        }
                    }
                    // Switches the screen back from the countdown overlay to the lyrics and
                    // controls.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //更新UI
                            lrc_lauzy.setVisibility(View.VISIBLE);
                            controllay.setVisibility(View.VISIBLE);
                            daojishi.setVisibility(View.GONE);
                        }
                    });
                    // changeMusicTimer must already exist here, which needs a case 13 run first.
                    // daojishiTime goes back to 5 so the next countdown starts from 5.
                    changeMusicTimer.cancel();
                    daojishiTime = 5;

                    break;
                // The heartbeat is removed before finishing, so it does not run after the screen
                // closes.
                case 15:
                    mHandler.removeCallbacks(heartBeatRunnable);
                    finishApp();
                    break;
                // Dissolving the room. The heartbeat is removed and the app finishes whether or
                // not the command was accepted.
                case 16:
                    //解散房间
                    ArrayList<ZegoUser> closeroomUsers = new ArrayList<>();
                    closeroomUsers.add(null);
                    String jiesan = "解散房间yf";
                    engine.sendCustomCommand(roomId, jiesan, closeroomUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err == 0) {
                                mHandler.removeCallbacks(heartBeatRunnable);
                                finishApp();
                            } else {
                                mHandler.removeCallbacks(heartBeatRunnable);
                                Toast.makeText(KtvRoomDetailActivity.this, "解散房间失败，强制退出" + err, Toast.LENGTH_SHORT).show();

                                finishApp();
                            }
                        }
                    });
                    break;
                // Owner toggles mute for slot arg1. The toggle follows the slot's current isMuted
                // flag, so an already-muted slot gets unmuted. indexm must be below data.size().
                case 17:
                    isMic = false;
                    //房主强制静音或解除静音
                    int indexm = msg.arg1;
                    final String userdown = "强制yf静音" + "|" + indexm + "|"
                            + DemoHelper.getInstance().getCurrentUsernName() + "|"
                            + DemoHelper.getInstance().getCurrentUserAvatar();
                    ArrayList<ZegoUser> downMsgUsers = new ArrayList<>();
                    downMsgUsers.add(null);
                    engine.sendCustomCommand(roomId, userdown, downMsgUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err == 0) {
                                Customentity customentity = data.get(indexm);
                                if(customentity.getIsmuted()){
                                    customentity.setIsmuted(false);
                                    engine.muteMicrophone(false);
                                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_icon));
                                    Toast.makeText(KtvRoomDetailActivity.this, "您已被房主解除静音。", Toast.LENGTH_SHORT).show();
                                }else {
                                    engine.muteMicrophone(true);
                                    customentity.setIsmuted(true);
                                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                                    Toast.makeText(KtvRoomDetailActivity.this, "您已被房主静音。", Toast.LENGTH_SHORT).show();
                                }
                                data.set(indexm, customentity);

                                micAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(KtvRoomDetailActivity.this, "上麦失败" + err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    micAdapter.notifyDataSetChanged();

                    break;
                // If the user still holds a mic in a previous room, that room is left first and
                // isRelogin records it. Otherwise the user logs in here directly with the local id
                // and name.
                case 18:
                    if( roomListdetail.getPreviousRoom() != null && roomListdetail.getPreviousMic()>0){
                        engine.logoutRoom(String.valueOf(roomListdetail.getPreviousRoom()));
                        isRelogin = true;
                    }else {
                        final ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), userName);
                        roomId = String.valueOf(roomListdetail.getId());
                        loginRoom(roomId, user);
                    }


                    break;
            }

        }

    }

}
