package com.yf.nn.live.ktv;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.lauzy.freedom.library.Lrc;
import com.opensource.svgaplayer.SVGAImageView;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.entity.Customentity;
import com.yf.nn.live.TextChatFragment;
import com.yf.nn.live.WatchRankListActivity;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.data.MusicSceneData;
import com.yf.nn.live.ktv.search.LrcHelperUtil;
import com.yf.nn.live.liverewardgift.LPAnimationManager;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.FileUtils;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.RoundImageView;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.EaseChatInputMenu;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.entity.ZegoReverbParam;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * KTV room screen. It handles seat, song-choice and dialog callbacks from its adapters and
 * fragments and drives a Zego engine and media player.
 */
public class KtvRoomDetailActivity extends BaseActivity implements
        KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface, ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {
    //声明view的属性
    private EaseChatInputMenu inputMenu;
    private KtvMicAdapter micAdapter;
    private tackMicAdapter tackMicAdapter;
    private RecyclerView micatrea;
    private ListView message_listView;
    /**
     * This is the backing list for the seat strip, with seats in server order followed by one
     * placeholder.
     */
    private List<Customentity> data = new ArrayList<>();
    private TextChatFragment textChatFragment;
    private TextView room_showid;
    private TextView room_name;
    private TextView broadcast;//消息触发
    private TextView watch_list;
    private TextView apply_down_mic, apply_up_mic, linenum;//上麦下麦，麦位
    private LinearLayout controllay;//房间控制ui 切歌等监听
    private TextView music_Time_timmer;//播放定时器
    private LinearLayout set_room;
    private LinearLayout gift_pop;

    SharedPreferencesUtil shared;
    private String roomId;

    private String userId;
    private String userName;

    //判断当前是不是房主
    private Boolean isOwner;
    private ZegoExpressEngine engine;
    private ZegoMediaPlayer mMediaplayer;
    /**
     * This stays "0" until onCreate replaces it with the intent's stream id or a timestamp id.
     */
    private String streamId = "0";
    private String customStreamId = "0";
    private SVGAImageView animimage;
    private SVGAImageView svgaImageView;

    private TextView gift_pop_num;//礼物数量

    private LinearLayout media_control;

    private Timer mTimer;
    private Timer mTimeTimer;
    private Timer mCunstomTimeTimer;
    private Timer fCunstomTimeTimer;
    private RoomHandler roomHandler = new RoomHandler();
    private TextView apply_tack_mic;
    private LiveRoomDetails roomListdetail;
    private Boolean isMic;

    private int currentMicIndex;

    private int preMicIndex;//上次麦序index

    //播放控制区
    private RelativeLayout daojishi;
    private TextView secondtime;
    private TextView daojishimusicname;
    private RoundImageView next_voice_head_img;
    private TextView nextName;
    private com.lauzy.freedom.library.LrcView lrc_lauzy;
    private TextView close_muisc;
    private TextView yuanchang_muisc;
    private TextView play_music;
    private TextView next_music;
    private TextView choose_music;
    private ProgressBar aProgressBar;

    private long currentResourceTotalDuration;
    private String currentMusicLrcPath;
    private String preMusicLrcPath;
    private Boolean ispause;
    private Boolean isCreateLrc;
    private Boolean reconnection;

    private Handler mHandler;
    private Runnable heartBeatRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_activity_room_detail);
        //获取当前用户id
        userId = DemoDBManager.getInstance().getUserLocal() != null ? String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()) : "";
        // 获取用户名
        userName = DemoHelper.getInstance().getCurrentUserNickName();
        if (StringUtils.isEmpty(userName)){
            userName = DemoHelper.getInstance().getCurrentUsernName();
        }


        //ui控件
        gift_pop_num = findViewById(R.id.gift_pop_num);
        animimage = findViewById(R.id.animimage);
        apply_up_mic = (TextView) findViewById(R.id.apply_up_mic);
        apply_down_mic = findViewById(R.id.apply_down_mic);
        micatrea = (RecyclerView) findViewById(R.id.mic_area);
        linenum = findViewById(R.id.linenum);
        room_showid = findViewById(R.id.room_showid);
        room_name = findViewById(R.id.room_name);
        apply_tack_mic = findViewById(R.id.apply_tack_mic);
        music_Time_timmer = findViewById(R.id.music_Time_timmer);


        set_room = findViewById(R.id.set_room);
        broadcast = findViewById(R.id.broadcast);
        broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popNotice();
            }
        });

        watch_list = findViewById(R.id.safe);
        watch_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(KtvRoomDetailActivity.this, WatchRankListActivity.class));
            }
        });




        Intent pre_intent = getIntent();
        final String roomdetail = pre_intent.getStringExtra("roomListdetail");
        roomListdetail = new Gson().fromJson(roomdetail, LiveRoomDetails.class);//转bean




        LiveRoomDetails roomdetailnew = new Gson().fromJson(pre_intent.getStringExtra("roomdetal"), LiveRoomDetails.class);



        createZegoExpressEngine();

        shared = new SharedPreferencesUtil(this, "micinfo");

        // The scene preset is applied before the crack (voice) preset. Both names come from the
        // "micinfo" preferences, with "无" and "原声" as the defaults. Swapping the order changes
        // which preset's settings the engine holds last.
        MusicSceneData.setSceneMap(engine,shared.getString("ktv_prescencestr", "无"),shared);
        MusicSceneData.setSceneMap(engine,shared.getString("ktv_precrackstr", "原声"),shared);
        ZegoVoiceChangerParam param = new ZegoVoiceChangerParam();
        param.pitch = shared.getFloat("ktv_tone", 0);

        engine.setVoiceChangerParam(param);
        // The pitch saved in "ktv_tone" is applied once and then reset to 0, so a tone carries
        // into the next room entry only. Any later entry starts at 0 unless the value is saved
        // again.
        shared.putFloat("ktv_tone",0f);




        // Reverb is applied only when a scene other than "无" is stored. The defaults (roomSize 0,
        // dryWetRatio 1, damping 0, reverberance 0) apply to any key that was never saved.
        if (!shared.getString("ktv_prescencestr", "无").equals("无")) {

            ZegoReverbParam reverbParam1 = new ZegoReverbParam();
            reverbParam1.roomSize = shared.getFloat("ktv_hunxiang_roomsize", 0);
            reverbParam1.dryWetRatio = shared.getFloat("ktv_hunxiang_drywetratio", 1);
            reverbParam1.damping = shared.getFloat("ktv_hunxiang_damping", 0);
            reverbParam1.reverberance = shared.getFloat("ktv_hunxiang_reverberance", 0);
            engine.setReverbParam(reverbParam1);
        }

        message_listView = findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        //init礼物动画
        LPAnimationManager.init(this);
        gift_pop = (LinearLayout) findViewById(R.id.gift_pop);
        //添加内容容器
        LPAnimationManager.addGiftContainer(gift_pop);

        //获取时间
        final LocalDateTime localDateTime = LocalDateTime.now();

        //非房主进入房间
        if (StringUtils.isEmpty(pre_intent.getStringExtra("ownername"))&&roomListdetail.getLowner().intValue()!=DemoDBManager.getInstance().getUserLocal().getId()){

            // When the server reports a previous room and a mic index above 0, the engine leaves
            // that room, logs back into it, stops publishing, and then takes the user off the old
            // mic. Only the else branch sets roomId.
            if (roomListdetail.getPreviousRoom() != null&&roomListdetail.getPreviousMic()>0){
                //退上个房间
                engine.logoutRoom(String.valueOf(roomListdetail.getPreviousRoom()));
                ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()),userName);
                loginRoom(String.valueOf(roomListdetail.getPreviousRoom()), user);

                engine.stopPublishingStream();
                taakOutMic(roomListdetail.getPreviousMic(), roomListdetail.getPreviousRoom());
            }
            else {
                ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()),userName);
                roomId = String.valueOf(roomListdetail.getId());
                loginRoom(roomId, user);

            }
            shared.putBoolean("ismic", isMic);
            //房间号
            room_showid.setText("房间号：" + roomListdetail.getLshowid());
            //房间名称
            room_name.setText("【"+roomListdetail.getRoomTypeStr()+"】" + roomListdetail.getLname());

            // The stream id is "v" followed by epoch milliseconds, with the local time read as
            // UTC+8. The result has the form "v1700000000000".
            customStreamId = "v"+String.valueOf(localDateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli());
            //初始化所有麦位
            if (roomListdetail.getMicUtil()!=null){
                for (int i=0;i<roomListdetail.getMicUtil().size();i++){
                    // On this path a user who is already on a mic is still added to the seat list.
                    // Finding them only marks reconnection and swaps the up/down mic buttons.
                    if (DemoDBManager.getInstance().getUserLocal().getId()== roomListdetail.getMicUtil().get(i).getUser().getBid()){
                        reconnection = true;
                        apply_down_mic.setVisibility(View.VISIBLE);
                        apply_up_mic.setVisibility(View.GONE);
                    }
                    Customentity custom = new Customentity();
                    custom.setHeadImgUrl(roomListdetail.getMicUtil().get(i).getUser().getBheaderimg());
                    custom.setHeadFrameUrl(roomListdetail.getMicUtil().get(i).getUser().getBheadFrame());
                    custom.setUid(roomListdetail.getMicUtil().get(i).getUser().getBid());
                    custom.setSex(roomListdetail.getMicUtil().get(i).getUser().getBsex());
                    if (!StringUtils.isEmpty(roomListdetail.getMicUtil().get(i).getUser().getBnickname())){
                        custom.setUname(roomListdetail.getMicUtil().get(i).getUser().getBnickname());
                    }
                    else {
                        custom.setUname(roomListdetail.getMicUtil().get(i).getUser().getBname());

                    }

                    data.add(custom);
                }
            }


            // One placeholder seat "虚席以待" is always appended after the occupied seats, so data
            // holds the mic count plus one. With no MicUtil, it holds only the placeholder.
            Customentity custom = new Customentity();
            custom.setUname("虚席以待");
            data.add(custom);
            micatrea.setLayoutManager(new LinearLayoutManager(KtvRoomDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));

            micAdapter = new KtvMicAdapter(KtvRoomDetailActivity.this, data);
            micAdapter.setMicOprInterface(this);
            micatrea.setAdapter(micAdapter);
            textChatFragment = new TextChatFragment();

        }
        else{
            // A "roomdetal" extra, when present, replaces the details parsed from
            // "roomListdetail".
            if (roomdetailnew!=null){
                roomListdetail = roomdetailnew;
            }
            else {
                roomListdetail = roomListdetail;
            }

            // This is the same sequence of leaving the previous room and taking the user off the
            // old mic as for non-owners. Message 18 is sent only when there is no previous mic to
            // release.
            if (roomListdetail.getPreviousRoom() != null&&roomListdetail.getPreviousMic()>0){
                //退上个房间
                engine.logoutRoom(String.valueOf(roomListdetail.getPreviousRoom()));
                ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()),userName);
                loginRoom(String.valueOf(roomListdetail.getPreviousRoom()), user);

                engine.stopPublishingStream();
                taakOutMic(roomListdetail.getPreviousMic(), roomListdetail.getPreviousRoom());
            }
            else {
                roomHandler.sendEmptyMessage(18);
            }



            //房间号
            room_showid.setText("房间号：" + roomListdetail.getLshowid());
            //房间名称
            room_name.setText("【"+roomListdetail.getRoomTypeStr()+"】" + roomListdetail.getLname());
            roomId = String.valueOf(roomListdetail.getId());

            apply_up_mic.setVisibility(View.GONE);

            streamId = pre_intent.getStringExtra("streamid");
            // The timestamp id is used only when the caller passed no "streamid" extra.
            if (streamId==null){
                streamId = "v"+String.valueOf(localDateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli());
            }
            isMic = false;

            shared.putBoolean("ismic", isMic);

            //初始化所有麦位
            if (roomListdetail.getMicUtil()!=null){
                for (int i=0;i<roomListdetail.getMicUtil().size();i++){
                    // Unlike the other branch, the current user's own seat is skipped with
                    // continue. The owner therefore never appears among the listed seats.
                    if (DemoDBManager.getInstance().getUserLocal().getId()== roomListdetail.getMicUtil().get(i).getUser().getBid()){
                        reconnection = true;
                        apply_down_mic.setVisibility(View.VISIBLE);
                        apply_up_mic.setVisibility(View.GONE);
                        continue;
                    }
                    Customentity custom = new Customentity();
                    custom.setHeadImgUrl(roomListdetail.getMicUtil().get(i).getUser().getBheaderimg());
                    custom.setHeadFrameUrl(roomListdetail.getMicUtil().get(i).getUser().getBheadFrame());
                    custom.setUid(roomListdetail.getMicUtil().get(i).getUser().getBid());
                    custom.setSex(roomListdetail.getMicUtil().get(i).getUser().getBsex());
                    if (!StringUtils.isEmpty(roomListdetail.getMicUtil().get(i).getUser().getBnickname())){
                        custom.setUname(roomListdetail.getMicUtil().get(i).getUser().getBnickname());
                    }
                    else {
                        custom.setUname(roomListdetail.getMicUtil().get(i).getUser().getBname());

                    }

                    data.add(custom);
                }
            }
            // The same trailing placeholder rule applies here. The adapter below receives occupied
            // seats plus one empty slot.
            Customentity custom = new Customentity();
            custom.setUname("虚席以待");
            data.add(custom);
            String msgs = "上麦yf|" + "0" + "|" + userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar()
                    + "|" + preMicIndex+  "|" +DemoHelper.getInstance().getCurrentUserHeadFrame();;
            List<String> mssa = new ArrayList<>();
            mssa.add(null);

            micatrea.setLayoutManager(new LinearLayoutManager(KtvRoomDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));

            micAdapter = new KtvMicAdapter(KtvRoomDetailActivity.this, data);
            micAdapter.setMicOprInterface(this);
            micatrea.setAdapter(micAdapter);
            textChatFragment = new TextChatFragment();

            isMic = true;
            shared.putBoolean("ismic",isMic);
            isOwner = true;

        }



        // The room id is saved to "micinfo" for use outside this screen. On the non-owner path
        // that relogs into a previous room, roomId is not assigned before this line.
        shared.putString("roomId",roomId);

        //上麦
        apply_up_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTackMic();
            }
        });
        apply_down_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the mic at currentMicIndex as it stands at click time, not at setup time.
                takeoUTMic(currentMicIndex);
            }
        });
        // Both init calls run after the seat list and the owner flag are set. initPlayView reads
        // isOwner.
        initView();
        initPlayView();
        // The first heartbeat runs 10 s after entry. mHandler and heartBeatRunnable are not
        // assigned in onCreate, so they must be set by initView or initPlayView before this line.
        mHandler.postDelayed(heartBeatRunnable,10000);
    }

    private void initPlayView(){
        daojishi = findViewById(R.id.daojishi);
        controllay = findViewById(R.id.controllay);
        secondtime = findViewById(R.id.secondtime);
        daojishimusicname = findViewById(R.id.daojishimusicname);
        next_voice_head_img = findViewById(R.id.next_voice_head_img);
        nextName = findViewById(R.id.nextName);
        lrc_lauzy = (com.lauzy.freedom.library.LrcView) findViewById(R.id.lrc_lauzy);
        close_muisc = findViewById(R.id.close_muisc);
        close_muisc.setOnClickListener(this);

        yuanchang_muisc = findViewById(R.id.yuanchang_muisc);
        yuanchang_muisc.setOnClickListener(this);
        play_music = findViewById(R.id.play_music);
        play_music.setOnClickListener(this);
        next_music = findViewById(R.id.next_music);
        next_music.setOnClickListener(this);
        choose_music = findViewById(R.id.choose_music);
        //歌曲进度
        aProgressBar = (ProgressBar)findViewById(R.id.pb_cur_res_progress);
        aProgressBar.setProgress(0);
        media_control = findViewById(R.id.media_control);
        // Playback controls stay visible only for the owner.
        if (!isOwner){
            media_control.setVisibility(View.GONE);
        }
        svgaImageView = findViewById(R.id.animimage);
        // Icon sizing needs the text views found above, so it must stay after the findViewById
        // calls.
        setIconSize();
        initPlay();
    }

    private void viewLrc(){


        LrcRead lrcRead = new LrcRead();
        lrcRead.getFromAssets(FileUtils.getMediaVideoPath()+"/cache/梦然_少年.lrc");

        // The current lyric path becomes the previous one before parsing, so preMusicLrcPath
        // always names the file whose lyrics are on screen.
        preMusicLrcPath = currentMusicLrcPath;
        String rootPath = preMusicLrcPath;
        List<Lrc> lrcs = LrcHelperUtil.parseLrcFromFile(new File(rootPath));
        lrc_lauzy.setLrcData(lrcs);
    }

    /**
     * Cancels the lyric timer and the progress timers and nulls them, so a later start creates
     * fresh timers. Calling it again is harmless.
     */
    public void stopLrcPlay() {
        isCreateLrc = false;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //定时器 当前播放总进度
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
            // When not paused, the label resets to "00:00". When paused, it keeps the remaining
            // time of the current track.
            if (!ispause) {
                music_Time_timmer.setText("00:00");

            } else {
                //设置当前进度
                if (mMediaplayer != null) {

                    //当前播放了多少时长
                    long currentPo = mMediaplayer.getCurrentProgress();
                    //剩余时长
                    String secondtimes;
                    String miletimes;

                    // Remaining time is computed from total minus played milliseconds, and both
                    // divisions truncate. For example, total 245000 and played 60000 leave 185000
                    // ms, so second = 185 % 60 = 5 and mile = 185000 / 1000 / 60 = 3. The label
                    // reads "麦时: 03:05", and 185999 ms reads the same.
                    int second = Math.round((currentResourceTotalDuration - currentPo) / 1000) % 60;
                    int mile = new Long(currentResourceTotalDuration - currentPo).intValue() / 1000 / 60;
                    if (second < 10) {
                        //小于10的处理
                        secondtimes = "0" + second;
                    } else {
                        secondtimes = "" + second;
                    }
                    if (mile < 10) {
                        miletimes = "0" + mile;
                    } else {
                        miletimes = "" + mile + "";
                    }

                    music_Time_timmer.setText("麦时: " + miletimes + ":" + secondtimes);
                }
            }
        }
        if (mCunstomTimeTimer != null) {
            mCunstomTimeTimer.cancel();
            mCunstomTimeTimer = null;
            // The custom timer clears the label only when paused, which is the opposite of
            // mTimeTimer above.
            if (ispause) {
                music_Time_timmer.setText("00:00");
            }
        }

    }

    /**
     * Cancels only the first-play timer. It follows the same paused rule as the custom timer in
     * stopLrcPlay.
     */
    private void stopFisrtPlay() {

        if (fCunstomTimeTimer != null) {
            fCunstomTimeTimer.cancel();
            fCunstomTimeTimer = null;
            if (ispause) {
                music_Time_timmer.setText("00:00");
            }
        }
    }

    private void setIconSize() {
        Drawable drawable = getResources().getDrawable(R.drawable.ktv_media_close_icon);
        // All four icons are 15dp squares. setCompoundDrawables draws nothing without explicit
        // bounds, so setBounds must precede each call.
        int width = UiUtils.dp2px(15, this);
        drawable.setBounds(0, 0, width, width);
        close_muisc.setCompoundDrawables(null, drawable, null, null);

        Drawable drawableBan = getResources().getDrawable(R.drawable.ktv_media_ban_icon);
        drawableBan.setBounds(0, 0, width, width);
        yuanchang_muisc.setCompoundDrawables(null, drawableBan, null, null);

        Drawable drawableNext = getResources().getDrawable(R.drawable.ktv_media_next_icon);
        drawableNext.setBounds(0, 0, width, width);
        next_music.setCompoundDrawables(null, drawableNext, null, null);

        Drawable drawableChoose = getResources().getDrawable(R.drawable.ktv_media_diange_icon);
        drawableChoose.setBounds(0, 0, width, width);
        choose_music.setCompoundDrawables(null, drawableChoose, null, null);

    }



}
