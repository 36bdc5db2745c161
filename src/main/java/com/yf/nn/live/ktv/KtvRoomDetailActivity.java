package com.yf.nn.live.ktv;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.yf.nn.BaseActivity;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.MusicChooseDb;
import com.yf.nn.entity.Customentity;
import com.yf.nn.live.TextChatFragment;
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
import com.yf.nn.live.bean.LiveSung;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.bean.MusicSceneBean;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.my.gift.SvgaUtils;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.widgets.EaseChatInputMenu;
import com.yf.nn.widgets.TextDrawable;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * KTV room screen. It receives the callbacks of the mic, song-choice, scene, already-chosen and
 * dialog adapters through the interfaces listed here, so each adapter reports back to this
 * activity.
 */
public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface,
        ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface,
        YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

    private TextView room_showid;
    private Timer recivesEITimer;
    /**
     * Heartbeat period in milliseconds: 10 * 1000 = 10000 ms.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    private TextView tone_num;
    private TextView room_name;
    private TextView linenum;
    private ImageView oneimg;
    private ImageView twoimg;
    private ImageView threeimg;
    private Switch headphone;
    private LinearLayout set_room;
    private ZegoExpressEngine engine;
    private RoomHandler roomHandler = new RoomHandler();
    private Boolean isMic = false;
    private Boolean isOwner = false;
    //当前上麦播放麦序
    private int currentMicIndex = 0;
    private boolean isFirstMic = true;
    private List<LiveMicrophoneRow> liveMicrophoneRowList = new ArrayList<>();
    //用于mplay2 播放完成后ser回调
    private int preMicIndex = 20;
    //辅助播放多人模式播放预割
    private Boolean isPlayPre = false;
    private Boolean isPlay2Pre = false;
    //---------------点歌
    private List<MusicChooseDb> musicChooseDbList;
    private int mPalyTimerDuration = 200;
    private Timer mTimer;
    private TimerTask mTask;

    private int mTimeTimerDuration = 1000;
    private Timer mTimeTimer;
    private TimerTask mTimeTask;

    //设置流名字和流id
    private String streamId = "0";
    private String customStreamId = "0";

    private RecyclerView micatrea;
    private KtvMicAdapter micAdapter;
    private tackMicAdapter tackMicAdapter;

    //倒计时时间
    private int daojishiTime = 5;

    private RelativeLayout daojishi;
    private LinearLayout controllay;
    //唱歌类型主
    private TextView play_music;
    //唱歌类型伴
    private TextView close_muisc;
    //唱歌类型原唱
    private TextView yuanchang_muisc;
    //切歌
    private TextView next_music;
    //切歌后下一首歌姓名
    private TextView nextName;

    private String userId;
    private String userName;

    //点歌
    private TextView choose_music;
    private String choosMmusicName;

    private String roomId;
    private LiveRoomDetails roomListdetail;
    private LiveRoomDetails roomListdetailtimner;

    //视频相关
    private ZegoMediaPlayer mMediaplayer;
    private ZegoMediaPlayer mMediaplayer2;
    //接麦后点击播放
    private TextView apply_down_mic;
    private TextView suggest_music;
    private Timer fCunstomTimeTimer;
    private MessageAdapter adapter;
    private ListView message_listView;
    private List<MessageDetail> messageDetailList = new ArrayList<>();
    private List<LiveSung> liveSungList;

    //多人模式点歌列表
    private TextView choose_detail_button;

    private XRecyclerView choose_recyclerView;
    private KtvChooseMusicListAdapter chooseMusicListAdapter;
    //场景点歌
    private ChooseMusic_Scene_Adapter chooseMusic_scene_adapter;
    //游戏竞猜
    private ChooseMusic_Crack_Adapter chooseMusic_scene_adapter2;

    //我的点歌
    private TextView my_choose_music_list;
    private XRecyclerView my_choose_recyclerView;
    private MyChooseMusicListAdapter myChooseMusicListAdapter;

    //已点 切歌列表
    private TextView watch_list;
    //多人模式点歌列表
    private List<MusicServer> musicServerList = new ArrayList<>();
    //多人模式 点歌场景列表
    private List<MusicSceneBean> musicSceneBeanList = new ArrayList<>();
    private List<MusicSceneBean> musicSceneBeanList2 = new ArrayList<>();


    //点播音乐界面的view
    private View chooseMusicContentView;
    //已点的view
    private View yetChooseMusicContentView;
    private PopupWindow micMangerPopWindow;
    private PopupWindow tackPopWindow;
    private PopupWindow hunxiangPopWindow;
    private PopupWindow dissolvePopWindow;

    private List<Customentity> data = new ArrayList<>();
    private LinearLayout to_more_song;
    private String TAG = "KtvRoomDetailActivity.this";
    private Boolean chooseMusicFlag = false;
    //免费歌曲list
    private List<LivePlaylist> livePlaylistList = new ArrayList<>();
    private EaseChatInputMenu inputMenu;
    private TextChatFragment textChatFragment;
    private MyDialogFragment myDialogFragment;

    private Boolean isFirstEnterKtv = false;
    private Boolean isOpenChooseMusicPop = false;
    private Boolean isDeleteChooseMusic = false;
    private Boolean isChange = false;
    private String cruuentVolue = "mplay1";
    private long currentResourceTotalDuration;
    private Boolean isOwnerPlaying = false;
    private Boolean reconnection = false;
    private Boolean isDissolve = false;
    private Boolean isOwnerDisRoom = false;
    private Boolean isUserDisRoom=true;
    private Boolean islogoutRoom = false;
    private Boolean isRelogin = false;

    //锁麦
    private TextDrawable mic_icon_search;
    private Timer dissolveTimer;
    private TimerTask dissolveTimerTask;

    private Timer changeMusicTimer;
    private TimerTask changeMusicTimerTask;

    private Timer mCunstomTimeTimer;
    private TimerTask mCunstomTimeTask;

    //桌面lrc视图
    private LrcView lrcView;
    ILrcView mLrcView;

    private PopupWindow setNoticePopWindow;
    private RoundImageView next_voice_head_img;
    private TextView apply_up_mic;

    private TextView music_Time_timmer;

    private TextView music_name;

    private SVGAImageView animimage;
    private SVGAImageView svgaImageView;
    private SvgaUtils svgaUtils;

    private TextView gift_pop_num;

    private LinearLayout gift_pop;

    private ProgressBar aProgressBar;

    private int cruuentRoomCount=0;
    TextView daojishi_discove;

    SharedPreferencesUtil shared;

    private TextView daojishimusicname;

    private TextView secondtime;

    private TextView broadcast;

    private TextView yidian;
    private TextView apply_tack_mic;
    private LinearLayout media_control;
    private Boolean ispause = false;
    private com.lauzy.freedom.library.LrcView lrc_lauzy;

    //心跳包
    private Handler mHandler = new Handler();
    //发送心跳包的部分代码
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // mHandler was created on the thread that built the activity (the main thread), so
            // this runnable runs there. The blocking HTTP call is moved to a new thread to keep it
            // off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("KtvRoomDetailActivity","心跳包检测房间状态");
                    try {
                        URL url = new URL("http://203.0.113.10:8083/api/liveRoom/roomState");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        // Connect timeout is 6000 ms, below the 10 s heartbeat period.
                        conn.setConnectTimeout(3000 * 2);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        //设置请求属性
                        conn.setRequestProperty("ser-Agent", "Fiddler");
                        // Keep-alive is disabled so each heartbeat opens and closes its own
                        // connection.
                        conn.setRequestProperty("Connection", "close");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        //连接
                        conn.connect();


                        // This int shadows the String field userId. The uid sent is the id of the
                        // locally stored user, not the field.
                        int userId = DemoDBManager.getInstance().getUserLocal().getId();

                        DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());

                        JSONObject jsonObject = new JSONObject();
                        // A failed put is only printed. The request is still sent, without that
                        // key.
                        try {
                            jsonObject.put("roomId", roomId);
                            // roomListdetail must already be loaded when the heartbeat runs. Only
                            // IOException is caught around this, so a failure here ends the worker
                            // thread.
                            jsonObject.put("roomType", roomListdetail.getLtype());
                            jsonObject.put("uid", userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //写入Json数据到RequestBody
                        dataOutputStream.writeBytes(jsonObject.toString());

                        dataOutputStream.flush();
                        dataOutputStream.close();

                        // Only HTTP 200 is read. Any other status is ignored without logging, and
                        // the user stays in the room until a later check succeeds.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream in = conn.getInputStream();
                            String reponse = NetUtils.readString(in);

                            try {
                                Gson gson = new Gson();
                                // This local Boolean shadows the field of the same name; the field
                                // is not changed by the heartbeat.
                                Boolean isDeleteChooseMusic = false;
                                if (!StringUtils.isEmpty(reponse)) {
                                    isDeleteChooseMusic = gson.fromJson(reponse, Boolean.class);
                                }

                                // The user is treated as gone when the server answers false or
                                // sends an empty body, because the flag starts as false and is
                                // only replaced by a non-empty response.
                                if (!isDeleteChooseMusic) {
                                    //房间已经没有此用户
                                    roomHandler.sendEmptyMessage(15);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "房间状态异常，退出房间。", Toast.LENGTH_LONG).show();

                                        }
                                    });

                                }

                            } catch (Exception e) {
                                Log.d("isDeleteChooseMusic====", e.getMessage());
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The next check is scheduled as soon as the worker thread starts, not when it ends.
            // Checks therefore start every 10 s however long each request takes, and with a 6 s
            // connect timeout and no read timeout, requests can overlap.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    private PopupWindow yetChoosePopWindow;
    private YetChooseMusicListAdapter yetChooseMusicListAdapter;

    private String currentMusicLrcPath = "";
    private String preMusicLrcPath = "";

    private Boolean isCreateLrc = false;


    /**
     * Sets the whole window's alpha, for example 0.5f for half transparent and 1.0f for fully
     * opaque, and turns on FLAG_DIM_BEHIND. bgAlpha is expected in the range 0.0 to 1.0.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

}
