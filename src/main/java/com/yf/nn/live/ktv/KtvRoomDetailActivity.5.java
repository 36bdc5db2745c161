package com.yf.nn.live.ktv;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.frame.search.AllSearchRoomSuggestActivity;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MessageAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.bean.MusicSceneBean;
import com.yf.nn.live.data.MusicSceneData;
import com.yf.nn.live.liverewardgift.AnimMessage;
import com.yf.nn.live.liverewardgift.LPAnimationManager;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.widgets.EaseChatInputMenu;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Ktv房间上的显示界面(已点列表、房间切歌歌词、以及房间公告、消息展示、用户管理)
 *
 */
public class KtvRoomDetailActivity extends BaseActivity  implements KtvMicAdapter.MicOprInterface,tackMicAdapter.TackMicOprInterface
        , KtvChooseMusicListAdapter.ChooseMusicInterface , ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface
        , ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface,MyChooseMusicListAdapter.MyChooseMusicInterface
        , YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {
    private PopupWindow micMangerPopWindow;
    private PopupWindow tackPopWindow;
    private ZegoExpressEngine engine;
    private ZegoMediaPlayer mMediaplayer;
    private ZegoMediaPlayer mMediaplayer2;
    private LiveRoomDetails roomListdetail;
    private String roomId;
    private List<MessageDetail> messageDetailList = new ArrayList<MessageDetail>();
    private tackMicAdapter tackMicAdapter;
    private MessageAdapter adapter;
    private EaseChatInputMenu inputMenu;
    private ListView message_listView;
    private TextView music_name;
    private ImageView oneimg;
    private ImageView twoimg;
    private ImageView threeimg;
    private Boolean isOwner;
    private Boolean isFirstEnterKtv;
    private Boolean isOpenChooseMusicPop;
    private String userName;
    private List<MusicSceneBean> musicSceneBeanList;
    private List<MusicSceneBean> musicSceneBeanList2;
    private Switch headphone;
    private ChooseMusic_Scene_Adapter chooseMusic_scene_adapter;
    private ChooseMusic_Crack_Adapter chooseMusic_scene_adapter2;
    private TextView tone_num;
    SharedPreferencesUtil shared;
    private LinearLayout set_room;
    private TextView apply_tack_mic;
    private TextView choose_detail_button;


    /**
     * apply_tack_mic, message_listView, inputMenu, set_room, roomListdetail, engine, shared and
     * both scene lists are used here without being assigned, so they must be set before this runs.
     */
    private void initView(){
        fetachChoosedMusicListServer();
        choose_detail_button = (TextView) findViewById(R.id.choose_detail_button);
        choose_detail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the fetch starts, so it is already true when the fetch
                // runs.
                isFirstEnterKtv = true;
                fetachChoosedMusicListServer();
            }
        });
        music_name = (TextView) findViewById(R.id.music_name);
        oneimg = (ImageView) findViewById(R.id.oneimg);
        twoimg = (ImageView) findViewById(R.id.twoimg);
        threeimg = (ImageView) findViewById(R.id.threeimg);

        apply_tack_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tackMicList();
            }
        });
        // The room description is added as the first entry of the message list, under the name 公告,
        // before any chat arrives.
        MessageDetail msg = new MessageDetail();
        msg.setHeadImgUrl("");
        msg.setUname("公告");
        msg.setMessage(roomListdetail.getLdescribe());
        messageDetailList.add(msg);
        if(adapter == null){
            adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
            message_listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        //关闭更多
        if(inputMenu != null){
            inputMenu.btn_more.setVisibility(View.GONE);
        }
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(final String content) {
                // Only an exactly empty string is skipped; whitespace is still broadcast.
                if(!content.equals("")) {
                    engine.sendBroadcastMessage(roomId, content, new IZegoIMSendBroadcastMessageCallback() {
                        @Override
                        public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                            // The message is added to the local list only when the broadcast
                            // succeeds. A failed send leaves the list unchanged and shows the
                            // error code.
                            if (errorCode == 0) {
                                Log.i("RoomDetailActivity==>", "send broadcast message success");
                                MessageDetail msg = new MessageDetail();
                                msg.setHeadImgUrl(DemoHelper.getInstance().getCurrentUserAvatar());
                                msg.setUname(userName);
                                msg.setMessage(content);
                                messageDetailList.add(msg);
                                if(adapter == null){
                                    adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
                                    message_listView.setAdapter(adapter);
                                }else {
                                    adapter.notifyDataSetChanged();
                                }
                                // The list has at least the notice and the new message here, so
                                // the last index is never negative.
                                message_listView.setSelection(adapter.getCount() - 1);
                            } else {
                                Toast.makeText(KtvRoomDetailActivity.this,"发送消息失败"+errorCode,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            @Override
            public void onHeartClicked(View v) {
                // The gift payload is five fields joined with "|": name, avatar, gift, count,
                // recipient. A receiver must split them in this order, and a "|" inside a field
                // adds an extra field.
                String customContent = userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar() + "|" + "火箭" + "|" + 10 + "|" + "小猫咪";
                //这里传null 就会广播
                ArrayList<ZegoUser> toUserList = new ArrayList<>();
                // The list is not null; it holds a single null entry.
                toUserList.add(null);
                engine.sendCustomCommand(roomId, customContent, toUserList, new IZegoIMSendCustomCommandCallback() {
                    @Override
                    public void onIMSendCustomCommandResult(int errorCode) {
                        if(errorCode == 0){
                            // The gift animation runs only after the command is accepted. On
                            // failure only the error code is shown.
                            LPAnimationManager.addAnimalMessage(new AnimMessage(userName, "", 10, "火箭", "小猫咪 "));
                        }else {
                            Toast.makeText(KtvRoomDetailActivity.this,"发送礼物失败"+errorCode,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            @Override
            public void onGiftClicked(View v) {
                popGiftContent();
            }
            @Override
            public void onEditTextClicked() {
            }
            @Override
            public void onMicrophoneMuted() {
                // This toggles the mute state. The icon shows the state after the toggle, the open
                // mic when unmuted and the crossed mic when muted.
                if(engine.isMicrophoneMuted()){
                    engine.muteMicrophone(false);
                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_icon));
                }else {
                    engine.muteMicrophone(true);
                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                }
            }
            @Override
            public void onSetMusicAdjust() {
                // Any open adjust popup is closed first, so only one is showing at a time.
                if(tackPopWindow != null){
                    tackPopWindow.dismiss();
                    tackPopWindow = null;
                }
                // The scene lists are filled once, on first use. They must be non-null lists
                // before this point.
                if(musicSceneBeanList.size() == 0){
                    musicSceneBeanList = new MusicSceneData().MusicSceneData(KtvRoomDetailActivity.this);
                }
                if(musicSceneBeanList2.size() == 0){
                    musicSceneBeanList2 = new MusicSceneData().MusicSceneData2(KtvRoomDetailActivity.this);
                }
                View mic_manger;
                mic_manger = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.ktv_setadjust_music_pop, null);
                SeekBar seekbar = (SeekBar) mic_manger.findViewById(R.id.rensheng_seebar);
                //获取储存的值
                seekbar.setProgress(new Long(shared.getUserVolume("user_volume")).intValue());
                //seekBar滑动事件
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        // Only user drags are saved and applied. The stored value is set before
                        // this listener is attached, so it does not fire here.
                        if(fromUser){
                            Long progress_long = (long)progress;
                            shared.putUserVolume("user_volume",new Long(progress_long).intValue());
                            // The slider drives whichever player currently has a volume above
                            // zero. Once the first player sits at 0, every later change goes to
                            // the second player, including a drag back up.
                            if(mMediaplayer.getVolume() > 0 ){
                                mMediaplayer.setVolume(new Long(progress_long).intValue());
                            }else{
                                mMediaplayer2.setVolume(new Long(progress_long).intValue());
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                // Both tone buttons share this one param object, and each click overwrites its
                // pitch before passing it to the engine.
                ZegoVoiceChangerParam pitch = new ZegoVoiceChangerParam();

                //tone(音调)
                tone_num = (TextView) mic_manger.findViewById(R.id.tone_num);
                //获取储存的值
                tone_num.setText(""+Math.round(shared.getFloat("ktv_tone",0f)));
                //tone(音调)=====减号
                ImageView tone_down = (ImageView) mic_manger.findViewById(R.id.tone_down);
                tone_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored tone is a float that is rounded and then stepped by one,
                        // clamped to -8..8. A stored 3.0 gives 2, and a stored -8.0 stays -8.
                        int tone = Math.round(shared.getFloat("ktv_tone",0f)) - 1;
                        // 最小值
                        if(tone < -8){
                            tone = -8;
                        }
                        //取消当前选中的音效
                        int cur_tone = shared.getInt("preCrack");
                        musicSceneBeanList.get(cur_tone).setSceneImg(0);
                        MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(cur_tone).getSceneTExt(),shared);
                        // The first scene entry is shown as selected only while the tone is
                        // exactly 0. Any other tone clears it.
                        if(tone == 0){
                            musicSceneBeanList.get(0).setSceneImg(R.drawable.setadjust_music_true);
                            MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(0).getSceneTExt(),shared);
                        }else{
                            musicSceneBeanList.get(0).setSceneImg(0);
                            MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(0).getSceneTExt(),shared);
                        }
                        // chooseMusic_scene_adapter is created further down, before the popup is
                        // shown, so it exists by the time either tone button can be clicked.
                        chooseMusic_scene_adapter.notifyDataSetChanged();

                        // The new tone is saved before it is applied. The next click starts from
                        // this value, not from the engine.
                        shared.putFloat("ktv_tone",new Float(tone).floatValue());
                        tone_num.setText(""+tone);
                        pitch.pitch = new Float(tone).floatValue();
                        engine.setVoiceChangerParam(pitch);
                    }
                });
                //tone(音调)=====加号
                ImageView tone_up = (ImageView) mic_manger.findViewById(R.id.tone_up);
                tone_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same steps as the minus button with the upper bound 8. A stored 8.0
                        // stays 8.
                        int tone = Math.round(shared.getFloat("ktv_tone",0f)) + 1;
                        // 最大值
                        if(tone > 8){
                            tone = 8;
                        }
                        //取消当前选中的音效
                        int cur_tone = shared.getInt("preCrack");
                        musicSceneBeanList.get(cur_tone).setSceneImg(0);
                        MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(cur_tone).getSceneTExt(),shared);

                        if(tone == 0){
                            musicSceneBeanList.get(0).setSceneImg(R.drawable.setadjust_music_true);
                            MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(0).getSceneTExt(),shared);
                        }else{
                            musicSceneBeanList.get(0).setSceneImg(0);
                            MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(0).getSceneTExt(),shared);
                        }
                        chooseMusic_scene_adapter.notifyDataSetChanged();

                        shared.putFloat("ktv_tone",new Float(tone).floatValue());
                        tone_num.setText(""+tone);
                        pitch.pitch = new Float(tone).floatValue();
                        engine.setVoiceChangerParam(pitch);
                    }
                });
                //================耳返开关注册广播==================
                HeadsetReceiver headsetReceiver = new HeadsetReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                getApplication().registerReceiver(headsetReceiver, filter);

                //============耳机开关============
                headphone = (Switch) mic_manger.findViewById(R.id.headphone);
                headphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Monitoring follows the switch only while "isheadphone" is true.
                        // Otherwise the switch is forced back off.
                        boolean isheadphone = shared.getBoolean("isheadphone",false);
                        if(isheadphone){
                            if(isChecked){
                                engine.enableHeadphoneMonitor(true);
                            }else{
                                engine.enableHeadphoneMonitor(false);
                            }
                        }else{
                            if(isChecked){
                                Toast.makeText(KtvRoomDetailActivity.this,"请先插入耳机",Toast.LENGTH_SHORT).show();
                            }
                            // Unchecking fires this listener again with isChecked false. That pass
                            // shows no toast, and since the switch is already off the state does
                            // not change, so it stops there.
                            headphone.setChecked(false);
                        }
                    }
                });
                TextView edit_hunxiang = (TextView) mic_manger.findViewById(R.id.edit_hunxiang);
                edit_hunxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popSetHunxiang();
                    }
                });
                RecyclerView mic_list_RecyclerView = (RecyclerView) mic_manger.findViewById(R.id.music_adjust_area);
                // With a tone of 0, the saved preCrack effect is marked selected and reapplied.
                // With any other tone, no entry in this list is marked here.
                int tone_nnn = Math.round(shared.getFloat("ktv_tone",0f));
                if(tone_nnn == 0){
                    int cur_tone = shared.getInt("preCrack");
                    musicSceneBeanList.get(cur_tone).setSceneImg(R.drawable.setadjust_music_true);
                    MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(cur_tone).getSceneTExt(),shared);
                }
                chooseMusic_scene_adapter = new ChooseMusic_Scene_Adapter(KtvRoomDetailActivity.this,musicSceneBeanList,engine,shared);
                chooseMusic_scene_adapter.chooseMusicSceneInterface(KtvRoomDetailActivity.this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(KtvRoomDetailActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mic_list_RecyclerView.setLayoutManager(mLayoutManager);
                mic_list_RecyclerView.setAdapter(chooseMusic_scene_adapter);
                mic_list_RecyclerView.setItemAnimator(new DefaultItemAnimator());

                // preScence must be a valid index into musicSceneBeanList2. That entry is always
                // marked selected when the popup opens.
                int cur_tone = shared.getInt("preScence");
                musicSceneBeanList2.get(cur_tone).setSceneImg(R.drawable.setadjust_music_true);
                MusicSceneData.setSceneMap(engine,musicSceneBeanList2.get(cur_tone).getSceneTExt(),shared);

                RecyclerView mic_list_RecyclerView2 = (RecyclerView) mic_manger.findViewById(R.id.music_adjust_area2);
                chooseMusic_scene_adapter2 = new ChooseMusic_Crack_Adapter(KtvRoomDetailActivity.this,musicSceneBeanList2,engine,shared);
                chooseMusic_scene_adapter2.chooseMusicCrackInterface(KtvRoomDetailActivity.this);
                LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(KtvRoomDetailActivity.this);
                mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                mic_list_RecyclerView2.setLayoutManager(mLayoutManager2);
                mic_list_RecyclerView2.setAdapter(chooseMusic_scene_adapter2);
                mic_list_RecyclerView2.setItemAnimator(new DefaultItemAnimator());

                // A focusable popup receives key and touch input ahead of the activity.
                tackPopWindow = new PopupWindow(mic_manger, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                //显示的布局，还可以通过设置一个View
                View rootView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.ktv_activity_room_detail, null);
                //获取屏幕宽高
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                int height_S = wm.getDefaultDisplay().getHeight();
                int width_S = wm.getDefaultDisplay().getWidth();

                // The popup is stretched to the full screen width and pinned to the bottom.
                double v = (double)width_S;
                tackPopWindow.setWidth((new Double(v).intValue()));
                //设置背景透明度和点击外部消失
                tackPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                // The activity is dimmed to half while the popup shows, and the dismiss listener
                // restores full alpha.
                backgroundAlpha(KtvRoomDetailActivity.this,0.5f);
                tackPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

                tackPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(KtvRoomDetailActivity.this,1f);
                    }
                });
            }
            @Override
            public void onSetMore() {

                Intent intent = new Intent(KtvRoomDetailActivity.this,AllSearchRoomSuggestActivity.class);
                startActivity(intent);
            }
        });

        set_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View mic_manger;
                mic_manger = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.manger_more_pop, null);
                micMangerPopWindow = new PopupWindow(mic_manger, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                TextView logout_room = (TextView) mic_manger.findViewById(R.id.logout_room);
                logout_room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishApp();
                    }
                });
                TextView choose_cancel = (TextView) mic_manger.findViewById(R.id.choose_cancel);
                //如果不是房主的话 去除解散房间按钮
                if(!isOwner){
                    choose_cancel.setVisibility(View.GONE);
                }else{
                    choose_cancel.setVisibility(View.VISIBLE);
                    choose_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dissolve();
                        }
                    });
                }

                //获取屏幕宽高
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                int height_S = wm.getDefaultDisplay().getHeight();
                int width_S = wm.getDefaultDisplay().getWidth();

                //设置背景透明度和点击外部消失
                micMangerPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                backgroundAlpha(KtvRoomDetailActivity.this,0.5f);
                // The popup is placed below and left of set_room. For example, with a 1080 px
                // screen, 55 dp equal to 165 px and set_room 120 px wide, x is 1080 - 165 - 120 =
                // 795, and y is set_room's bottom plus 165.
                int height_l = set_room.getBottom() + UiUtils.dp2px(55,KtvRoomDetailActivity.this);
                int width_l = width_S - UiUtils.dp2px(55,KtvRoomDetailActivity.this) - set_room.getWidth();
                micMangerPopWindow.showAtLocation(set_room, Gravity.START | Gravity.TOP, width_l, height_l);

                micMangerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(KtvRoomDetailActivity.this,1f);
                        // Closing this popup also clears isOpenChooseMusicPop.
                        isOpenChooseMusicPop = false;
                    }
                });
            }
        });

    }

}
