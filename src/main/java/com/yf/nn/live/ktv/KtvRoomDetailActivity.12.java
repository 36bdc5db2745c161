package com.yf.nn.live.ktv;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.entity.Customentity;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.SharedPreferencesUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.entity.ZegoUser;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface,
        ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface,
        ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

    private List<Customentity> data = new ArrayList<>();
    private long currentResourceTotalDuration;
    private PopupWindow setNoticePopWindow;

    //    耳机开关
    private Switch headphone;

    //    监听耳机插拔广播
    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果是检测耳机, 获取数据
            boolean hasHeadset = intent.getIntExtra("state", 0) != 0;
            String headsetName = intent.getStringExtra("name");

            // 判断是否有麦克风
            boolean hasMicrophone = intent.getIntExtra("microphone", 0) != 0;

            String.format("耳机插入: %b, 有麦克风: %b", hasHeadset, hasMicrophone);
            String.format("耳机插入: %b", hasHeadset);
            String.format("有麦克风: %b", hasMicrophone);

            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context, "micinfo");
            //        耳机拔出时关闭耳机开关
            if (!hasHeadset) {
                if (headphone != null)
                    headphone.setChecked(false);
            }
        }
    }

    class LrcTask extends TimerTask {
        @Override
        public void run() {
            if (mMediaplayer != null) {
                final long timePassed = mMediaplayer.getCurrentProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress is read on the timer thread, but the lyric view, the SEI
                        // send and the duration read all run on the UI thread.
                        lrc_lauzy.updateTime(timePassed);

                        // The long values are cast to int before packing, so only the low 32 bits
                        // reach the SEI.
                        int pts = (int) timePassed;
                        int duration = (int) mMediaplayer.getTotalDuration();

//                    播放进度和总时长按小端序写入SEI
                        byte[] sei = new byte[8];
                        // The SEI payload is 8 bytes, little-endian: bytes 0 to 3 hold the
                        // playback progress and bytes 4 to 7 the total duration, each cut to an
                        // int. For example, a progress of 70000 (0x00011170) is written as 0x70,
                        // 0x11, 0x01, 0x00.
                        sei[0] = (byte) (pts >> 0 & 0xff);
                        sei[1] = (byte) (pts >> 8 & 0xff);
                        sei[2] = (byte) (pts >> 16 & 0xff);
                        sei[3] = (byte) (pts >> 24 & 0xff);
                        sei[4] = (byte) (duration >> 0 & 0xff);
                        sei[5] = (byte) (duration >> 8 & 0xff);
                        sei[6] = (byte) (duration >> 16 & 0xff);
                        sei[7] = (byte) (duration >> 24 & 0xff);


                        engine.sendSEI(sei);
                    }
                });
            }
        }
    }

    public static void methodB(String test) {

    }


    private Timer mCunstomTimeTimer;
    private Timer fCunstomTimeTimer;

    class musicLongTimeCustomTask extends TimerTask {
        private Boolean isFirstEnter = false;
        private long totleTime;
        int cruuentTime = 0;

        public musicLongTimeCustomTask(long currentTotleTime, boolean isFirstEnter) {
            this.totleTime = currentTotleTime;
            this.isFirstEnter = isFirstEnter;

        }

        @Override
        public void run() {
            // When isFirstEnter is true, the countdown runs even before a media player exists.
            if (mMediaplayer != null || isFirstEnter) {
                cruuentTime++;
                // This assumes one run per second: each tick takes 1000 ms off totleTime. The long
                // division happens before Math.round, so the seconds are already truncated. For
                // example, totleTime 90000 after one tick leaves 89000, giving fen 1 and miao 29,
                // shown as "01:29".
                final int miao = (int) (Math.round((totleTime -
                        cruuentTime * 1000) / 1000)) % 60;
                final int fen = new Long((totleTime -
                        cruuentTime * 1000)).intValue() / 1000 / 60;

                if (fCunstomTimeTimer != null) {
                    // fCunstomTimeTimer is stopped once fewer than 60 seconds remain.
                    if (fen == 0) {
                        fCunstomTimeTimer.cancel();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s = "";
                        if (miao < 10) {
                            s = "0" + miao;
                        } else {
                            s = miao + "";
                        }

                        String f = "";
                        if (fen < 10) {
                            f = "0" + fen;
                        } else {
                            f = fen + "";
                        }


                        if (fen <= 0 && miao <= 0) {
                            if (mCunstomTimeTimer != null) {
                                mCunstomTimeTimer.cancel();
                                music_Time_timmer.setText("麦时: " + "00" + ":" + "00");
                            }
                        }
                        music_Time_timmer.setText("麦时: " + f + ":" + s);

                    }
                });
            }

        }


    }


    class musicLongTimeTask extends TimerTask {

        @Override
        public void run() {
            if (mMediaplayer != null) {
                long pastTime1 = mMediaplayer.getCurrentProgress();
                // The remaining time is the track total minus the player's progress. For example,
                // 185000 - 60000 = 125000, which is shown as "02:05".
                final int miao = (int) (Math.round((currentResourceTotalDuration -
                        pastTime1) / 1000)) % 60;
                final int fen = new Long((currentResourceTotalDuration -
                        pastTime1)).intValue() / 1000 / 60;


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s = "";
                        if (miao < 10) {
                            s = "0" + miao;
                        } else {
                            s = miao + "";
                        }

                        String f = "";
                        if (fen < 10) {
                            f = "0" + fen;
                        } else {
                            f = fen + "";
                        }


                        music_Time_timmer.setText("麦时: " + f + ":" + s);


                    }
                });
            }

        }


    }

    /**
     * This countdown value is shared by the song-change, dissolve and mic-release tasks.
     */
    private int daojishiTime;

    class changeMusicTimeTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    secondtime.setText("" + daojishiTime);
                }
            });
            // The number is shown before the decrement. Once daojishiTime reaches 0 it stays
            // there, so flushMusicListServer runs on every later tick while this task keeps
            // running.
            if (daojishiTime == 0) {
                flushMusicListServer();
            } else {
                daojishiTime--;
            }

        }
    }

    TextView daojishi_discove;

    class DissolveTimeTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    daojishi_discove.setText("" + daojishiTime);
                }
            });
            // When it reaches zero, the activity closes and this task and its timer cancel
            // themselves, so finishApp is reached once per schedule.
            if (daojishiTime == 0) {
                finishApp();
                if (dissolveTimerTask != null)
                    dissolveTimerTask.cancel();
                if (dissolveTimer != null)
                    dissolveTimer.cancel();
            } else {
                daojishiTime--;
            }

        }

    }

    class changeSongTimeTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            if (daojishiTime == 0) {
                // The SEI timer is stopped and cleared before the song changes.
                if (recivesEITimer != null) {
                    recivesEITimer.cancel();
                    recivesEITimer = null;
                }

// 根据当前歌曲找到要下麦的麦位
                int micindex = 0;
                for (int i = 0; i < data.size(); i++) {
                    int mDataid = data.get(i).getUid();
                    if (mDataid == livePlaylistList.get(0).getId()) {
                        micindex = i + 1;
                        break;
                    }
                }


                // The command text is "下麦yf|" followed by the mic position. Receivers split it on
                // "|".
                String content = "下麦yf" + "|" + micindex;
                ArrayList<ZegoUser> toUserList = new ArrayList<>();
                toUserList.add(null);
                final int finalMicindex = micindex;
                engine.sendCustomCommand(roomId, content, toUserList, new IZegoIMSendCustomCommandCallback() {
                    @Override
                    public void onIMSendCustomCommandResult(int i) {
                        // A result code of 0 means the command was sent. The local mic list
                        // changes only in that case, and only when the index is inside the list.
                        if (i == 0) {
                            if (data.size() > finalMicindex) {
                                data.remove(finalMicindex);
                            }
                            micAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(KtvRoomDetailActivity.this, "房主指定用户失败" + i, Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                // changeSong runs right away and does not wait for the send result.
                changeSong();
            } else {
                daojishiTime--;
            }
        }
    }


    private Timer recivesEITimer;
    private TimerTask dissolveTimerTask;
    private Timer dissolveTimer;
    private KtvMicAdapter micAdapter;
    private tackMicAdapter tackMicAdapter;
    private LiveRoomDetails roomListdetail;
    private TextView music_Time_timmer;
    private String roomId;
    private TextView secondtime;


    private ZegoExpressEngine engine;
    private com.lauzy.freedom.library.LrcView lrc_lauzy;
    private ZegoMediaPlayer mMediaplayer;
    //播放歌曲列表
    private List<LivePlaylist> livePlaylistList;


    private void popNotice() {
        // 加载布局文件
        View popView = LayoutInflater.from(this).inflate(R.layout.im_notice_pop, null);
        TextView noticeTextView = popView.findViewById(R.id.notice_content);
        // Concatenating with "" shows "null" when there is no description, instead of throwing.
        noticeTextView.setText("" + roomListdetail.getLdescribe());
        // The popup is focusable, so a touch outside or the back key dismisses it and the dim is
        // undone.
        setNoticePopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        View rootView = LayoutInflater.from(this).inflate(R.layout.ktv_activity_room_detail, null);
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
        // The popup is 75% of the screen width. For example, a 1080 px wide screen gives 810 px.
        int width = (int) (display.getWidth() * 0.75); //设置宽度为屏幕宽度的0.75
        setNoticePopWindow.setWidth(new Double(width).intValue());
        setNoticePopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window is dimmed while the notice is open, and the dismiss listener below restores
        // full opacity.
        backgroundAlpha(this, 0.5f);

        setNoticePopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        setNoticePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {

                backgroundAlpha(KtvRoomDetailActivity.this, 1f);
            }
        });
    }


}
