package com.yf.nn.live.ktv;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.bumptech.glide.Glide;
import com.lauzy.freedom.library.LrcView;
import com.opensource.svgaplayer.SVGAImageView;
import com.yf.nn.BaseActivity;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.entity.Customentity;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MessageAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.liverewardgift.AnimMessage;
import com.yf.nn.live.liverewardgift.LPAnimationManager;
import com.yf.nn.my.gift.SvgaUtils;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.FileUtils;
import com.yf.nn.util.HttpDownloader;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.RoundImageView;
import com.yf.nn.util.StringUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface, ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

    private ProgressBar aProgressBar;
    private MessageAdapter adapter;
    private SVGAImageView animimage;
    private Timer changeMusicTimer;
    private TimerTask changeMusicTimerTask;
    private LinearLayout controllay;
    private long currentResourceTotalDuration;
    private RelativeLayout daojishi;
    private TextView daojishimusicname;
    private ZegoExpressEngine engine;
    private TextView gift_pop_num;
    private TextView linenum;
    private LrcView lrc_lauzy;
    private TimerTask mCunstomTimeTask;
    private Timer mCunstomTimeTimer;
    private ZegoMediaPlayer mMediaplayer;
    private ZegoMediaPlayer mMediaplayer2;
    private LinearLayout media_control;
    private ListView message_listView;
    private KtvMicAdapter micAdapter;
    private TextView music_name;
    private TextView nextName;
    private RoundImageView next_voice_head_img;
    private Timer recivesEITimer;
    private String roomId;
    private LiveRoomDetails roomListdetail;
    private SvgaUtils svgaUtils;
    private tackMicAdapter tackMicAdapter;
    private String userName;
    private List<Customentity> data = new ArrayList<>();
    private List<MessageDetail> messageDetailList = new ArrayList<>();
    private String streamId = "0";
    private String customStreamId = "0";
    private Boolean isOwner;
    private int currentMicIndex;
    private int mTimeTimerDuration;
    private String currentMusicLrcPath;
    private String preMusicLrcPath;
    private Boolean isCreateLrc;
    private int cruuentRoomCount;
    private List<LivePlaylist> livePlaylistList;
    private Boolean isOwnerPlaying;
    private Boolean isOwnerDisRoom;
    private Boolean isRelogin;
    private Handler mHandler;
    private Runnable heartBeatRunnable;

    // Counts down to the song change, then refreshes the music list
    class changeMusicTimeTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    secondtime.setText(""+daojishiTime);
                }
            });
            if (daojishiTime == 0){
                flushMusicListServer();
            }else{
                daojishiTime--;
            }
        }
    }

    private void createZegoExpressEngine(){



        engine = BaseApplication.getZegoExpressEngine();
        engine.setEventHandler(null);

        engine.setEventHandler(new IZegoEventHandler() {

            @Override
            public void onRoomStreamUpdate(String s, ZegoUpdateType type, ArrayList<ZegoStream> list) {

                roomId=s;
                for (int i=0;i<list.size();i++){
                    if(!list.get(i).user.userID.equals(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()))){
                        engine.startPlayingStream(list.get(i).streamID,null);
                        engine.muteSpeaker(false);
                        Log.i("[ZEGO]", "onRoomStreamUpdate roomID:" + s + " updateType:" + type + " streamId:" + list.get(i).streamID);
                    }
                }
            }

            @Override
            public void onRoomStateUpdate(String s, ZegoRoomState state, int i, JSONObject object) {
                Log.i("[ZEGO]", "onRoomStateUpdate roomID:" + s +" state:" +state);
                roomId=s;
                if(isRelogin){
                    if(state.equals(ZegoRoomState.DISCONNECTED)){
                        isRelogin=false;
                        ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), userName);
                        roomId = String.valueOf(roomListdetail.getId());
                        loginRoom(roomId, user);
                    }

                }
                if (state.equals(ZegoRoomState.CONNECTED)) {

                    if(isOwner){
                        takeMic(100,streamId);
                    }

                    if(roomListdetail.getLvoiceStream()!=null){
                        if(!isOwner){
                            streamId=customStreamId;
                        }
                        for (String voiceStream:roomListdetail.getLvoiceStream()){
                            if(!voiceStream.equals(streamId)){
                                engine.startPlayingStream(voiceStream,null);
                                engine.muteSpeaker(false);

                            }
                        }
                    }

                }
            }

            @Override
            public void onRoomUserUpdate(String s, ZegoUpdateType type, ArrayList<ZegoUser> list) {

                roomId=s;
                Log.i("[ZEGO]", "onRoomUserUpdate roomID:" + s);
                for (ZegoUser userSelf:list){
                    MessageDetail messageDetail = new MessageDetail();
                    messageDetail.setHeadImgUrl("");
                    messageDetail.setUname(userSelf.userName);

                    if(type.value()==0){
                        messageDetail.setMessage("进入房间");
                    }else{
                        messageDetail.setMessage("离开房间");
                    }

                    messageDetailList.add(messageDetail);;
                }

                if(adapter==null){
                    adapter = new MessageAdapter(KtvRoomDetailActivity.this,messageDetailList);
                    message_listView.setAdapter(adapter);

                }else{
                    adapter.notifyDataSetChanged();
                }
                message_listView.setSelection(adapter.getCount() - 1);

                if(!isOwner){
                    streamId=customStreamId;
                }
                if(roomListdetail!=null){
                    if(roomListdetail.getLvoiceStream()!=null){
                        for (String voiceStream:roomListdetail.getLvoiceStream()){
                            if(!voiceStream.equals(streamId)){
                                engine.startPlayingStream(voiceStream,null);
                                engine.muteSpeaker(false);

                            }
                        }
                    }
                }

            }

            @Override
            public void onPublisherStateUpdate(String s, ZegoPublisherState state, int i, JSONObject object) {
                Log.i("[ZEGO]", "onPublisherStateUpdate streamID:" + s +" state:" +state);
                if(i!=0){
                    Toast.makeText(KtvRoomDetailActivity.this,"推流失败",Toast.LENGTH_SHORT).show();
                    Log.i("[ZEGO] 推流失败:streamID = " ,s+"__errorCode = "+i);
                }
            }

            @Override
            public void onPlayerStateUpdate(String s, ZegoPlayerState state, int i, JSONObject object) {
                if(state== ZegoPlayerState.PLAYING){
                    if(i!=0){
                        Toast.makeText(KtvRoomDetailActivity.this,"拉流失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onIMRecvBroadcastMessage(String s, ArrayList<ZegoBroadcastMessageInfo> messageList) {
                Log.i("RoomDetailActivity.this", "onIMRecvBroadcastMessage: roomID = "+s+",  messageList= "+messageList);


                for (int i=0;i<messageList.size();i++){
                    ZegoBroadcastMessageInfo mes = messageList.get(i);
                    MessageDetail messageDetail = new MessageDetail();
                    String[] message = mes.message.split("\\|");
                    if(message.length>3&&!StringUtils.isEmpty(message[3])){
                        messageDetail.setUname("送礼物yf");
                        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
                        String sendgiftname = message[0] + message[1] + message[2];
                        spannableStringBuilder.append(sendgiftname);
                        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));
                        ForegroundColorSpan colorSpan2= new ForegroundColorSpan(Color.parseColor("#5fe6ff"));
                        spannableStringBuilder.setSpan(colorSpan1,sendgiftname.indexOf(message[0]),sendgiftname.indexOf(message[0])+message[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(colorSpan2,sendgiftname.indexOf(message[2]),sendgiftname.indexOf(message[2])+message[2].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        messageDetail.setSpannableStringBuilder(spannableStringBuilder);
                        messageDetail.setHeadImgUrl(message[3]);
                    }else{
                        messageDetail.setUname(mes.fromUser.userName);
                    }
                    messageDetail.setMessage(message[0]);
                    messageDetailList.add(messageDetail);;
                }

                if(adapter==null){
                    adapter = new MessageAdapter(KtvRoomDetailActivity.this,messageDetailList);
                    message_listView.setAdapter(adapter);

                }else{
                    adapter.notifyDataSetChanged();
                }

                message_listView.setSelection(adapter.getCount() - 1);
            }

            @Override
            public void onRoomOnlineUserCountUpdate(String s, int i) {
                if(cruuentRoomCount!=i){
                    cruuentRoomCount=i;
                    linenum.setText(""+i);
                    if(i<3){
                        getRoomById(Long.valueOf(s));
                    }
                }

            }

            @Override
            public void onIMRecvCustomCommand(String s, ZegoUser zegoUser, String s1) {
                String[] messageSplilt = s1.split("\\|");
                if(messageSplilt[0].equals("上麦yf")){
                    if(data.size()>Integer.valueOf(messageSplilt[1])){
                        if(data.get(Integer.valueOf(messageSplilt[1])).getUid()==Integer.valueOf(zegoUser.userID).intValue()){
                            return;
                        }
                    }
                    Customentity customentity = new Customentity();
                    customentity.setUname(messageSplilt[2]);
                    customentity.setHeadImgUrl(messageSplilt[3]);
                    customentity.setSex(messageSplilt[5]);
                    customentity.setHeadFrameUrl(messageSplilt[6]);
                    customentity.setUid(Integer.valueOf(zegoUser.userID));


                    data.add(Integer.valueOf(messageSplilt[1]),customentity);
                    micAdapter.notifyDataSetChanged();
                }else if(messageSplilt[0].equals("下麦yf")){
                    int index = Integer.valueOf(messageSplilt[1]);
                    if(data.size()>index){
                        data.remove(index);
                    }
                    if(currentMicIndex>index){
                        currentMicIndex--;
                    }
                    micAdapter.notifyDataSetChanged();
                }else if(messageSplilt[0].equals("申请上麦yf")) {
                    tackMicList();
                }else if(messageSplilt[0].equals("同意上麦yf")){
                    takeMic(100,customStreamId);
                }else if(messageSplilt[0].equals("传递歌曲信息yf")){
                    music_name.setText(messageSplilt[1]);
                    currentMusicLrcPath= messageSplilt[3];
                    HttpDownloader httpDownloader = new HttpDownloader();
                    if(!FileUtils.fileIsExists(messageSplilt[3])){
                        final String lrcFileName = new File(messageSplilt[1]+".lrc").getName();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpDownloader.downloadFiles(messageSplilt[4],lrcFileName,KtvRoomDetailActivity.this);
                            }
                        }).start();
                    }
                    if (mCunstomTimeTimer != null){
                        mCunstomTimeTimer.cancel();
                        mCunstomTimeTimer = null;
                    }


                    if(mCunstomTimeTimer==null){
                        mCunstomTimeTimer = new Timer();
                        mCunstomTimeTask = new musicLongTimeCustomTask(Long.valueOf(messageSplilt[6]),false);
                        mCunstomTimeTimer.scheduleAtFixedRate(mCunstomTimeTask, 0, mTimeTimerDuration);
                    }

                    currentResourceTotalDuration=Long.valueOf(messageSplilt[8]);
                    if(messageSplilt[7].equals("true")){
                        stopLrcPlay();
                        stopFisrtPlay();
                    }


                }else if(messageSplilt[0].equals("传递切歌倒计时yf")){
                    lrc_lauzy.setVisibility(View.GONE);
                    lrc_lauzy.setEmptyContent("没有歌词");
                    controllay.setVisibility(View.GONE);
                    daojishi.setVisibility(View.VISIBLE);
                    stopLrcPlay();
                    String name = messageSplilt[1];
                    daojishimusicname.setText(name);
                    String headimage = messageSplilt[2];
                    Glide.with(KtvRoomDetailActivity.this).load(headimage).into(next_voice_head_img);
                    String nextUserName = messageSplilt[3];
                    nextName.setText(nextUserName);
                    changeMusicTimer = new Timer();
                    changeMusicTimerTask = new changeMusicTimeTask();
                    changeMusicTimer.scheduleAtFixedRate(changeMusicTimerTask, 0, mTimeTimerDuration);


                }else if(messageSplilt[0].equals("传递停止麦序倒计时yf")){
                    stopLrcPlay();
                }else if (messageSplilt[0].equals("正在唱歌的观众离开房间切歌yf")){

                    if(recivesEITimer!= null){
                        recivesEITimer.cancel();
                        recivesEITimer = null;
                    }

                    changeSong(messageSplilt[1]);

                }else if (messageSplilt[0].equals("传递点歌后通知放假用户刷新已点歌曲列表yf")){
                    flushChooseMusicListServer();
                }else if(messageSplilt[0].equals("房主强制观众端下麦yf")){
                    takeoUTMic(Integer.valueOf(messageSplilt[1]));
                }else if(messageSplilt[0].equals("房主强制观众端静音yf")){
                    muted(Integer.valueOf(messageSplilt[1]));
                }
                else if(messageSplilt[0].equals("强制yf静音")){
                    Customentity customentity = data.get(Integer.valueOf(messageSplilt[1]));
                    if(customentity.getIsmuted()){
                        customentity.setIsmuted(false);
                    }else{
                        customentity.setIsmuted(true);
                    }
                    data.set(Integer.valueOf(messageSplilt[1]),customentity);
                    micAdapter.notifyDataSetChanged();
                }else if(messageSplilt[0].equals("指定某一个用户切歌yf")){
                    mMediaplayer.stop();
                    mMediaplayer2.stop();


                }else if(messageSplilt[0].equals("解散房间yf")){
                    if(mHandler!=null){
                        mHandler.removeCallbacks(heartBeatRunnable);
                    }

                    isOwnerDisRoom=true;
                    dissolvePop();

                }
                else if(messageSplilt[0].equals("赠送礼物给某人yf")){

                    WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
                    int height=wm.getDefaultDisplay().getHeight();//获取屏幕的高
                    int width=wm.getDefaultDisplay().getWidth();//获取屏幕的宽
                    LinearLayout.LayoutParams   svgalp ;

                    if(Double.valueOf(String.valueOf(messageSplilt[2]))<51){
                        svgalp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        svgalp.height= UiUtils.dp2px(180,BMapManager.getContext());
                        svgalp.width= UiUtils.dp2px(180,BMapManager.getContext());

                        gift_pop_num.setVisibility(View.VISIBLE);
                        gift_pop_num.setText(" X " + messageSplilt[3]);
                    }else if(Double.valueOf(String.valueOf(messageSplilt[2]))<88){
                        svgalp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        svgalp.height=(int) (height/1.5);
                        svgalp.width= height/width;
                        gift_pop_num.setVisibility(View.GONE);
                    }else{
                        svgalp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        svgalp.height=height;
                        svgalp.width= width;
                        gift_pop_num.setVisibility(View.GONE);
                    }



                    if(svgaUtils==null){

                        svgaUtils = new SvgaUtils(BMapManager.getContext(),animimage,gift_pop_num);
                        svgaUtils.initAnimator();
                        svgaUtils.startAnimator(messageSplilt[1],false,svgalp);

                    }else{
                        svgaUtils.startAnimator(messageSplilt[1],false,svgalp);

                    }


                }
                else{
                    LPAnimationManager.addAnimalMessage(new AnimMessage(zegoUser.userName, messageSplilt[1],
                            Integer.valueOf(messageSplilt[3]), messageSplilt[2], messageSplilt[4]));
                }
            }

            @Override
            public void onPlayerRecvSEI(String s, byte[] bytes) {
                if(bytes.length==0){
                    return;
                }
                int startTime =  (int)(bytes[0] & 0xFF) |
                        ((int)(bytes[1] & 0xFF) << 8 | (int)(bytes[2] & 0xFF) << 16 | (int)(bytes[3] & 0xFF) << 24);

                long totalTime =  (int)(bytes[4] & 0xFF) |
                        ((int)(bytes[5] & 0xFF) << 8 | (int)(bytes[6] & 0xFF) << 16 | (int)(bytes[7] & 0xFF) << 24);

                if(!isCreateLrc){
                    if(!FileUtils.fileIsExists(currentMusicLrcPath)&&livePlaylistList!=null&&livePlaylistList.size()>0){
                        fetachMusicListByStream(s);
                        currentMusicLrcPath=livePlaylistList.get(0).getLocalLyPath();
                        isCreateLrc=true;
                        viewLrc();
                        currentResourceTotalDuration=totalTime;
                        long musicNeedTime = currentResourceTotalDuration - startTime;
                        if (mCunstomTimeTimer != null){
                            mCunstomTimeTimer.cancel();
                            mCunstomTimeTimer = null;
                        }


                        if(mCunstomTimeTimer==null){
                            mCunstomTimeTimer = new Timer();
                            mCunstomTimeTask = new musicLongTimeCustomTask(musicNeedTime,true);
                            mCunstomTimeTimer.scheduleAtFixedRate(mCunstomTimeTask, 0, mTimeTimerDuration);
                        }

                    }else{
                        if(!StringUtils.isEmpty(currentMusicLrcPath)){
                            if(!preMusicLrcPath.equals(currentMusicLrcPath)){
                                isCreateLrc=true;
                                viewLrc();
                            }

                        }
                    }
                }

              if(!isOwner)
              {
                  if(!isOwnerPlaying){

                      media_control.setVisibility(View.GONE);
                  }

              }


                double v = (currentResourceTotalDuration);
                if(v>0){
                    aProgressBar.setProgress((int) (startTime/v*100));
                }


                lrc_lauzy.updateTime(startTime);

            }
        });


    }

}
