package com.yf.nn.live.ktv;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.AppLogger;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.entity.ZegoUser;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * KTV room screen. It plays the head of the room queue on two media players and broadcasts
 * playback state to the room.
 */
public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface, ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {
    private String TAG;
    private ZegoExpressEngine engine;

    private ZegoMediaPlayer mMediaplayer;
    private ZegoMediaPlayer mMediaplayer2;

    private String roomId;
    private Boolean isOwner;
    private Boolean isOwnerPlaying;
    private Boolean isCreateLrc;

    private TextView yuanchang_muisc;
    private TextView play_music;
    private TextView next_music;
    private TextView close_muisc;

    private String cruuentVolue;

    private ProgressBar aProgressBar;
    private long currentResourceTotalDuration;
    private TextView music_name;
    SharedPreferencesUtil shared;
    private tackMicAdapter tackMicAdapter;

    private int mPalyTimerDuration;
    private int mTimeTimerDuration;
    private String currentMusicLrcPath;

    private List<LivePlaylist> livePlaylistList;

    private Boolean ispause;
    private Boolean isPlayPre;
    private Boolean isPlay2Pre;
    private Timer mTimer, mTimeTimer;
    private TimerTask mTask, mTimeTask;


    @Override
    public void onClick(View v) {
        // Every action below reads entry 0 of the queue, so an empty queue only shows a prompt.
        if (livePlaylistList.size() > 0) {
            switch (v.getId()) {
                case R.id.play_music:
                    palyButtonClick();
                    break;
                case R.id.yuanchang_muisc:

                    // Volume 0 on the first player means the second one is audible. Each click
                    // swaps them, so exactly one player is at the user's volume and the other at
                    // 0. cruuentVolue records which one is audible.
                    if (mMediaplayer.getVolume() == 0) {
                        int ivslength = UiUtils.dp2px(15, this);
                        Drawable drawable = getResources().getDrawable(R.drawable.ktv_media_ban_icon);
                        drawable.setBounds(0, 0,
                                ivslength, ivslength);
                        yuanchang_muisc.setCompoundDrawables(null, drawable, null, null);
                        yuanchang_muisc.setText("伴唱");
                        mMediaplayer.setVolume(shared.getUserVolume("user_volume"));
                        mMediaplayer2.setVolume(0);
                        cruuentVolue = "mplay1";
                    } else {
                        int ivslength = UiUtils.dp2px(15, this);
                        Drawable drawable = getResources().getDrawable(R.drawable.ktv_media_yuan_icon);
                        drawable.setBounds(0, 0,
                                ivslength, ivslength);
                        yuanchang_muisc.setCompoundDrawables(null, drawable, null, null);
                        yuanchang_muisc.setText("原唱");
                        mMediaplayer.setVolume(0);
                        mMediaplayer2.setVolume(shared.getUserVolume("user_volume"));
                        cruuentVolue = "mplay2";
                    }
                    break;
                case R.id.next_music:
                    // With a single entry there is nothing to move on to.
                    if (livePlaylistList.size() == 1) {
                        Toast.makeText(KtvRoomDetailActivity.this, "没有更多歌曲了", Toast.LENGTH_SHORT).show();
                    } else {
                        // This clears the flag so lyrics are set up again for the next song.
                        isCreateLrc = false;
                        if (isOwnerPlaying) {
                            changeSong();
                        } else {
                            // A room owner skipping someone else's song removes it here, then
                            // tells that song's requester to change as well.
                            if (isOwner) {
                                changeSong();
                                String uname = livePlaylistList.get(0).getUser().getBnickname();
                                if (StringUtils.isEmpty(uname)) {
                                    uname = livePlaylistList.get(0).getUser().getBname();
                                }
                                // This copy exists so the anonymous callback can capture it; uname
                                // itself is reassigned above.
                                String finalSuername = uname;
                                // The recipient is the head entry's requester. The id is their
                                // numeric user id as a string, and the name falls back from
                                // nickname to bname.
                                ZegoUser user = new ZegoUser(String.valueOf(livePlaylistList.get(0).getPuser()), uname);
                                ArrayList<ZegoUser> toUserList = new ArrayList<>();
                                toUserList.add(user);
                                engine.sendCustomCommand(roomId, "指定某一个用户切歌yf", toUserList, new IZegoIMSendCustomCommandCallback() {
                                    @Override
                                    public void onIMSendCustomCommandResult(int errorCode) {
                                        if (errorCode != 0) {
                                            Toast.makeText(KtvRoomDetailActivity.this, "指定用户" + finalSuername + "切歌失败" + errorCode, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        }
                    }
                    break;
                case R.id.close_muisc:
                    // Both players stop, but the entry stays in the queue.
                    mMediaplayer.stop();
                    mMediaplayer2.stop();
                    break;
            }
        } else {
            Toast.makeText(KtvRoomDetailActivity.this, "请先点歌", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Both players stop before the head entry is removed from the local database and the change is
     * sent to the server.
     */
    private void changeSong() {
        mMediaplayer.stop();
        mMediaplayer2.stop();
        DemoDBManager.getInstance().deleteChooseMusic(roomId, String.valueOf(livePlaylistList.get(0).getMusicData().getMid()));
        changePlayMusicServer(new Long(livePlaylistList.get(0).getId().intValue()), null, null);
    }

    /**
     * This is the same as changeSong(), except the user id is passed on to the server call.
     */
    private void changeSong(String uid) {
        mMediaplayer.stop();
        mMediaplayer2.stop();
        DemoDBManager.getInstance().deleteChooseMusic(roomId, String.valueOf(livePlaylistList.get(0).getMusicData().getMid()));
        changePlayMusicServer(new Long(livePlaylistList.get(0).getId().intValue()), null, uid);
    }


    private void palyButtonClick() {

        // State 0 means nothing is loaded. The song is loaded fresh from local files instead of
        // being toggled.
        if (mMediaplayer.getCurrentState().value() == 0) {
            mMediaplayer.stop();
            mMediaplayer2.stop();
            //点歌人是自己时，由自己控制播放
            if (livePlaylistList.get(0).getPuser().intValue() == DemoDBManager.getInstance().getUserLocal().getId()) {
                isOwnerPlaying = true;
            }
            LoadPlayMusic(livePlaylistList.get(0).getLocalMusic(), livePlaylistList.get(0).getLocalAccompany());
        } else {
            //点击播放和暂停
            if (isPlayPre && isPlay2Pre && mMediaplayer.getCurrentState().value() != 1) {
                if (mMediaplayer.getCurrentState().value() == 2) {
                    mMediaplayer.resume();
                    mMediaplayer2.resume();
                } else {
                    mMediaplayer.start();
                    mMediaplayer2.start();
                }
            } else {
                mMediaplayer.pause();
                mMediaplayer2.pause();
            }
            // Second pass, the same decision based on the second player's state. It still acts on
            // both players.
            if (isPlayPre && isPlay2Pre && mMediaplayer2.getCurrentState().value() != 1) {
                if (mMediaplayer2.getCurrentState().value() == 2) {
                    mMediaplayer2.resume();
                    mMediaplayer.resume();
                } else {
                    mMediaplayer2.start();
                    mMediaplayer.start();
                }
            } else {
                mMediaplayer.pause();
                mMediaplayer2.pause();
            }
        }
    }

    /**
     * This creates the two players. Both are mixed into the published stream, so the volume swap
     * decides which track listeners hear.
     */
    private void initPlay() {
        if (engine != null) {
            mMediaplayer = engine.createMediaPlayer();
            //将播放的声音混到推流中
            mMediaplayer.enableAux(true);

            mMediaplayer.setEventHandler(new IZegoMediaPlayerEventHandler() {
                @Override
                public void onMediaPlayerNetworkEvent(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerNetworkEvent zegoMediaPlayerNetworkEvent) {
                    AppLogger.getInstance().i("onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                    Log.d(TAG,"onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                }

                @Override
                public void onMediaPlayerPlayingProgress(ZegoMediaPlayer zegoMediaPlayer, long l) {
                    // The percentage is elapsed times 100 over total: 90000 of 180000 gives 50.
                    // While the total is still 0, the double division gives infinity or NaN, which
                    // the int cast turns into Integer.MAX_VALUE or 0.
                    aProgressBar.setProgress((int) ((double) (l * 100) / currentResourceTotalDuration));
                }

                @Override
                public void onMediaPlayerStateUpdate(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerState zegoMediaPlayerState, int i) {

                    AppLogger.getInstance().i("onMediaPlayerStateUpdate: state = " + zegoMediaPlayerState + ", errorCode = " + i);
                    Log.d(TAG,"onMediaPlayerStateUpdate: state = " + zegoMediaPlayerState + ", errorCode = " + i);
                    // Updates that carry a nonzero error code are ignored entirely.
                    if (i != 0) {
                        return;
                    }
                    //只有房主才能执行操作
                    if (!isOwnerPlaying) {
                        return;
                    }
                    // The null checks make sure repeated playing updates never schedule a second
                    // copy of either timer.
                    if (zegoMediaPlayerState.value() == 1) {
                        currentMusicLrcPath = livePlaylistList.get(0).getLocalLyPath();
                        viewLrc();
                        if (mTimer == null) {
                            //歌曲进度时间控制
                            mTimer = new Timer();
                            mTask = new LrcTask();
                            //毫秒    delay为执行前的延时毫秒数；
                            mTimer.scheduleAtFixedRate(mTask, 0, mPalyTimerDuration);
                        }
                        if (mTimeTimer == null) {
                            //歌曲时间控制
                            mTimeTimer = new Timer();
                            mTimeTask = new musicLongTimeTask();
                            //毫秒    delay为执行前的延时毫秒数；
                            mTimeTimer.scheduleAtFixedRate(mTimeTask, 0, mTimeTimerDuration);
                        }
                        play_music.setBackground(getResources().getDrawable(R.drawable.ktv_play_pasue_icon));
                        ispause = false;
                        //开始播放时，将歌曲信息发送到房间
                        if (currentResourceTotalDuration == 0) {
                            currentResourceTotalDuration = zegoMediaPlayer.getTotalDuration();
                        }
                        // This is the time left, not the time elapsed: a total of 200000 with
                        // progress 50000 sends 150000.
                        long curentPos = currentResourceTotalDuration - mMediaplayer.getCurrentProgress();
                        MusicServer musicServer = livePlaylistList.get(0).getMusicData();
                        // Fields are read by position, in this order: marker, name, author, local
                        // lyric path, pre-lyric path, lyrics, time left, paused flag, total
                        // duration. Keep the order when adding fields.
                        String curentMIcInfo = "传递歌曲信息yf" + "|" + musicServer.getMname() + "|" + musicServer.getMauthor() + "|"
                                + currentMusicLrcPath + "|" + musicServer.getMpreLyPath() + "|" + musicServer.getMlyrics() + "|"
                                + curentPos + "|" + ispause + "|" + currentResourceTotalDuration;
                        ArrayList<ZegoUser> toUserList = new ArrayList<>();
                        toUserList.add(null);
                        engine.sendCustomCommand(roomId, curentMIcInfo, toUserList, new IZegoIMSendCustomCommandCallback() {
                            @Override
                            public void onIMSendCustomCommandResult(int errorCode) {
                                if (errorCode == 0) {
                                    music_name.setText(musicServer.getMname());
                                } else {
                                    Toast.makeText(KtvRoomDetailActivity.this, "发送歌曲信息失败" + errorCode, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Only state 2 counts as paused. Every other non-playing state, including
                        // ended, is sent as not paused.
                        if (zegoMediaPlayerState.value() == 2) {
                            ispause = true;
                        } else {
                            ispause = false;
                        }
                        // The queue can be empty here once the last song is gone, and every field
                        // below reads entry 0.
                        if (livePlaylistList.size() > 0) {
                            long curentPos = currentResourceTotalDuration - mMediaplayer.getCurrentProgress();
                            MusicServer musicServer = livePlaylistList.get(0).getMusicData();
                            String curentMIcInfo = "传递歌曲信息yf" + "|" + musicServer.getMname() + "|" + musicServer.getMauthor() + "|"
                                    + livePlaylistList.get(0).getLocalLyPath() + "|" + musicServer.getMpreLyPath() + "|" + musicServer.getMlyrics() + "|"
                                    + curentPos + "|" + ispause + "|" + currentResourceTotalDuration;
                            ArrayList<ZegoUser> toUserList = new ArrayList<>();
                            toUserList.add(null);
                            engine.sendCustomCommand(roomId, curentMIcInfo, toUserList, new IZegoIMSendCustomCommandCallback() {
                                @Override
                                public void onIMSendCustomCommandResult(int errorCode) {
                                    // The size is checked again because the queue may have emptied
                                    // before this callback runs.
                                    if (errorCode == 0 && livePlaylistList.size() > 0) {
                                        music_name.setText(musicServer.getMname());
                                    } else {
                                        Toast.makeText(KtvRoomDetailActivity.this, "发送歌曲信息失败" + errorCode, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        // The lyric playback stops on every non-playing state: paused, stopped or
                        // ended.
                        stopLrcPlay();
                        play_music.setBackground(getResources().getDrawable(R.drawable.ktv_media_play_icon));
                    }
                }
            });
            // This handler never sends song info to the room, so a state change is announced once,
            // from the first player. It is also the only handler that moves to the next song when
            // playback ends.
            mMediaplayer2 = engine.createMediaPlayer();
            if (mMediaplayer2 != null) {
                //将播放的声音混到推流中
                mMediaplayer2.enableAux(true);
                mMediaplayer2.setEventHandler(new IZegoMediaPlayerEventHandler() {
                    @Override
                    public void onMediaPlayerNetworkEvent(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerNetworkEvent zegoMediaPlayerNetworkEvent) {
                        AppLogger.getInstance().i("onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                        Log.d(TAG,"onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                    }

                    @Override
                    public void onMediaPlayerPlayingProgress(ZegoMediaPlayer zegoMediaPlayer, long l) {
                        aProgressBar.setProgress((int) ((double) (l * 100) / currentResourceTotalDuration));
                    }

                    @Override
                    public void onMediaPlayerStateUpdate(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerState zegoMediaPlayerState, int i) {

                        AppLogger.getInstance().i("onMediaPlayerStateUpdate: state = " + zegoMediaPlayerState + ", errorCode = " + i);
                        Log.d(TAG,"onMediaPlayerStateUpdate: state = " + zegoMediaPlayerState + ", errorCode = " + i);
                        if (i != 0) {
                            return;
                        }
                        //只有房主才能执行操作
                        if (!isOwnerPlaying) {
                            return;
                        }
                        if (zegoMediaPlayerState.value() == 1) {
                            if (mTimer == null) {
                                //歌曲进度时间控制
                                mTimer = new Timer();
                                mTask = new LrcTask();
                                //毫秒    delay为执行前的延时毫秒数；
                                mTimer.scheduleAtFixedRate(mTask, 0, mPalyTimerDuration);
                            }
                            if (mTimeTimer == null) {
                                //歌曲时间控制
                                mTimeTimer = new Timer();
                                mTimeTask = new musicLongTimeTask();
                                //毫秒    delay为执行前的延时毫秒数；
                                mTimeTimer.scheduleAtFixedRate(mTimeTask, 0, mTimeTimerDuration);
                            }
                            play_music.setBackground(getResources().getDrawable(R.drawable.ktv_play_pasue_icon));

                        } else {
                            stopLrcPlay();
                            play_music.setBackground(getResources().getDrawable(R.drawable.ktv_media_play_icon));
                            // State 3 means playback ended. The queue moves on only if another
                            // entry follows the head; a lone last song stays in the list. These
                            // steps match changeSong().
                            if (zegoMediaPlayerState.value() == 3 && livePlaylistList.size() > 1) {
                                mMediaplayer.stop();
                                mMediaplayer2.stop();
                                DemoDBManager.getInstance().deleteChooseMusic(roomId, String.valueOf(livePlaylistList.get(0).getMusicData().getMid()));
                                changePlayMusicServer(new Long(livePlaylistList.get(0).getId().intValue()), null, null);
                            }

                        }
                    }
                });
            }
        } else {
            // With no engine, both players are destroyed and their handlers cleared.
            mMediaplayer.destroyMediaPlayer();
            mMediaplayer.setEventHandler(null);
            mMediaplayer = null;
            mMediaplayer2.destroyMediaPlayer();
            mMediaplayer2.setEventHandler(null);
            mMediaplayer2 = null;
        }
    }

}
