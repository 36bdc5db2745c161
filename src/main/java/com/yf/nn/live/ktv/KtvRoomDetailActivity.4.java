package com.yf.nn.live.ktv;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MessageAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.util.AppLogger;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.EaseChatInputMenu;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface, ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {



    private ListView message_listView;
    private MessageAdapter adapter;
    private List<MessageDetail> messageDetailList = new ArrayList<>();
    private ZegoExpressEngine engine;
    private String userName;
    SharedPreferencesUtil shared;
    private Boolean isPlayPre;
    private Boolean isPlay2Pre;
    private long currentResourceTotalDuration;
    private String choosMmusicName;
    private String cruuentVolue;
    private String TAG;
    private Timer mTimeTimer;
    private TimerTask mTimeTask;
    private EaseChatInputMenu inputMenu;
    private int mTimeTimerDuration;


    private List<LivePlaylist> livePlaylistList;

    private ZegoMediaPlayer mMediaplayer;
    private ZegoMediaPlayer mMediaplayer2;
    private String roomId;


    private tackMicAdapter tackMicAdapter;




    // Loads path into the second player and path2 into the first; once the second player is
    // ready, the microphone is unmuted, the timer started and the current song announced.
    private void LoadPlayMusic(String path,String path2){
        mMediaplayer2.loadResource(path, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                // A load error only logs and shows a toast; the steps below still run.
                if (errorCode != 0) {
                    Log.e(TAG, "onLoadResourceCallback:" + errorCode);
                    AppLogger.getInstance().i("onLoadResourceCallback:" + errorCode);
                    Toast.makeText(KtvRoomDetailActivity.this, "加载网络资源异常:" + errorCode, Toast.LENGTH_LONG).show();
                }
                isPlay2Pre = true;
                // Only the player named by cruuentVolue plays at the user's saved volume, and the
                // other is set to 0, so both tracks run together but one is heard. cruuentVolue
                // must not be null here.
                if (cruuentVolue.equals("mplay2")) {
                    mMediaplayer2.setVolume(shared.getUserVolume("user_volume"));
                } else {
                    mMediaplayer2.setVolume(0);
                }
                mMediaplayer2.start();
                engine.muteMicrophone(false);
                inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_icon));
                // This value is written by the first player's callback, so it may still hold an
                // earlier song's length if that callback has not run yet.
                Log.d(TAG, "currentResourceTotalDuration: " + currentResourceTotalDuration);
                AppLogger.getInstance().i("currentResourceTotalDuration: " + currentResourceTotalDuration);
                // The timer is created only once; later loads reuse the running timer. It fires at
                // once and then every mTimeTimerDuration ms, which must be positive.
                if (mTimeTimer == null) {
                    mTimeTimer = new Timer();
                    mTimeTask = new musicLongTimeTask();
                    mTimeTimer.scheduleAtFixedRate(mTimeTask, 0, mTimeTimerDuration);
                }
                // With no chosen name, the first playlist entry's name is used. If the list is
                // empty, the name stays as it was. livePlaylistList must not be null.
                if (StringUtils.isEmpty(choosMmusicName) && livePlaylistList.size() > 0) {
                    choosMmusicName = livePlaylistList.get(0).getMusicData().getMname();
                }
                // This is final so the callback can read it. For example, a song named X gives
                // 正在演唱《X》.
                final String cruuentMusicNameContent = "正在演唱《" + choosMmusicName + "》";
                engine.sendBroadcastMessage(roomId, cruuentMusicNameContent, new IZegoIMSendBroadcastMessageCallback() {
                    @Override
                    public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                        if (errorCode == 0) {
                            Log.i("RoomDetailActivity==>", "send broadcast message success");
                            MessageDetail detail = new MessageDetail();
                            detail.setHeadImgUrl(DemoHelper.getInstance().getCurrentUserAvatar());
                            detail.setUname(userName);
                            detail.setMessage(cruuentMusicNameContent);
                            // The local chat list gets the message only after the broadcast
                            // succeeds.
                            messageDetailList.add(detail);
                            // The adapter is created on the first message and only refreshed after
                            // that.
                            if (adapter == null) {
                                adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
                                message_listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The count is at least 1 because a message was just added, so this
                            // scrolls to the newest row.
                            message_listView.setSelection(adapter.getCount() - 1);
                        } else {
                            Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });

        mMediaplayer.loadResource(path2, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                if (errorCode != 0) {
                    Log.e(TAG, "onLoadResourceCallback:" + errorCode);
                    AppLogger.getInstance().i("onLoadResourceCallback:" + errorCode);
                    Toast.makeText(KtvRoomDetailActivity.this, "加载网络资源异常:" + errorCode, Toast.LENGTH_LONG).show();
                }
                isPlayPre = true;
                if (cruuentVolue.equals("mplay1")) {
                    mMediaplayer.setVolume(shared.getUserVolume("user_volume"));
                } else {
                    mMediaplayer.setVolume(0);
                }
                mMediaplayer.start();
                // The total duration is read after start and kept in the field shared with the
                // other callback.
                currentResourceTotalDuration = mMediaplayer.getTotalDuration();
                Log.d(TAG, "currentResourceTotalDuration: " + currentResourceTotalDuration);
                AppLogger.getInstance().i("currentResourceTotalDuration: " + currentResourceTotalDuration);

            }
        });
    }

}
