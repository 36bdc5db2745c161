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
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import com.lauzy.freedom.library.Lrc;
import com.yf.nn.R;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.live.WatchRankListActivity;
import com.yf.nn.live.data.MusicSceneData;
import com.yf.nn.live.ktv.search.LrcHelperUtil;
import com.yf.nn.live.liverewardgift.LPAnimationManager;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.FileUtils;
import com.yf.nn.util.AppLogger;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import com.yf.nn.frame.search.AllSearchRoomSuggestActivity;
import com.yf.nn.live.liverewardgift.AnimMessage;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.baidu.mapapi.BMapManager;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Sack;
import android.text.Spanned;
import com.bumptech.glide.Glide;
import com.lauzy.freedom.library.LrcView;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.util.HttpDownloader;
import android.os.Message;
import android.widget.Button;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.live.ktv.search.SearchSongSuggestActivity;
import android.support.v7.widget.OrientationHelper;
import android.view.ViewGroup.LayoutParams;
import com.yf.nn.live.bean.Music;
import android.content.BroadcastReceiver;
import android.view.Display;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.entity.ZegoReverbParam;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoStream;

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
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import org.json.JSONException;
import java.net.MalformedURLException;

/**
 *
 * Ktv房间上的显示界面(已点列表、房间切歌歌词、以及房间公告、消息展示、用户管理)
 *
 * KTV room screen. It receives the callbacks of the mic, song-choice, scene, already-chosen and
 * dialog adapters through the interfaces listed here, so each adapter reports back to this
 * activity.
 *
 * KTV room screen. It handles seat, song-choice and dialog callbacks from its adapters and
 * fragments and drives a Zego engine and media player.
 *
 * KTV room screen. It plays the head of the room queue on two media players and broadcasts
 * playback state to the room.
 *
 * KTV room screen. It receives callbacks from the mic, song-choice and scene adapters and from the
 * gift dialog, and drives the audio engine and room messaging.
 *
 * KTV room screen. It takes the callbacks of the mic, request, song-list and dialog adapters, and
 * funnels room actions through RoomHandler message codes. Mic slots live in data, chat lines in
 * messageDetailList, and the song queue in livePlaylistList, whose element 0 is always the song
 * being sung.
 */
public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface, tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface,
        ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface,
        YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

    /**
     * Shows "房间号：" followed by the room's display id; set once in onCreate on both the owner and
     * the member path.
     */
    private TextView room_showid;
    /**
     * Timer that is cancelled and set to null when a "singer left" command arrives and inside
     * changeSongTimeTask; both sites check for null before cancelling.
     */
    private Timer recivesEITimer;
    /**
     * Ten seconds between heartbeat runs; heartBeatRunnable reposts itself with this delay after
     * each run, and onCreate posts the first run after 10000 ms.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;
    /**
     * Pitch label in the sound-adjust popup; assigned when that popup opens, written by the tone
     * buttons, and reset to "0" by onChooseSceneClick, which relies on the popup having been
     * opened first.
     */
    private TextView tone_num;
    private TextView room_name;
    private ImageView oneimg;
    private ImageView twoimg;
    private ImageView threeimg;
    //    耳机开关
    private Switch headphone;
    /**
     * Room settings button; its click opens the popup with "leave room" and, for the owner only,
     * "dissolve room".
     */
    private LinearLayout set_room;
    /**
     * Taken from BaseApplication in createZegoExpressEngine, so it is the app-wide engine
     * instance; this activity installs its own event handler on it and its media players are
     * created from it.
     */
    private ZegoExpressEngine engine;
    /**
     * Built at field initialisation, so it binds to the looper of the thread constructing the
     * activity, which is the main thread; worker threads post numbered messages here so view and
     * engine work happens on that thread.
     */
    private RoomHandler roomHandler = new RoomHandler();
    /**
     * True while the local user holds a mic seat; mirrored into the "ismic" preference, which
     * onChooseClick reads to decide whether the user may request a song.
     */
    private Boolean isMic = false;
    //判断当前是不是房主
    private Boolean isOwner = false;
    //当前上麦播放麦序
    private int currentMicIndex = 0;
    /**
     * Set back to true when the seat at index 0 is released in handler case 2.
     */
    private boolean isFirstMic = true;
    /**
     * Pending mic requests shown to the owner; tackMicList clears it before each fetch, the worker
     * thread fills it, case 8 displays it and case 9 removes the approved row.
     */
    private List<LiveMicrophoneRow> liveMicrophoneRowList = new ArrayList<>();
    //用于mplay2 播放完成后ser回调
    private int preMicIndex = 20;//上次麦序index
    //辅助播放多人模式播放预割
    private Boolean isPlayPre = false;
    /**
     * Set by the load callback of mMediaplayer2; together with isPlayPre it must be true before
     * palyButtonClick will start or resume playback.
     */
    private Boolean isPlay2Pre = false;
    //---------------点歌
    private List<MusicChooseDb> musicChooseDbList;
    /**
     * Period in ms of LrcTask, so the singer updates lyrics and sends an SEI frame about five
     * times a second.
     */
    private int mPalyTimerDuration = 200;
    /**
     * Timer running LrcTask; created only while null and nulled by stopLrcPlay, so repeated
     * PLAYING updates never stack a second one.
     */
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * One-second period shared by the remaining-time tasks and both countdown tasks; each tick
     * lowers daojishiTime by one, so a counter of 5 lasts about five seconds.
     */
    private int mTimeTimerDuration = 1000;
    /**
     * Timer running musicLongTimeTask on the singer's device; created only while null and nulled
     * by stopLrcPlay.
     */
    private Timer mTimeTimer;
    private TimerTask mTimeTask;

    //设置流名字和流id
    private String streamId = "0";
    /**
     * Stream id a non-owner publishes with after getting a seat; onCreate sets it to "v" plus a
     * millisecond timestamp, and the room callbacks copy it into streamId for non-owners so they
     * skip playing their own stream.
     */
    private String customStreamId = "0";

    /**
     * Horizontal RecyclerView holding the mic seats; also used as the anchor view for the
     * seat-management and dissolve popups.
     */
    private RecyclerView micatrea;
    /**
     * Adapter over the data list; every seat insert, removal or mute flip is followed by
     * notifyDataSetChanged on it.
     */
    private KtvMicAdapter micAdapter;
    /**
     * Adapter for the owner's pending-request popup, rebuilt by case 8 each time the list is
     * fetched.
     */
    private tackMicAdapter tackMicAdapter;

    //倒计时时间
    private int daojishiTime = 5;

    //播放控制区
    private RelativeLayout daojishi;
    /**
     * Hidden while the song-change countdown panel is shown and made visible again by handler case
     * 14.
     */
    private LinearLayout controllay;//房间控制ui 切歌等监听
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

    /**
     * String form of the local user id, or "" when no local user exists; it is the uid field of
     * the "singer left" command sent from finishApp.
     */
    private String userId;
    /**
     * Display name sent in seat, song and chat messages; the nickname when present, otherwise the
     * account name.
     */
    private String userName;

    //点歌
    private TextView choose_music;
    /**
     * Name of the last song this device chose; used in the "点了《…》" and "正在演唱《…》" chat lines, and
     * filled from the queue head when empty.
     */
    private String choosMmusicName;

    /**
     * String room id used by every request and command; the Zego callbacks overwrite it with the
     * room id they report, so while logged in to a previous room it holds that room's id until the
     * relogin completes.
     */
    private String roomId;
    /**
     * Room details parsed from the intent; the owner path may replace it with the "roomdetal"
     * extra, and it supplies the owner id, seat list and voice streams used by later callbacks.
     */
    private LiveRoomDetails roomListdetail;
    /**
     * Details fetched by getRoomById; handler case 10 reads its audience list to fill the three
     * avatar slots.
     */
    private LiveRoomDetails roomListdetailtimner;

    //视频相关
    private ZegoMediaPlayer mMediaplayer;
    /**
     * Second player; LoadPlayMusic loads the song's original track into it, while mMediaplayer
     * gets the accompaniment, and the volume toggle makes only one of them audible.
     */
    private ZegoMediaPlayer mMediaplayer2;
    //接麦后点击播放
    private TextView apply_down_mic, apply_up_mic, linenum;//上麦下麦，麦位
    /**
     * Tab in the song popup that shows the suggested catalog list and hides the "my songs" list.
     */
    private TextView suggest_music;
    /**
     * Timer cancelled by stopFisrtPlay and by musicLongTimeCustomTask once the minutes reach zero;
     * every site checks for null first.
     */
    private Timer fCunstomTimeTimer;
    /**
     * Chat list adapter, created the first time any path appends a message and only refreshed
     * after that.
     */
    private MessageAdapter adapter;
    private ListView message_listView;
    /**
     * Every chat path appends here and then scrolls the ListView to the last row, so the newest
     * line is shown.
     */
    private List<MessageDetail> messageDetailList = new ArrayList<>();//聊天
    /**
     * Songs the user has sung, loaded by getMysung; deleteYetSung removes entries from it by the
     * position the adapter reports.
     */
    private List<LiveSung> liveSungList;

    //多人模式点歌列表
    private TextView choose_detail_button;

    /**
     * Catalog list inside the song popup; rebuilt each time popChooseMusic runs.
     */
    private XRecyclerView choose_recyclerView;
    /**
     * Catalog adapter; handler case 12 refreshes it after a song is queued so the row shows as
     * chosen.
     */
    private KtvChooseMusicListAdapter chooseMusicListAdapter;
    //场景点歌
    private ChooseMusic_Scene_Adapter chooseMusic_scene_adapter;
    //游戏竞猜
    private ChooseMusic_Crack_Adapter chooseMusic_scene_adapter2;

    //我的点歌
    private TextView my_choose_music_list;
    /**
     * "My songs" list, looked up only when that tab is tapped, so it is null until then; the
     * suggestion tab checks for null before hiding it.
     */
    private XRecyclerView my_choose_recyclerView;
    /**
     * Adapter over liveSungList, created on the main thread once getMysung returns.
     */
    private MyChooseMusicListAdapter myChooseMusicListAdapter;

    //已点 切歌列表
    private TextView watch_list;
    //多人模式点歌列表
    private List<MusicServer> musicServerList = new ArrayList<>();
    //多人模式 点歌场景列表
    private List<MusicSceneBean> musicSceneBeanList = new ArrayList<>();
    /**
     * Second effect list shown in the sound popup; filled lazily from MusicSceneData the first
     * time the popup opens and indexed by the "preScence" preference.
     */
    private List<MusicSceneBean> musicSceneBeanList2 = new ArrayList<>();


    //点播音乐界面的view
    private View chooseMusicContentView;
    //已点的view
    private View yetChooseMusicContentView;
    /**
     * Popup reused for both the settings menu and the per-seat management menu; the last one
     * opened is the one finishApp dismisses.
     */
    private PopupWindow micMangerPopWindow;
    /**
     * Popup field shared by the sound-adjust popup, the song popup and the pending-request popup;
     * each of those dismisses or replaces whatever it held.
     */
    private PopupWindow tackPopWindow;//点歌弹窗
    /**
     * Custom reverb popup opened from the sound-adjust popup.
     */
    private PopupWindow hunxiangPopWindow;
    /**
     * Dissolve popup: either the owner's confirmation or the countdown shown to members after the
     * owner dissolves.
     */
    private PopupWindow dissolvePopWindow;

    /**
     * Seats in display order; the last entry is normally the "虚席以待" placeholder, and seat commands
     * insert and remove by index, which shifts every later seat.
     */
    private List<Customentity> data = new ArrayList<>();//上麦、下麦
    /**
     * "More songs" entry in the song popup, which opens SelectMoreSongActivity with the room id.
     */
    private LinearLayout to_more_song;
    private String TAG = "KtvRoomDetailActivity.this";
    /**
     * Set after this device queues a song so that handler case 12 broadcasts "点了《…》" once and
     * clears it.
     */
    private Boolean chooseMusicFlag = false;
    //免费歌曲list
    //播放歌曲列表
    private List<LivePlaylist> livePlaylistList = new ArrayList<>();
    //声明view的属性
    private EaseChatInputMenu inputMenu;
    /**
     * Created on both onCreate paths.
     */
    private TextChatFragment textChatFragment;
    /**
     * Gift dialog; created on each gift-button tap and dismissed by either send callback.
     */
    private MyDialogFragment myDialogFragment;

    /**
     * When true, fetachMusicList posts message 11 so the song popup opens; set when the user taps
     * the choose button or closes the queued-songs popup, and not cleared afterwards.
     */
    private Boolean isFirstEnterKtv = false;
    /**
     * True while the song popup is open; dismiss listeners of several popups reset it to false.
     */
    private Boolean isOpenChooseMusicPop = false;
    /**
     * Tells the success path of changePlayMusicServer to remove a row from the queued-songs popup
     * instead of starting a song change.
     */
    private Boolean isDeleteChooseMusic = false;
    /**
     * Set on a successful advance so the following message 13 drops the queue head and starts the
     * countdown, instead of fetching the catalog.
     */
    private Boolean isChange = false;
    /**
     * "mplay1" means mMediaplayer (accompaniment) is audible and "mplay2" means mMediaplayer2
     * (original); LoadPlayMusic reads it so the choice survives loading the next song.
     */
    private String cruuentVolue = "mplay1";
    /**
     * Length of the current track in ms; set from mMediaplayer on the singer's device and from
     * commands or SEI on listeners, and used as the divisor for progress and remaining time.
     */
    private long currentResourceTotalDuration;
    /**
     * True when the local user requested the song at the head of the queue; both media-player
     * state handlers return early while it is false.
     */
    private Boolean isOwnerPlaying = false;
    /**
     * Set when the local user already appears in the room's seat list at entry.
     */
    private Boolean reconnection = false;
    /**
     * Guards finishApp so the owner's dissolve request is sent only once; finishApp sets it before
     * calling dissolve.
     */
    private Boolean isDissolve = false;
    /**
     * Set when the owner's dissolve command arrives, so finishApp finishes the activity and clears
     * it.
     */
    private Boolean isOwnerDisRoom = false;
    /**
     * Defaults to true so an ordinary leave finishes the activity; cleared when leaving because
     * the owner dissolved the room.
     */
    private Boolean isUserDisRoom=true;
    /**
     * Set before releasing the seat on exit, so handler case 2 follows the seat release with
     * logoutImServer.
     */
    private Boolean islogoutRoom = false;
    /**
     * Set by handler case 18 after logging out of the previous room; onRoomStateUpdate then logs
     * in to this room when DISCONNECTED arrives.
     */
    private Boolean isRelogin = false;

    //锁麦
    private TextDrawable mic_icon_search;
    /**
     * Timer running DissolveTimeTask while the dissolve countdown popup is open.
     */
    private Timer dissolveTimer;
    /**
     * Kept so finishApp and the task itself can cancel the countdown.
     */
    private TimerTask dissolveTimerTask;

    /**
     * Timer running changeMusicTimeTask; created by handler case 13 or by the countdown command,
     * and cancelled by handler case 14.
     */
    private Timer changeMusicTimer;
    /**
     * Task object for the song-change countdown, replaced each time the countdown starts.
     */
    private TimerTask changeMusicTimerTask;

    /**
     * Listener-side countdown timer; every "song info" command and the first SEI frame cancel it
     * and start a new one.
     */
    private Timer mCunstomTimeTimer;
    /**
     * Task object for the listener countdown, holding its own start value.
     */
    private TimerTask mCunstomTimeTask;

    //桌面lrc视图
    private LrcView lrcView;
    /**
     * Package-private and not assigned anywhere in this class.
     */
    ILrcView mLrcView;

    /**
     * Popup showing the room notice, opened from the broadcast label.
     */
    private PopupWindow setNoticePopWindow;
    /**
     * Avatar of the next singer on the countdown panel.
     */
    private RoundImageView next_voice_head_img;

    /**
     * Shows "麦时: mm:ss" remaining time, or "00:00" after a stop.
     */
    private TextView music_Time_timmer;//播放定时器

    /**
     * Title of the current song; set when the song-info command is sent successfully or received.
     */
    private TextView music_name;

    /**
     * SVGA view passed to SvgaUtils for gift animations.
     */
    private SVGAImageView animimage;
    /**
     * Looked up from the same view id as animimage.
     */
    private SVGAImageView svgaImageView;
    /**
     * Created the first time a gift animation plays, then reused.
     */
    private SvgaUtils svgaUtils;

    /**
     * Gift count label, visible only for the cheapest gift tier.
     */
    private TextView gift_pop_num;//礼物数量

    /**
     * Container that LPAnimationManager adds gift banners into.
     */
    private LinearLayout gift_pop;

    /**
     * Track progress in percent, from 0 to 100.
     */
    private ProgressBar aProgressBar;

    /**
     * Last online count seen; the count callback only acts when the value changes.
     */
    private int cruuentRoomCount=0;
    /**
     * Countdown label inside whichever dissolve popup is open.
     */
    TextView daojishi_discove;

    /**
     * "micinfo" preferences: seat state, room id, user volume, pitch, reverb values and the
     * selected effect indexes and names.
     */
    SharedPreferencesUtil shared;

    /**
     * Song name on the countdown panel.
     */
    private TextView daojishimusicname;

    /**
     * Seconds left on the countdown panel.
     */
    private TextView secondtime;

    /**
     * Label whose click opens the notice popup.
     */
    private TextView broadcast;//消息触发

    /**
     * "已点N" label inside the song popup; handler case 12 updates N after each queue change.
     */
    private TextView yidian;
    private TextView apply_tack_mic;
    private LinearLayout media_control;
    /**
     * True while the track is paused; stopLrcPlay reads it to decide whether to freeze or reset
     * the remaining-time label.
     */
    private Boolean ispause = false;
    /**
     * Lyric view that viewLrc fills and that LrcTask and the SEI handler move forward in time.
     */
    private com.lauzy.freedom.library.LrcView lrc_lauzy;

    //心跳包
    private Handler mHandler = new Handler();
    //发送心跳包的部分代码
    private Runnable heartBeatRunnable = new Runnable() {
        // Runs on the main thread through mHandler; the request itself is moved to a new thread
        // because Android forbids network calls on the main thread.
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every pass posts roomId, the room type and the user id, and reads a JSON
                    // boolean back.
                    Log.e("KtvRoomDetailActivity","心跳包检测房间状态");
                    try {
                        URL url = new URL("http://203.0.113.10:8083/api/liveRoom/roomState");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        // 3000 * 2 gives the same 6000 ms connect timeout the other requests use.
                        conn.setConnectTimeout(3000 * 2);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        //设置请求属性
                        conn.setRequestProperty("ser-Agent", "Fiddler");
                        conn.setRequestProperty("Connection", "close");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        //连接
                        conn.connect();


                        // Local variable that hides the userId field inside this method; it is the
                        // numeric id sent as uid.
                        int userId = DemoDBManager.getInstance().getUserLocal().getId();

                        // The body is written only after connect(); the JSON is built after the
                        // stream is opened.
                        DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());

                        JSONObject jsonObject = new JSONObject();
                        try {
                            // roomListdetail is read from this worker thread, so the room type
                            // comes from whatever details object is current at that moment.
                            jsonObject.put("roomId", roomId);
                            jsonObject.put("roomType", roomListdetail.getLtype());
                            jsonObject.put("uid", userId);
                        } catch (Exception e) {
                            // A failed put only drops that key; the request is still sent with the
                            // keys that were added.
                            e.printStackTrace();
                        }

                        //写入Json数据到RequestBody
                        dataOutputStream.writeBytes(jsonObject.toString());

                        dataOutputStream.flush();
                        dataOutputStream.close();

                        // Only HTTP 200 is examined; any other status, or an IOException, leaves
                        // the user in the room and the next heartbeat tries again.
                        int responseCode = conn.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream in = conn.getInputStream();
                            String reponse = NetUtils.readString(in);

                            try {
                                Gson gson = new Gson();
                                // Local flag that hides the field of the same name; an empty body
                                // leaves it false, which counts as "not in the room".
                                Boolean isDeleteChooseMusic = false;
                                if (!StringUtils.isEmpty(reponse)) {
                                    // Expects a bare JSON boolean; any other body throws, is
                                    // caught below, and leaves the user in the room.
                                    isDeleteChooseMusic = gson.fromJson(reponse, Boolean.class);
                                }

                                // False means the server no longer lists the user; message 15
                                // stops the heartbeat and runs finishApp, and the toast is posted
                                // to the UI thread because this is a worker thread.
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
                                // Parse failures are only logged.
                                Log.d("isDeleteChooseMusic====", e.getMessage());
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Reposted unconditionally, so the chain runs until something calls removeCallbacks:
            // handler cases 15 and 16, finishApp, or the owner's dissolve command.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * Queued-songs popup; its back button refetches the queue and reopens the song popup.
     */
    private PopupWindow yetChoosePopWindow;
    /**
     * Adapter of the queued-songs popup; changePlayMusicServer notifies it after removing a row.
     */
    private YetChooseMusicListAdapter yetChooseMusicListAdapter;

    /**
     * Local lyric file of the song being shown; set from the queue head, from the song-info
     * command, or after a lyric download.
     */
    private String currentMusicLrcPath = "";
    /**
     * Path last loaded by viewLrc; the SEI handler reloads lyrics only when currentMusicLrcPath
     * differs from it.
     */
    private String preMusicLrcPath = "";

    /**
     * Set once lyrics are loaded from the SEI path; stopLrcPlay and the next-song button clear it
     * so the next SEI frame loads the new song's lyrics.
     */
    private Boolean isCreateLrc = false;


    /**
     * Dims the whole window behind a popup; every popup calls it with 0.5 when shown and with 1 in
     * its dismiss listener. FLAG_DIM_BEHIND is added each time and not cleared here.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }



    /**
     * Builds the screen in order: user identity, views, room details, engine and saved sound
     * settings, seat list for member or owner, listeners, then the playback views, and finally
     * schedules the heartbeat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ktv_activity_room_detail);
        //获取当前用户id
        userId = DemoDBManager.getInstance().getUserLocal() != null ? String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()) : "";
        // 获取用户名
        userName = DemoHelper.getInstance().getCurrentUserNickName();
        // Falls back to the account name when the nickname is empty, so the name in seat and chat
        // messages is never blank for a logged-in user.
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


        // Settings entry whose popup is built in initView.
        set_room = findViewById(R.id.set_room);
        broadcast = findViewById(R.id.broadcast);
        // Tapping the broadcast label shows the room notice from roomListdetail.
        broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popNotice();
            }
        });

        // Rank-list entry; the view id is "safe" although the field name says watch list.
        watch_list = findViewById(R.id.safe);
        watch_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(KtvRoomDetailActivity.this, WatchRankListActivity.class));
            }
        });




        Intent pre_intent = getIntent();
        // The room details arrive as JSON under "roomListdetail" and are turned into a
        // LiveRoomDetails bean with Gson.
        final String roomdetail = pre_intent.getStringExtra("roomListdetail");
        roomListdetail = new Gson().fromJson(roomdetail, LiveRoomDetails.class);//转bean




        // Optional second copy of the details under "roomdetal"; only the owner path uses it, and
        // only when it parses to non-null.
        LiveRoomDetails roomdetailnew = new Gson().fromJson(pre_intent.getStringExtra("roomdetal"), LiveRoomDetails.class);



        // The engine must exist before the next lines, which apply saved effects, pitch and reverb
        // to it.
        createZegoExpressEngine();

        // All saved sound settings and the seat flag live in this one preference file.
        shared = new SharedPreferencesUtil(this, "micinfo");

        // Re-applies the last chosen effect by name; "无" and "原声" are the defaults when nothing is
        // saved.
        MusicSceneData.setSceneMap(engine,shared.getString("ktv_prescencestr", "无"),shared);
        MusicSceneData.setSceneMap(engine,shared.getString("ktv_precrackstr", "原声"),shared);
        // The saved pitch is applied to the engine, then the stored value is reset to 0, so the
        // tone label in the sound popup starts at 0 on this visit.
        ZegoVoiceChangerParam param = new ZegoVoiceChangerParam();
        param.pitch = shared.getFloat("ktv_tone", 0);

        engine.setVoiceChangerParam(param);
        shared.putFloat("ktv_tone",0f);




        // Reverb is re-applied only when a saved scene other than "无" exists; without saved values
        // the defaults are roomSize 0, dryWetRatio 1, damping 0 and reverberance 0.
        if (!shared.getString("ktv_prescencestr", "无").equals("无")) {

            ZegoReverbParam reverbParam1 = new ZegoReverbParam();
            reverbParam1.roomSize = shared.getFloat("ktv_hunxiang_roomsize", 0);
            reverbParam1.dryWetRatio = shared.getFloat("ktv_hunxiang_drywetratio", 1);
            reverbParam1.damping = shared.getFloat("ktv_hunxiang_damping", 0);
            reverbParam1.reverberance = shared.getFloat("ktv_hunxiang_reverberance", 0);
            engine.setReverbParam(reverbParam1);
        }

        // Chat list view; initView adds the notice as its first row.
        message_listView = findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
        //init礼物动画
        LPAnimationManager.init(this);
        // Gift banner container; LPAnimationManager is initialised on the line above and the
        // container is registered on the line below.
        gift_pop = (LinearLayout) findViewById(R.id.gift_pop);
        //添加内容容器
        LPAnimationManager.addGiftContainer(gift_pop);

        //获取时间
        final LocalDateTime localDateTime = LocalDateTime.now();

        //非房主进入房间
        if (StringUtils.isEmpty(pre_intent.getStringExtra("ownername"))&&roomListdetail.getLowner().intValue()!=DemoDBManager.getInstance().getUserLocal().getId()){

            // A previous room plus a positive previous seat means the user still holds a seat
            // elsewhere: leave that room, log back in to it so the leave-seat command can be sent
            // there, stop publishing, then release the seat; taakOutMic posts message 18 on
            // success to continue with this room.
            if (roomListdetail.getPreviousRoom() != null&&roomListdetail.getPreviousMic()>0){
                //退上个房间
                engine.logoutRoom(String.valueOf(roomListdetail.getPreviousRoom()));
                ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()),userName);
                loginRoom(String.valueOf(roomListdetail.getPreviousRoom()), user);

                engine.stopPublishingStream();
                taakOutMic(roomListdetail.getPreviousMic(), roomListdetail.getPreviousRoom());
            }
            else {
                // No seat elsewhere: log straight in to this room with the local id and display
                // name.
                ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()),userName);
                roomId = String.valueOf(roomListdetail.getId());
                loginRoom(roomId, user);

            }
            // Stores false for a member, so song requests stay blocked until a seat is granted.
            shared.putBoolean("ismic", isMic);
            //房间号
            room_showid.setText("房间号：" + roomListdetail.getLshowid());
            //房间名称
            room_name.setText("【"+roomListdetail.getRoomTypeStr()+"】" + roomListdetail.getLname());

            // "v" plus the local date-time read as if at UTC+8 and turned into epoch milliseconds;
            // for example 1700000000000 ms gives "v1700000000000".
            customStreamId = "v"+String.valueOf(localDateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli());
            //初始化所有麦位
            if (roomListdetail.getMicUtil()!=null){
                // Copies each occupied seat from the room details into data, in the server's
                // order.
                for (int i=0;i<roomListdetail.getMicUtil().size();i++){
                    // The local user already sits in this room, so the leave-mic button replaces
                    // the apply button; on this path the user's own seat is still added to the
                    // list.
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
                    // Seat name prefers the nickname and falls back to the account name, the same
                    // rule used for the display name.
                    if (!StringUtils.isEmpty(roomListdetail.getMicUtil().get(i).getUser().getBnickname())){
                        custom.setUname(roomListdetail.getMicUtil().get(i).getUser().getBnickname());
                    }
                    else {
                        custom.setUname(roomListdetail.getMicUtil().get(i).getUser().getBname());

                    }

                    data.add(custom);
                }
            }


            // Trailing placeholder seat; onMicClick treats a member's tap on it as a request for a
            // seat.
            Customentity custom = new Customentity();
            custom.setUname("虚席以待");
            data.add(custom);
            micatrea.setLayoutManager(new LinearLayoutManager(KtvRoomDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));

            // The adapter reports seat taps back through onMicClick.
            micAdapter = new KtvMicAdapter(KtvRoomDetailActivity.this, data);
            micAdapter.setMicOprInterface(this);
            micatrea.setAdapter(micAdapter);
            textChatFragment = new TextChatFragment();

        }
        else{
            // Owner path: prefer the "roomdetal" copy when it parsed.
            if (roomdetailnew!=null){
                roomListdetail = roomdetailnew;
            }
            else {
                roomListdetail = roomListdetail;
            }

            // Same previous-seat cleanup as the member path; otherwise message 18 logs in to this
            // room after onCreate has returned.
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
            // The owner path sets roomId before any login, unlike the member path with a previous
            // seat.
            roomId = String.valueOf(roomListdetail.getId());

            // The owner never applies for a seat.
            apply_up_mic.setVisibility(View.GONE);

            // Reuses the stream id passed by the launcher, or builds a timestamped one like the
            // member path.
            streamId = pre_intent.getStringExtra("streamid");
            if (streamId==null){
                streamId = "v"+String.valueOf(localDateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli());
            }
            // Written as false here and as true at the end of this branch, so the owner ends with
            // "ismic" true.
            isMic = false;

            shared.putBoolean("ismic", isMic);

            //初始化所有麦位
            if (roomListdetail.getMicUtil()!=null){
                for (int i=0;i<roomListdetail.getMicUtil().size();i++){
                    // The owner's own seat is skipped; after the room connects, takeMic(100,
                    // streamId) leads to handler case 0, which inserts it again.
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
            // Same trailing placeholder as the member path.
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

            // The owner counts as seated from the start, which also lets the owner request songs.
            isMic = true;
            shared.putBoolean("ismic",isMic);
            isOwner = true;

        }



        // Saves the room id for other screens that read the "micinfo" preferences.
        shared.putString("roomId",roomId);

        //上麦
        apply_up_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a seat request to the server; success posts message 6, which notifies the
                // owner.
                applyTackMic();
            }
        });
        apply_down_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases the seat the handler recorded as this user's; currentMicIndex is kept
                // in step as other seats come and go.
                takeoUTMic(currentMicIndex);
            }
        });
        // initView starts the first queue fetch and wires the chat input; initPlayView then
        // creates the two media players.
        initView();
        initPlayView();
        // Registers this activity as the static callback of ShowMusicByTypeActivity, which calls
        // onShowMusicByTypeChooseClick.
        ShowMusicByTypeActivity.setShowMusicByTypeDiangeInterface(this);
        // First heartbeat after ten seconds; later runs repost themselves.
        mHandler.postDelayed(heartBeatRunnable,10000);
    }

    /**
     * Looks up the playback panel views, hides the media controls for non-owners, sizes the button
     * icons and creates the media players.
     */
    private void initPlayView(){
        daojishi = findViewById(R.id.daojishi);
        controllay = findViewById(R.id.controllay);
        secondtime = findViewById(R.id.secondtime);
        daojishimusicname = findViewById(R.id.daojishimusicname);
        next_voice_head_img = findViewById(R.id.next_voice_head_img);
        nextName = findViewById(R.id.nextName);
        // Lyric view used by viewLrc, LrcTask and the SEI handler.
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
        // Members only see the controls later, when handler case 12 or 14 finds they requested the
        // head song.
        if (!isOwner){
            media_control.setVisibility(View.GONE);
        }
        svgaImageView = findViewById(R.id.animimage);
        setIconSize();
        // Must run after engine creation in onCreate, because the players are created from the
        // engine.
        initPlay();
    }

    /**
     * Loads the lyric file named by currentMusicLrcPath into the lyric view and records it as the
     * last loaded path.
     */
    private void viewLrc(){


        LrcRead lrcRead = new LrcRead();
        lrcRead.getFromAssets(FileUtils.getMediaVideoPath()+"/cache/梦然_少年.lrc");

        // Recording the path lets the SEI handler skip reloading the same file on every frame.
        preMusicLrcPath = currentMusicLrcPath;
        String rootPath = preMusicLrcPath;
        // Parsed into timed lines that updateTime later scrolls through.
        List<Lrc> lrcs = LrcHelperUtil.parseLrcFromFile(new File(rootPath));
        lrc_lauzy.setLrcData(lrcs);
    }

    /**
     * Stops the lyric/SEI timer, the singer's remaining-time timer and the listener countdown;
     * when paused the label is frozen at the remaining time instead of being cleared.
     */
    public void stopLrcPlay() {
        // Cleared so the next SEI frame loads lyrics again.
        isCreateLrc = false;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        //定时器 当前播放总进度
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
            // Not paused means the track stopped or changed, so the label resets; paused keeps the
            // remaining time visible.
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

                    // Example: total 215000 ms and progress 95000 ms leave 120000 ms, so seconds
                    // are 120 % 60 = 0 and minutes 120 / 60 = 2, giving "麦时: 02:00".
                    int second = Math.round((currentResourceTotalDuration - currentPo) / 1000) % 60;
                    int mile = new Long(currentResourceTotalDuration - currentPo).intValue() / 1000 / 60;
                    // Two-digit padding: 7 seconds becomes "07".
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
        // Listener countdown; here the label is reset only when paused, the opposite of the check
        // above.
        if (mCunstomTimeTimer != null) {
            mCunstomTimeTimer.cancel();
            mCunstomTimeTimer = null;
            if (ispause) {
                music_Time_timmer.setText("00:00");
            }
        }

    }

    /**
     * Cancels fCunstomTimeTimer and clears the label when paused; finishApp and the song-info
     * command call it next to stopLrcPlay.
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

    /**
     * Gives the four playback buttons 15 dp square top icons, the size also used when the
     * original/accompaniment toggle swaps its icon.
     */
    private void setIconSize() {
        Drawable drawable = getResources().getDrawable(R.drawable.ktv_media_close_icon);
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


    /**
     * Every playback button needs a queued song; with an empty queue each tap only shows the
     * "请先点歌" toast.
     */
    @Override
    public void onClick(View v) {
        if (livePlaylistList.size() > 0) {
            switch (v.getId()) {
                case R.id.play_music:
                    palyButtonClick();
                    break;
                // Switches which player is audible: mMediaplayer at volume 0 means the original is
                // playing, so the accompaniment is turned up to the saved user volume and the
                // original muted, and the reverse otherwise; the label names the mode now playing.
                case R.id.yuanchang_muisc:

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
                    // With only the current song queued there is nothing to change to.
                    if (livePlaylistList.size() == 1) {
                        Toast.makeText(KtvRoomDetailActivity.this, "没有更多歌曲了", Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared so the next song's first SEI frame loads its lyrics.
                        isCreateLrc = false;
                        // The singer advances the queue directly; the room owner, when not
                        // singing, also advances it and sends the singer a targeted command that
                        // makes the singer's device stop both players.
                        if (isOwnerPlaying) {
                            changeSong();
                        } else {
                            if (isOwner) {
                                changeSong();
                                // changeSong only starts a background request, so element 0 is
                                // still the current singer's entry when read here.
                                String uname = livePlaylistList.get(0).getUser().getBnickname();
                                if (StringUtils.isEmpty(uname)) {
                                    uname = livePlaylistList.get(0).getUser().getBname();
                                }
                                String finalSuername = uname;
                                // The command goes to the requester of the head song, addressed by
                                // its user id.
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
                // Stops both players without touching the queue; the player state handlers then
                // stop the timers.
                case R.id.close_muisc:
                    mMediaplayer.stop();
                    mMediaplayer2.stop();
                    break;
            }
        } else {
            Toast.makeText(KtvRoomDetailActivity.this, "请先点歌", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stops both tracks, removes this song's local choice record for the room, and asks the server
     * to advance by playlist row id; a true reply sets isChange and posts message 13.
     */
    private void changeSong() {
        mMediaplayer.stop();
        mMediaplayer2.stop();
        DemoDBManager.getInstance().deleteChooseMusic(roomId, String.valueOf(livePlaylistList.get(0).getMusicData().getMid()));
        changePlayMusicServer(new Long(livePlaylistList.get(0).getId().intValue()), null, null);
    }

    /**
     * Same as changeSong but the server is asked to advance by room and user id, used when the
     * singer's device sends the "singer left" command.
     */
    private void changeSong(String uid) {
        mMediaplayer.stop();
        mMediaplayer2.stop();
        DemoDBManager.getInstance().deleteChooseMusic(roomId, String.valueOf(livePlaylistList.get(0).getMusicData().getMid()));
        changePlayMusicServer(new Long(livePlaylistList.get(0).getId().intValue()), null, uid);
    }


    /**
     * Decides between a fresh load, a resume or start, and a pause, based on mMediaplayer's state
     * value.
     */
    private void palyButtonClick() {

        // Value 0 (not playing anything): reset both players and load the head song's
        // accompaniment and original again.
        if (mMediaplayer.getCurrentState().value() == 0) {
            mMediaplayer.stop();
            mMediaplayer2.stop();
            //点歌人是自己时，由自己控制播放
            if (livePlaylistList.get(0).getPuser().intValue() == DemoDBManager.getInstance().getUserLocal().getId()) {
                // Only the requester's device handles the player state callbacks, so this flag is
                // set before loading.
                isOwnerPlaying = true;
            }
            LoadPlayMusic(livePlaylistList.get(0).getLocalMusic(), livePlaylistList.get(0).getLocalAccompany());
        } else {
            //点击播放和暂停
            if (isPlayPre && isPlay2Pre && mMediaplayer.getCurrentState().value() != 1) {
                // Both tracks loaded and not playing: value 2 (paused) resumes both, any other
                // state starts both; for example state 3 after the end starts from the beginning.
                if (mMediaplayer.getCurrentState().value() == 2) {
                    mMediaplayer.resume();
                    mMediaplayer2.resume();
                } else {
                    mMediaplayer.start();
                    mMediaplayer2.start();
                }
            } else {
                // Otherwise pause both, which keeps the two tracks aligned.
                mMediaplayer.pause();
                mMediaplayer2.pause();
            }
        }
    }

    /**
     * Creates two media players from the engine with aux enabled, so their audio is mixed into the
     * published stream, and installs state handlers that drive timers, lyrics and the room
     * song-info command.
     */
    private void initPlay() {
        if (engine != null) {
            mMediaplayer = engine.createMediaPlayer();
            //将播放的声音混到推流中
            mMediaplayer.enableAux(true);

            // The handler only acts on the singer's device; listeners learn the state from
            // commands and SEI.
            mMediaplayer.setEventHandler(new IZegoMediaPlayerEventHandler() {
                @Override
                public void onMediaPlayerNetworkEvent(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerNetworkEvent zegoMediaPlayerNetworkEvent) {
                    // Network events are only logged.
                    AppLogger.getInstance().i("onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                    Log.d(TAG,"onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                }

                @Override
                public void onMediaPlayerPlayingProgress(ZegoMediaPlayer zegoMediaPlayer, long l) {
                    // Percent of the track played; 60000 ms of 240000 ms gives 25.
                    aProgressBar.setProgress((int) ((double) (l * 100) / currentResourceTotalDuration));
                }

                @Override
                public void onMediaPlayerStateUpdate(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerState zegoMediaPlayerState, int i) {

                    AppLogger.getInstance().i("onMediaPlayerStateUpdate: state = " + zegoMediaPlayerState + ", errorCode = " + i);
                    Log.d(TAG,"onMediaPlayerStateUpdate: state = " + zegoMediaPlayerState + ", errorCode = " + i);
                    // Updates with a non-zero error code are ignored entirely.
                    if (i != 0) {
                        return;
                    }
                    //只有房主才能执行操作
                    if (!isOwnerPlaying) {
                        // Listeners' players stay idle, so their updates change nothing.
                        return;
                    }
                    // Value 1 (playing): load lyrics for the head song, start the 200 ms lyric/SEI
                    // timer and the 1 s remaining-time timer, and send the song info to the room.
                    if (zegoMediaPlayerState.value() == 1) {
                        currentMusicLrcPath = livePlaylistList.get(0).getLocalLyPath();
                        viewLrc();
                        // Created only while null; stopLrcPlay sets it back to null, so a pause
                        // and resume creates a fresh timer.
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
                        // Shows the pause icon while playing.
                        play_music.setBackground(getResources().getDrawable(R.drawable.ktv_play_pasue_icon));
                        ispause = false;
                        //开始播放时，将歌曲信息发送到房间
                        if (currentResourceTotalDuration == 0) {
                            // Fallback when the accompaniment's load callback has not yet set the
                            // duration.
                            currentResourceTotalDuration = zegoMediaPlayer.getTotalDuration();
                        }
                        // Remaining ms, which listeners use as the start of their countdown.
                        long curentPos = currentResourceTotalDuration - mMediaplayer.getCurrentProgress();
                        MusicServer musicServer = livePlaylistList.get(0).getMusicData();
                        // Fields by position: tag, name, author, local lyric path, lyric download
                        // address, lyric name, remaining ms, paused flag, total ms; receivers
                        // index them by these positions, so the order must stay in step with
                        // onIMRecvCustomCommand.
                        String curentMIcInfo = "传递歌曲信息yf" + "|" + musicServer.getMname() + "|" + musicServer.getMauthor() + "|"
                                + currentMusicLrcPath + "|" + musicServer.getMpreLyPath() + "|" + musicServer.getMlyrics() + "|"
                                + curentPos + "|" + ispause + "|" + currentResourceTotalDuration;
                        // An empty recipient list is what this class passes for room-wide
                        // commands.
                        ArrayList<ZegoUser> toUserList = new ArrayList<>();
                        engine.sendCustomCommand(roomId, curentMIcInfo, toUserList, new IZegoIMSendCustomCommandCallback() {
                            @Override
                            public void onIMSendCustomCommandResult(int errorCode) {
                                if (errorCode == 0) {
                                    // The title is set only after the room accepted the command.
                                    music_name.setText(musicServer.getMname());
                                } else {
                                    Toast.makeText(KtvRoomDetailActivity.this, "发送歌曲信息失败" + errorCode, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Value 2 is pause; any other non-playing state clears the flag.
                        if (zegoMediaPlayerState.value() == 2) {
                            ispause = true;
                        } else {
                            ispause = false;
                        }
                        // The state is sent to the room on every change, so listeners stop or
                        // restart their countdown from the paused field.
                        if (livePlaylistList.size() > 0) {
                            long curentPos = currentResourceTotalDuration - mMediaplayer.getCurrentProgress();
                            MusicServer musicServer = livePlaylistList.get(0).getMusicData();
                            String curentMIcInfo = "传递歌曲信息yf" + "|" + musicServer.getMname() + "|" + musicServer.getMauthor() + "|"
                                    + livePlaylistList.get(0).getLocalLyPath() + "|" + musicServer.getMpreLyPath() + "|" + musicServer.getMlyrics() + "|"
                                    + curentPos + "|" + ispause + "|" + currentResourceTotalDuration;
                            ArrayList<ZegoUser> toUserList = new ArrayList<>();
                            engine.sendCustomCommand(roomId, curentMIcInfo, toUserList, new IZegoIMSendCustomCommandCallback() {
                                @Override
                                public void onIMSendCustomCommandResult(int errorCode) {
                                    // The queue is checked again because it may have been replaced
                                    // by the time the callback runs.
                                    if (errorCode == 0 && livePlaylistList.size() > 0) {
                                        music_name.setText(musicServer.getMname());
                                    } else {
                                        Toast.makeText(KtvRoomDetailActivity.this, "发送歌曲信息失败" + errorCode, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        // Stops lyric and time timers for pause, stop and end alike.
                        stopLrcPlay();
                        play_music.setBackground(getResources().getDrawable(R.drawable.ktv_media_play_icon));
                    }
                }
            });
            // Player for the original track, set up the same way.
            mMediaplayer2 = engine.createMediaPlayer();
            if (mMediaplayer2 != null) {
                //将播放的声音混到推流中
                mMediaplayer2.enableAux(true);
                // Mirrors the first handler but loads no lyrics and sends no info; its
                // end-of-track update is the one that advances the queue.
                mMediaplayer2.setEventHandler(new IZegoMediaPlayerEventHandler() {
                    @Override
                    public void onMediaPlayerNetworkEvent(ZegoMediaPlayer zegoMediaPlayer, ZegoMediaPlayerNetworkEvent zegoMediaPlayerNetworkEvent) {
                        AppLogger.getInstance().i("onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                        Log.d(TAG,"onMediaPlayerNetworkEvent: " + zegoMediaPlayerNetworkEvent);
                    }

                    @Override
                    public void onMediaPlayerPlayingProgress(ZegoMediaPlayer zegoMediaPlayer, long l) {
                        // Same percentage formula as the first player, both against
                        // currentResourceTotalDuration.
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
                        // Playing: make sure both timers exist, since this player can report
                        // playing before or after the other one.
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
                            // Value 3 (play ended) with another song queued: stop both, drop the
                            // local record and ask the server for the next song; with a single
                            // song queued nothing advances.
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
            // Engine-null branch.
            mMediaplayer.destroyMediaPlayer();
            mMediaplayer.setEventHandler(null);
            mMediaplayer = null;
            mMediaplayer2.destroyMediaPlayer();
            mMediaplayer2.setEventHandler(null);
            mMediaplayer2 = null;
        }
    }




    // Loads path into the second player and path2 into the first; once the second player is
    // ready, the microphone is unmuted, the timer started and the current song announced.
    private void LoadPlayMusic(String path,String path2){
        // Loads path (the original) into mMediaplayer2 and path2 (the accompaniment) into
        // mMediaplayer; the two loads run in parallel and either callback may finish first.
        mMediaplayer2.loadResource(path, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                // A load error is only reported; the flag, volume and start below still run.
                if (errorCode != 0) {
                    Log.e(TAG, "onLoadResourceCallback:" + errorCode);
                    AppLogger.getInstance().i("onLoadResourceCallback:" + errorCode);
                    Toast.makeText(KtvRoomDetailActivity.this, "加载网络资源异常:" + errorCode, Toast.LENGTH_LONG).show();
                }
                // palyButtonClick needs both ready flags before it resumes or starts.
                isPlay2Pre = true;
                // Only the track selected by cruuentVolue gets the saved user volume; the other is
                // muted.
                if (cruuentVolue.equals("mplay2")) {
                    mMediaplayer2.setVolume(shared.getUserVolume("user_volume"));
                } else {
                    mMediaplayer2.setVolume(0);
                }
                mMediaplayer2.start();
                // The singer's microphone is unmuted so the voice is published together with the
                // track.
                engine.muteMicrophone(false);
                inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_icon));
                Log.d(TAG, "currentResourceTotalDuration: " + currentResourceTotalDuration);
                AppLogger.getInstance().i("currentResourceTotalDuration: " + currentResourceTotalDuration);
                // The singer's remaining-time timer, created only when absent.
                if (mTimeTimer == null) {
                    mTimeTimer = new Timer();
                    mTimeTask = new musicLongTimeTask();
                    mTimeTimer.scheduleAtFixedRate(mTimeTask, 0, mTimeTimerDuration);
                }
                // When this device did not choose the song, the name is taken from the head of the
                // queue.
                if (StringUtils.isEmpty(choosMmusicName) && livePlaylistList.size() > 0) {
                    choosMmusicName = livePlaylistList.get(0).getMusicData().getMname();
                }
                final String cruuentMusicNameContent = "正在演唱《" + choosMmusicName + "》";
                // Announces the song in chat; the local chat row is added only when the broadcast
                // succeeds.
                engine.sendBroadcastMessage(roomId, cruuentMusicNameContent, new IZegoIMSendBroadcastMessageCallback() {
                    @Override
                    public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                        if (errorCode == 0) {
                            Log.i("RoomDetailActivity==>", "send broadcast message success");
                            MessageDetail detail = new MessageDetail();
                            detail.setHeadImgUrl(DemoHelper.getInstance().getCurrentUserAvatar());
                            detail.setUname(userName);
                            detail.setMessage(cruuentMusicNameContent);
                            messageDetailList.add(detail);
                            if (adapter == null) {
                                adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
                                message_listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            message_listView.setSelection(adapter.getCount() - 1);
                        } else {
                            Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });

        // The accompaniment's player is the timing source for the timers, the progress bar and the
        // SEI frames.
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
                // Total duration is read right after start and becomes the divisor used for
                // progress and remaining time.
                currentResourceTotalDuration = mMediaplayer.getTotalDuration();
                Log.d(TAG, "currentResourceTotalDuration: " + currentResourceTotalDuration);
                AppLogger.getInstance().i("currentResourceTotalDuration: " + currentResourceTotalDuration);

            }
        });
    }


    /**
     * Starts the first queue fetch and wires the chat input menu, the mic-request button and the
     * settings popup.
     */
    private void initView(){
        // Queue fetch leads to message 13, which with isChange false loads the catalog; the popup
        // only opens when isFirstEnterKtv is true.
        fetachChoosedMusicListServer();
        choose_detail_button = (TextView) findViewById(R.id.choose_detail_button);
        choose_detail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the fetch chain end in message 11, so the song popup opens once the
                // catalog arrives.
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
                // Loads pending mic requests and shows them in a bottom popup through message 8.
                tackMicList();
            }
        });
        // The room description is added as the first chat row under the name "公告".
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
            // The "more" button of the input menu is hidden.
            inputMenu.btn_more.setVisibility(View.GONE);
        }
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(final String content) {
                // Empty input sends nothing.
                if(!content.equals("")) {
                    // Chat text goes out as a room broadcast; receivers split it on "|", so text
                    // containing a bar is shown only up to the first one.
                    engine.sendBroadcastMessage(roomId, content, new IZegoIMSendBroadcastMessageCallback() {
                        @Override
                        public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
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
                // Heart button sends name|avatar|"火箭"|10|"小猫咪"; receivers fall through to the last
                // branch and build an AnimMessage from fields 1 to 4, so field 3 must stay a
                // number.
                String customContent = userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar() + "|" + "火箭" + "|" + 10 + "|" + "小猫咪";
                //这里传null 就会广播
                ArrayList<ZegoUser> toUserList = new ArrayList<>();
                engine.sendCustomCommand(roomId, customContent, toUserList, new IZegoIMSendCustomCommandCallback() {
                    @Override
                    public void onIMSendCustomCommandResult(int errorCode) {
                        if(errorCode == 0){
                            // The local banner is shown only after the command succeeds.
                            LPAnimationManager.addAnimalMessage(new AnimMessage(userName, "", 10, "火箭", "小猫咪 "));
                        }else {
                            Toast.makeText(KtvRoomDetailActivity.this,"发送礼物失败"+errorCode,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            @Override
            public void onGiftClicked(View v) {
                // Opens the gift dialog, whose send callbacks are onSendClick and onMySendClick.
                popGiftContent();
            }
            @Override
            public void onEditTextClicked() {
            }
            @Override
            public void onMicrophoneMuted() {
                // Toggles the microphone and swaps the input menu icon to match.
                if(engine.isMicrophoneMuted()){
                    engine.muteMicrophone(false);
                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_icon));
                }else {
                    engine.muteMicrophone(true);
                    inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                }
            }
            // Builds the sound popup: volume slider, pitch buttons, headphone monitor switch,
            // reverb editor and the two effect lists.
            @Override
            public void onSetMusicAdjust() {
                // The popup field is shared, so whatever popup it held is dismissed first.
                if(tackPopWindow != null){
                    tackPopWindow.dismiss();
                    tackPopWindow = null;
                }
                // Effect lists are built once and kept, so highlights survive reopening the popup.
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

                        // Only user drags count; the value is saved and applied to whichever
                        // player is audible, mMediaplayer when its volume is above 0, otherwise
                        // mMediaplayer2.
                        if(fromUser){
                            Long progress_long = (long)progress;
                            shared.putUserVolume("user_volume",new Long(progress_long).intValue());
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
                // One pitch object is shared by both tone buttons.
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
                        // Steps down by one from the saved pitch and stops at -8; for example -8
                        // stays at -8.
                        int tone = Math.round(shared.getFloat("ktv_tone",0f)) - 1;
                        // 最小值
                        if(tone < -8){
                            tone = -8;
                        }
                        //取消当前选中的音效
                        int cur_tone = shared.getInt("preCrack");
                        // Clears the highlight of the effect saved as "preCrack" and re-applies
                        // its name.
                        musicSceneBeanList.get(cur_tone).setSceneImg(0);
                        MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(cur_tone).getSceneTExt(),shared);
                        // Item 0 is highlighted only when the pitch is back at 0.
                        if(tone == 0){
                            musicSceneBeanList.get(0).setSceneImg(R.drawable.setadjust_music_true);
                            MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(0).getSceneTExt(),shared);
                        }else{
                            musicSceneBeanList.get(0).setSceneImg(0);
                            MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(0).getSceneTExt(),shared);
                        }
                        // The adapter is assigned further down in this method, before any button
                        // click can run.
                        chooseMusic_scene_adapter.notifyDataSetChanged();

                        // Saves and applies the new pitch; onCreate applies it on the next visit
                        // and then resets the stored value.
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
                        // Steps up by one and stops at 8.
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
                // The plug receiver is registered on the application context each time the popup
                // opens and unregistered in its dismiss listener.
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                getApplication().registerReceiver(headsetReceiver, filter);

                //============耳机开关============
                headphone = (Switch) mic_manger.findViewById(R.id.headphone);
                headphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Monitoring follows the switch only when the "isheadphone" preference is
                        // true; otherwise the switch is forced back off, with a toast when the
                        // user tried to turn it on.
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
                            // Setting false from inside the listener calls it again with false,
                            // which only sets false once more.
                            headphone.setChecked(false);
                        }
                    }
                });
                TextView edit_hunxiang = (TextView) mic_manger.findViewById(R.id.edit_hunxiang);
                edit_hunxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reverb editor, which writes its own preference keys.
                        popSetHunxiang();
                    }
                });
                RecyclerView mic_list_RecyclerView = (RecyclerView) mic_manger.findViewById(R.id.music_adjust_area);
                // With the pitch at 0 the saved effect item is highlighted again.
                int tone_nnn = Math.round(shared.getFloat("ktv_tone",0f));
                if(tone_nnn == 0){
                    int cur_tone = shared.getInt("preCrack");
                    musicSceneBeanList.get(cur_tone).setSceneImg(R.drawable.setadjust_music_true);
                    MusicSceneData.setSceneMap(engine,musicSceneBeanList.get(cur_tone).getSceneTExt(),shared);
                }
                // The adapter gets the engine and preferences and reports taps through
                // onChooseSceneClick.
                chooseMusic_scene_adapter = new ChooseMusic_Scene_Adapter(KtvRoomDetailActivity.this,musicSceneBeanList,engine,shared);
                chooseMusic_scene_adapter.chooseMusicSceneInterface(KtvRoomDetailActivity.this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(KtvRoomDetailActivity.this);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mic_list_RecyclerView.setLayoutManager(mLayoutManager);
                mic_list_RecyclerView.setAdapter(chooseMusic_scene_adapter);
                mic_list_RecyclerView.setItemAnimator(new DefaultItemAnimator());

                // The second list's highlight comes from "preScence", which onChooseCrackClick
                // writes.
                int cur_tone = shared.getInt("preScence");
                musicSceneBeanList2.get(cur_tone).setSceneImg(R.drawable.setadjust_music_true);
                MusicSceneData.setSceneMap(engine,musicSceneBeanList2.get(cur_tone).getSceneTExt(),shared);

                RecyclerView mic_list_RecyclerView2 = (RecyclerView) mic_manger.findViewById(R.id.music_adjust_area2);
                // Taps on this list arrive in onChooseCrackClick.
                chooseMusic_scene_adapter2 = new ChooseMusic_Crack_Adapter(KtvRoomDetailActivity.this,musicSceneBeanList2,engine,shared);
                chooseMusic_scene_adapter2.chooseMusicCrackInterface(KtvRoomDetailActivity.this);
                LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(KtvRoomDetailActivity.this);
                mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                mic_list_RecyclerView2.setLayoutManager(mLayoutManager2);
                mic_list_RecyclerView2.setAdapter(chooseMusic_scene_adapter2);
                mic_list_RecyclerView2.setItemAnimator(new DefaultItemAnimator());

                // Focusable popup sized to the screen width and shown at the bottom.
                tackPopWindow = new PopupWindow(mic_manger, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                //显示的布局，还可以通过设置一个View
                View rootView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.ktv_activity_room_detail, null);
                //获取屏幕宽高
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                int height_S = wm.getDefaultDisplay().getHeight();
                int width_S = wm.getDefaultDisplay().getWidth();

                double v = (double)width_S;
                // Width equals the full screen width in pixels.
                tackPopWindow.setWidth((new Double(v).intValue()));
                //设置背景透明度和点击外部消失
                tackPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                backgroundAlpha(KtvRoomDetailActivity.this,0.5f);
                tackPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

                tackPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the window and unregisters the plug receiver registered above.
                        backgroundAlpha(KtvRoomDetailActivity.this,1f);
                        getApplication().unregisterReceiver(headsetReceiver);
                    }
                });
            }
            @Override
            public void onSetMore() {

                // Opens the room search screen.
                Intent intent = new Intent(KtvRoomDetailActivity.this,AllSearchRoomSuggestActivity.class);
                startActivity(intent);
            }
        });

        set_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View mic_manger;
                // Settings popup with a leave entry and, for the owner, a dissolve entry.
                mic_manger = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.manger_more_pop, null);
                micMangerPopWindow = new PopupWindow(mic_manger, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                TextView logout_room = (TextView) mic_manger.findViewById(R.id.logout_room);
                logout_room.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving goes straight to finishApp, without the owner's confirmation
                        // popup.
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
                            // Asks the server to dissolve; the reply leads to message 16, which
                            // notifies the room and leaves.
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
                // Placed 55 dp below and left of the settings button; for a 1080 px screen at 3x
                // density and a 90 px button, x = 1080 - 165 - 90 = 825.
                int height_l = set_room.getBottom() + UiUtils.dp2px(55,KtvRoomDetailActivity.this);
                int width_l = width_S - UiUtils.dp2px(55,KtvRoomDetailActivity.this) - set_room.getWidth();
                micMangerPopWindow.showAtLocation(set_room, Gravity.START | Gravity.TOP, width_l, height_l);

                micMangerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(KtvRoomDetailActivity.this,1f);
                        // Reset here like the other popups' dismiss listeners.
                        isOpenChooseMusicPop = false;
                    }
                });
            }
        });

    }


  /**
   * Opens the gift dialog for this room, with this activity as both the gift and the backpack send
   * callback.
   */
  private void popGiftContent() {
    myDialogFragment = new MyDialogFragment(roomId);
    myDialogFragment.setMyDialogFragmentInterface(this);

    //传值的抽象接口

    myDialogFragment.setOnMySendClickInterface(this);

    // Shown through the support fragment manager under the tag "show".
    myDialogFragment.show(getSupportFragmentManager(), "show");

  }

  /**
   * Sends a gift: a room-wide command that makes every device play the animation, then a
   * four-field chat broadcast that other devices show as a coloured gift line.
   */
  @Override

  public void onSendClick(Gift giftCurrent, int puid, String receiveUname, int giftnum) {
    if (myDialogFragment != null) {
      // The dialog closes before anything is sent.
      myDialogFragment.dismiss();
    }


    String roomId1 = roomId;
    // Fields: tag, animation, cost, count; receivers read them by these positions.
    String content = "赠送礼物给某人yf|" + giftCurrent.getGgif() + "|" + giftCurrent.getGcost() + "|" + giftnum;
    ArrayList<ZegoUser> zegoUserArrayList = new ArrayList<ZegoUser>();

    engine.sendCustomCommand(roomId1, content, zegoUserArrayList, new IZegoIMSendCustomCommandCallback() {
      @Override
      public void onIMSendCustomCommandResult(int errorCode) {
        if (errorCode == 0) {


          WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          int height = manager.getDefaultDisplay().getHeight();
          int width = manager.getDefaultDisplay().getWidth();
          LinearLayout.LayoutParams para;
          // Size by cost: below 51 an 80 dp box with the count, below 101 half the screen,
          // otherwise full screen. Receivers use different limits, so a cost of 66 is half size
          // here and the screen divided by 1.5 on other devices.
          if (Double.valueOf(String.valueOf(giftCurrent.getGcost())) < 51) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = UiUtils.dp2px(80, BMapManager.getContext());
            para.width = UiUtils.dp2px(80, BMapManager.getContext());
            gift_pop_num.setVisibility(View.VISIBLE);
            gift_pop_num.setText(" X " + giftnum);
          } else if (Double.valueOf(String.valueOf(giftCurrent.getGcost())) < 101) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height / 2;
            para.width = width / 2;
            gift_pop_num.setVisibility(View.GONE);
          } else {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height;
            para.width = width;
            gift_pop_num.setVisibility(View.GONE);
          }

          // Created on first use with the animation view and the count label, then reused.
          if (svgaUtils == null) {
            svgaUtils = new SvgaUtils(BMapManager.getContext(), animimage, gift_pop_num);
            svgaUtils.initAnimator();
            svgaUtils.startAnimator(giftCurrent.getGgif(), false, para);
          } else {
            svgaUtils.startAnimator(giftCurrent.getGgif(), false, para);
          }
        }
      }
    });


    String uname = DemoHelper.getInstance().getCurrentUserNickName();
    String roomId = this.roomId;
    // name| 送给|receiver|image: four fields with a non-empty last one, which is how receivers
    // recognise a gift line.
    String content1 = uname + "| 送给" + "|" + receiveUname + "|" + giftCurrent.getGimg();

    engine.sendBroadcastMessage(roomId, content1, new IZegoIMSendBroadcastMessageCallback() {
      @Override
      public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
        if (errorCode == 0) {
          Log.i("RoomDetailActivity==>", "send broadcast message success");
          MessageDetail messageDetail = new MessageDetail();
          messageDetail.setHeadImgUrl(giftCurrent.getGimg());
          messageDetail.setUname("送礼物yf");
          // Colours the sender and receiver names; indexOf takes the first match, so a receiver
          // name that also occurs inside the sender name colours that earlier text.
          SpannableStringBuilder sp = new SpannableStringBuilder();
          String message = DemoHelper.getInstance().getCurrentUserNickName() + " 送给" + receiveUname;
          sp.append(message);
          ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));

          ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));


          sp.setSpan(span1, message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()),
                  message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()) + DemoHelper.getInstance().getCurrentUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          sp.setSpan(span2, message.indexOf(receiveUname),
                  message.indexOf(receiveUname) + receiveUname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

          messageDetail.setSpannableStringBuilder(sp);
          // Row name "送礼物yf" is the same marker receivers set for gift rows.
          messageDetailList.add(messageDetail);


          if (adapter == null) {
            adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
            message_listView.setAdapter(adapter);
          } else {
            adapter.notifyDataSetChanged();
          }
          // Scrolls to the newest row.
          message_listView.setSelection(adapter.getCount() - 1);


        } else {
          Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
        }
      }
    });


  }

  @Override
  public void onMySendClick(Sack giftCurrent, int puid, String receiveUname, int giftnum) {
    if (myDialogFragment != null) {
      myDialogFragment.dismiss();
    }


    String roomId1 = roomId;
    // Same field order as the paid gift, so receivers need no separate branch.
    String content = "赠送礼物给某人yf|" + giftCurrent.getGift().getGgif() + "|" + giftCurrent.getGift().getGcost() + "|" + giftnum;
    ArrayList<ZegoUser> zegoUserArrayList = new ArrayList<ZegoUser>();

    engine.sendCustomCommand(roomId1, content, zegoUserArrayList, new IZegoIMSendCustomCommandCallback() {
      @Override
      public void onIMSendCustomCommandResult(int errorCode) {
        if (errorCode == 0) {

          WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
          int height = manager.getDefaultDisplay().getHeight();
          int width = manager.getDefaultDisplay().getWidth();
          LinearLayout.LayoutParams para;
          // Same cost tiers as onSendClick.
          if (Double.valueOf(String.valueOf(giftCurrent.getGift().getGcost())) < 51) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = UiUtils.dp2px(80, BMapManager.getContext());
            para.width = UiUtils.dp2px(80, BMapManager.getContext());
            gift_pop_num.setVisibility(View.VISIBLE);
            gift_pop_num.setText(" X " + giftnum);
          } else if (Double.valueOf(String.valueOf(giftCurrent.getGift().getGcost())) < 101) {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height / 2;
            para.width = width / 2;
            gift_pop_num.setVisibility(View.GONE);
          } else {
            para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            para.height = height;
            para.width = width;
            gift_pop_num.setVisibility(View.GONE);
          }

          if (svgaUtils == null) {
            svgaUtils = new SvgaUtils(BMapManager.getContext(), animimage, gift_pop_num);
            svgaUtils.initAnimator();
            svgaUtils.startAnimator(giftCurrent.getGift().getGgif(), false, para);
          } else {
            svgaUtils.startAnimator(giftCurrent.getGift().getGgif(), false, para);
          }
        }
      }
    });


    String uname = DemoHelper.getInstance().getCurrentUserNickName();
    String roomId = this.roomId;
    // Same four-field chat format as onSendClick.
    String content1 = uname + "| 送给" + "|" + receiveUname + "|" + giftCurrent.getGift().getGimg();

    engine.sendBroadcastMessage(roomId, content1, new IZegoIMSendBroadcastMessageCallback() {
      @Override
      public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
        if (errorCode == 0) {
          Log.i("RoomDetailActivity==>", "send broadcast message success");
          MessageDetail messageDetail = new MessageDetail();
          messageDetail.setHeadImgUrl(giftCurrent.getGift().getGimg());
          messageDetail.setUname("送礼物yf");

          SpannableStringBuilder sp = new SpannableStringBuilder();
          String message = DemoHelper.getInstance().getCurrentUserNickName() + " 送给" + receiveUname;
          sp.append(message);
          ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));

          ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#5fe6ff"));


          sp.setSpan(span1, message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()),
                  message.indexOf(DemoHelper.getInstance().getCurrentUserNickName()) + DemoHelper.getInstance().getCurrentUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          sp.setSpan(span2, message.indexOf(receiveUname),
                  message.indexOf(receiveUname) + receiveUname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

          messageDetail.setSpannableStringBuilder(sp);
          messageDetailList.add(messageDetail);


          if (adapter == null) {
            adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
            message_listView.setAdapter(adapter);
          } else {
            adapter.notifyDataSetChanged();
          }
          message_listView.setSelection(adapter.getCount() - 1);


        } else {
          Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
        }
      }
    });


  }

  /**
   * Custom reverb editor: four sliders loaded from the saved values, each move saved and applied
   * at once.
   */
  private void popSetHunxiang() {
    // 利用layoutInflater获得View
    LayoutInflater inflater = LayoutInflater.from(KtvRoomDetailActivity.this);
    View view = inflater.inflate(R.layout.ktv_choose_music_zidingyi_scene_adapter, null);

    //获取控件
    SeekBar roomsize_seebar = view.findViewById(R.id.roomsize_seebar);
    SeekBar ganshebi_seebar = view.findViewById(R.id.ganshebi_seebar);
    SeekBar zuni_seebar = view.findViewById(R.id.zuni_seebar);
    SeekBar yuxiang_seebar = view.findViewById(R.id.yuxiang_seebar);


    // Slider scales: room size and dry/wet ratio times 100, damping times 50, reverberance times
    // 200; for example a saved reverberance of 0.5 shows as 100.
    roomsize_seebar.setProgress((Math.round(shared.getFloat("ktv_hunxiang_roomsize", 0F) * 100)));
    ganshebi_seebar.setProgress((Math.round(shared.getFloat("ktv_hunxiang_drywetratio", 1F) * 100)));
    zuni_seebar.setProgress(((Math.round(shared.getFloat("ktv_hunxiang_damping", 0F) * 50))));
    yuxiang_seebar.setProgress(((Math.round(shared.getFloat("ktv_hunxiang_reverberance", 0F) * 200))));


    TextView roomsize_pross = view.findViewById(R.id.roomsize_pross);
    // The labels use the same scales with a "%" sign.
    roomsize_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_roomsize", 0F) * 100) + "%");

    TextView ganshebi_pross = view.findViewById(R.id.ganshebi_pross);
    ganshebi_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_drywetratio", 1F) * 100) + "%");

    TextView zuni_pross = view.findViewById(R.id.zuni_pross);
    zuni_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_damping", 0F) * 50) + "%");

    TextView yuxiang_pross = view.findViewById(R.id.yuxiang_pross);
    yuxiang_pross.setText(Math.round(shared.getFloat("ktv_hunxiang_reverberance", 0F) * 200) + "%");

    // One reverb object is shared by all four sliders. Each move sets only its own field and then
    // pushes the whole object, so fields not moved since the popup opened keep the saved values.
    ZegoReverbParam zegoReverbParam = new ZegoReverbParam();
    // Starts from the saved values, including the default dry/wet ratio of 1.
    zegoReverbParam.roomSize = shared.getFloat("ktv_hunxiang_roomsize", 0F);
    zegoReverbParam.dryWetRatio = shared.getFloat("ktv_hunxiang_drywetratio", 1F);
    zegoReverbParam.damping = shared.getFloat("ktv_hunxiang_damping", 0F);
    zegoReverbParam.reverberance = shared.getFloat("ktv_hunxiang_reverberance", 0F);


    roomsize_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b) {
          // For example slider 35 gives room size 0.35.
          float progress = i / 100F;
          roomsize_pross.setText(i + "%");
          shared.putFloat("ktv_hunxiang_roomsize", progress);
          zegoReverbParam.roomSize = progress;
          engine.setReverbParam(zegoReverbParam);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    ganshebi_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b) {
          ganshebi_pross.setText(i + "%");
          // Slider 80 gives a dry/wet ratio of 0.8.
          float progress = i / 100F;
          shared.putFloat("ktv_hunxiang_drywetratio", progress);
          zegoReverbParam.dryWetRatio = progress;
          engine.setReverbParam(zegoReverbParam);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    zuni_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        if (b) {
          zuni_pross.setText(i + "%");
          // Damping divides by 50, so slider 100 gives 2.0.
          float progress = i / 50F;
          shared.putFloat("ktv_hunxiang_damping", progress);
          zegoReverbParam.damping = progress;
          engine.setReverbParam(zegoReverbParam);
        }

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });


    yuxiang_seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        if (b) {
          yuxiang_pross.setText(i + "%");
          // Reverberance divides by 200, so slider 100 gives 0.5.
          float progress = i / 200F;
          shared.putFloat("ktv_hunxiang_reverberance", progress);
          zegoReverbParam.reverberance = progress;
          engine.setReverbParam(zegoReverbParam);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });


    // Focusable popup stretched to the screen width and centred.
    hunxiangPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);

    View contentView = LayoutInflater.from(this).inflate(R.layout.ktv_activity_room_detail, null);
    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    int height = manager.getDefaultDisplay().getHeight();
    //设置手机屏幕的总宽度
    double screenWidth = manager.getDefaultDisplay().getWidth();

    hunxiangPopWindow.setWidth(new Double(screenWidth).intValue());
    //该方法还可以确定PopupWindow显示的高度 setHeight
    hunxiangPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    // Dims the window until the dismiss listener restores it.
    backgroundAlpha(this, 0.5f);
    hunxiangPopWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    hunxiangPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        backgroundAlpha(KtvRoomDetailActivity.this, 1f);
      }
    });

  }
  /**
   * Effect chosen in the first list: clears the old and default highlights, resets the pitch to 0
   * on the engine, in the preferences and on the label, then highlights and saves the new choice.
   */
  @Override
  public void onChooseSceneClick(final int index) {
    //取消标志该条目的img
    int preCrack = shared.getInt("preCrack");
    // "preCrack" holds the index last chosen in this list.
    musicSceneBeanList.get(preCrack).setSceneImg(0);

    //默认取消现场
    musicSceneBeanList.get(0).setSceneImg(0);

    //默认取消音调的展示
    ZegoVoiceChangerParam zegoVoiceChangerParam = new ZegoVoiceChangerParam();
    //音调
    zegoVoiceChangerParam.pitch = 0F;
    // Choosing an effect always resets the pitch; tone_num is the label of the open sound popup,
    // since the adapter calling this is created there.
    engine.setVoiceChangerParam(zegoVoiceChangerParam);
    shared.putFloat("ktv_tone", 0F);
    tone_num.setText("0");



    MusicSceneBean musicSceneBean = musicSceneBeanList.get(index);
    musicSceneBean.setSceneImg(R.drawable.setadjust_music_true);
    shared.putInt("preCrack", index);
    // The name is saved as "ktv_precrackstr", which onCreate re-applies on the next visit.
    shared.putString("ktv_precrackstr", musicSceneBean.getSceneTExt());
    chooseMusic_scene_adapter.notifyDataSetChanged();

  }
  /**
   * Effect chosen in the second list: moves the highlight and saves index and name.
   */
  @Override
  public void onChooseCrackClick(final int i) {
    //取消标志该条目的img
    int preScence = shared.getInt("preScence");
    musicSceneBeanList2.get(preScence).setSceneImg(0);


    MusicSceneBean musicSceneBean2 = musicSceneBeanList2.get(i);
    musicSceneBean2.setSceneImg(R.drawable.setadjust_music_true);
    shared.putInt("preScence", i);
    // Saved as "ktv_prescencestr"; onCreate re-applies the reverb values only when this name is
    // not "无".
    shared.putString("ktv_prescencestr", musicSceneBean2.getSceneTExt());
    chooseMusic_scene_adapter2.notifyDataSetChanged();

  }


  /**
   * 登录房间
   *
   */
  public void loginRoom(String roomID, ZegoUser user) {
    // isUserStatusNotify turns on join and leave notifications, which onRoomUserUpdate turns into
    // chat rows.
    ZegoRoomConfig config = new ZegoRoomConfig();
    config.isUserStatusNotify = true;
    engine.loginRoom(roomID, user, config);
  }



    // Counts down to the song change, then refreshes the music list
    class changeMusicTimeTask extends TimerTask {

        /**
         * Runs on the timer thread; the label is updated through runOnUiThread, and at 0 the queue
         * is fetched on every tick until handler case 14 cancels the timer and resets the counter
         * to 5.
         */
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {
                    //更新UI
                    secondtime.setText(daojishiTime + "");
                }
            });
            // Example: starting from 5 the label shows 5, 4, 3, 2, 1, 0; from the sixth tick on
            // each tick calls flushMusicListServer.
            if (daojishiTime == 0) {
                flushMusicListServer();
            }else{
                daojishiTime = daojishiTime - 1;
            }
        }
    }

    /**
     * Takes the shared engine and replaces its event handler with this activity's, which handles
     * streams, room state, users, chat, custom commands and SEI.
     */
    private void createZegoExpressEngine(){



        engine = BaseApplication.getZegoExpressEngine();
        // Clears any handler a previous screen set.
        engine.setEventHandler(null);

        engine.setEventHandler(new IZegoEventHandler() {

            @Override
            public void onRoomStreamUpdate(String s, ZegoUpdateType type, ArrayList<ZegoStream> list) {

                // Every callback copies the room id it reports into roomId.
                roomId=s;
                // Plays every stream in the update that was not published by the local user; the
                // update type is not checked, so the loop runs for both additions and removals.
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
                // After handler case 18 left the previous room, the DISCONNECTED state triggers
                // login to this room.
                if(isRelogin){
                    if(state.equals(ZegoRoomState.DISCONNECTED)){
                        isRelogin=false;
                        ZegoUser user = new ZegoUser(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), userName);
                        roomId = String.valueOf(roomListdetail.getId());
                        loginRoom(roomId, user);
                    }

                }
                // Connected: the owner claims a seat with the sentinel position 100, and everyone
                // starts the room's listed voice streams except their own.
                if (state.equals(ZegoRoomState.CONNECTED)) {

                    if(isOwner){
                        takeMic(100,streamId);
                    }

                    if(roomListdetail.getLvoiceStream()!=null){
                        if(!isOwner){
                            // For members the comparison uses the member's own stream id.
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

            // Adds an "进入房间" or "离开房间" chat row per user, then restarts the listed voice streams.
            @Override
            public void onRoomUserUpdate(String s, ZegoUpdateType type, ArrayList<ZegoUser> list) {

                roomId=s;
                Log.i("[ZEGO]", "onRoomUserUpdate roomID:" + s);
                for (ZegoUser userSelf:list){
                    MessageDetail messageDetail = new MessageDetail();
                    messageDetail.setHeadImgUrl("");
                    messageDetail.setUname(userSelf.userName);

                    // Type value 0 is an addition, so the user joined; anything else is a
                    // departure.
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
                // Listed voice streams are started again on every user update.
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
                // Any non-zero publish error is shown as a toast.
                if(i!=0){
                    Toast.makeText(KtvRoomDetailActivity.this,"推流失败",Toast.LENGTH_SHORT).show();
                    Log.i("[ZEGO] 推流失败:streamID = " ,s+"__errorCode = "+i);
                }
            }

            @Override
            public void onPlayerStateUpdate(String s, ZegoPlayerState state, int i, JSONObject object) {
                // Errors are reported only for the PLAYING state.
                if(state== ZegoPlayerState.PLAYING){
                    if(i!=0){
                        Toast.makeText(KtvRoomDetailActivity.this,"拉流失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onIMRecvBroadcastMessage(String s, ArrayList<ZegoBroadcastMessageInfo> messageList) {
                Log.i("RoomDetailActivity.this", "onIMRecvBroadcastMessage: roomID = "+s+",  messageList= "+messageList);


                // Each broadcast is split on "|": four or more fields with a non-empty fourth one
                // make a gift line, anything else a plain chat line under the sender's name.
                for (int i=0;i<messageList.size();i++){
                    ZegoBroadcastMessageInfo mes = messageList.get(i);
                    MessageDetail messageDetail = new MessageDetail();
                    String[] message = mes.message.split("\\|");
                    if(message.length>3&&!StringUtils.isEmpty(message[3])){
                        messageDetail.setUname("送礼物yf");
                        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
                        // For "Ann| 送给|Bob|img.png" the text is "Ann 送给Bob", with both names
                        // coloured and img.png as the row image.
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
                    // For plain chat this is the text up to the first "|".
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
                // Only changes are handled; below 3 users the room details are fetched again, and
                // case 10 refreshes the audience avatars from them.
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
                // Custom commands are "|" separated with a tag in field 0; each branch reads fixed
                // positions.
                String[] messageSplilt = s1.split("\\|");
                // Seat taken: fields are index, name, avatar, previous index, sex and head frame;
                // if the same user already sits at that index the command is ignored, otherwise
                // the seat is inserted there and later seats shift right.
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


                    // Insert, not replace, so later seats move up by one.
                    data.add(Integer.valueOf(messageSplilt[1]),customentity);
                    micAdapter.notifyDataSetChanged();
                }else if(messageSplilt[0].equals("下麦yf")){
                    // Seat left: removes that index, and if this user's seat was after it the
                    // index is lowered; for example own seat 3 and seat 1 leaving gives 2.
                    int index = Integer.valueOf(messageSplilt[1]);
                    if(data.size()>index){
                        data.remove(index);
                    }
                    if(currentMicIndex>index){
                        currentMicIndex--;
                    }
                    micAdapter.notifyDataSetChanged();
                }else if(messageSplilt[0].equals("申请上麦yf")) {
                    // The owner receives this and shows the pending-request popup.
                    tackMicList();
                }else if(messageSplilt[0].equals("同意上麦yf")){
                    // The applicant claims a seat with its own stream id; the server reply leads
                    // to case 0.
                    takeMic(100,customStreamId);
                }else if(messageSplilt[0].equals("传递歌曲信息yf")){
                    // Song info from the singer: show the title, remember the lyric path and
                    // download it when missing, restart the countdown from the remaining time and
                    // store the total; a paused flag of "true" stops the timers again.
                    music_name.setText(messageSplilt[1]);
                    currentMusicLrcPath= messageSplilt[3];
                    HttpDownloader httpDownloader = new HttpDownloader();
                    if(!FileUtils.fileIsExists(messageSplilt[3])){
                        // getName keeps only the last path segment, so a song named "A/B" is saved
                        // as "B.lrc".
                        final String lrcFileName = new File(messageSplilt[1]+".lrc").getName();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpDownloader.downloadFiles(messageSplilt[4],lrcFileName,KtvRoomDetailActivity.this);
                            }
                        }).start();
                    }
                    // A running countdown is replaced, so each state change from the singer
                    // resyncs listeners.
                    if (mCunstomTimeTimer != null){
                        mCunstomTimeTimer.cancel();
                        mCunstomTimeTimer = null;
                    }


                    if(mCunstomTimeTimer==null){
                        mCunstomTimeTimer = new Timer();
                        // Field 6 is remaining ms; with isFirstEnter false the task only counts
                        // while this device has a media player.
                        mCunstomTimeTask = new musicLongTimeCustomTask(Long.valueOf(messageSplilt[6]),false);
                        mCunstomTimeTimer.scheduleAtFixedRate(mCunstomTimeTask, 0, mTimeTimerDuration);
                    }

                    // Field 8 is the total, used for the SEI progress percentage.
                    currentResourceTotalDuration=Long.valueOf(messageSplilt[8]);
                    if(messageSplilt[7].equals("true")){
                        stopLrcPlay();
                        stopFisrtPlay();
                    }


                }else if(messageSplilt[0].equals("传递切歌倒计时yf")){
                    // Next-song countdown: hide lyrics and controls, show the panel with field 1
                    // as the song, field 2 as avatar and field 3 as the singer, and start this
                    // device's own countdown, which ends in flushMusicListServer and case 14.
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
                    // Started even if a countdown is already running; both tasks then lower the
                    // same daojishiTime.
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
                    // Refreshes only the local queue copy; no handler message follows, so the
                    // screen is not redrawn here.
                    flushChooseMusicListServer();
                }else if(messageSplilt[0].equals("房主强制观众端下麦yf")){
                    // Only honoured when the sender is the room owner; field 1 is the seat index
                    // to release.
                    if (!String.valueOf(roomListdetail.getLowner()).equals(zegoUser.userID)) { return; }
                    takeoUTMic(Integer.valueOf(messageSplilt[1]));
                }else if(messageSplilt[0].equals("房主强制观众端静音yf")){
                    // Owner-only as well; message 17 toggles this user's mute and tells the room.
                    if (!String.valueOf(roomListdetail.getLowner()).equals(zegoUser.userID)) { return; }
                    muted(Integer.valueOf(messageSplilt[1]));
                }
                else if(messageSplilt[0].equals("强制yf静音")){
                    // Flips the displayed mute flag of the seat in field 1; the muted user sends
                    // this from handler case 17.
                    Customentity customentity = data.get(Integer.valueOf(messageSplilt[1]));
                    if(customentity.getIsmuted()){
                        customentity.setIsmuted(false);
                    }else{
                        customentity.setIsmuted(true);
                    }
                    data.set(Integer.valueOf(messageSplilt[1]),customentity);
                    micAdapter.notifyDataSetChanged();
                }else if(messageSplilt[0].equals("指定某一个用户切歌yf")){
                    // Sent by the owner to the singer; the owner's device already requested the
                    // next song.
                    mMediaplayer.stop();
                    mMediaplayer2.stop();


                }else if(messageSplilt[0].equals("解散房间yf")){
                    // Only the owner may dissolve: the heartbeat stops and the countdown popup
                    // starts; it ends in finishApp.
                    if (!String.valueOf(roomListdetail.getLowner()).equals(zegoUser.userID)) { return; }
                    if(mHandler!=null){
                        mHandler.removeCallbacks(heartBeatRunnable);
                    }

                    isOwnerDisRoom=true;
                    dissolvePop();

                }
                else if(messageSplilt[0].equals("赠送礼物给某人yf")){

                    // Gift animation from another device: field 1 is the animation, field 2 the
                    // cost, field 3 the count.
                    WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
                    int height=wm.getDefaultDisplay().getHeight();//获取屏幕的高
                    int width=wm.getDefaultDisplay().getWidth();//获取屏幕的宽
                    LinearLayout.LayoutParams   svgalp ;

                    // Receiver tiers: below 51 a 180 dp box with the count, below 88 the screen
                    // divided by 1.5, otherwise full screen.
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
                        svgalp.width= (int) (width/1.5);
                        gift_pop_num.setVisibility(View.GONE);
                    }else{
                        svgalp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        svgalp.height=height;
                        svgalp.width= width;
                        gift_pop_num.setVisibility(View.GONE);
                    }



                    // Same lazy creation of SvgaUtils as the send path.
                    if(svgaUtils==null){

                        svgaUtils = new SvgaUtils(BMapManager.getContext(),animimage,gift_pop_num);
                        svgaUtils.initAnimator();
                        svgaUtils.startAnimator(messageSplilt[1],false,svgalp);

                    }else{
                        svgaUtils.startAnimator(messageSplilt[1],false,svgalp);

                    }


                }
                else{
                    // Any other tag is read as a heart-style gift: field 1 avatar, field 2 gift
                    // name, field 3 count, field 4 extra text.
                    LPAnimationManager.addAnimalMessage(new AnimMessage(zegoUser.userName, messageSplilt[1],
                            Integer.valueOf(messageSplilt[3]), messageSplilt[2], messageSplilt[4]));
                }
            }

            @Override
            public void onPlayerRecvSEI(String s, byte[] bytes) {
                // Empty frames are skipped.
                if(bytes.length==0){
                    return;
                }
                // Bytes 0 to 3 hold the position in ms, lowest byte first; for example 10, 27, 00,
                // 00 in hex is 0x2710, that is 10000 ms.
                int startTime =  (bytes[0] & 0xFF) |
                        ((bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24);

                // Bytes 4 to 7 hold the total duration the same way.
                long totalTime =  (bytes[4] & 0xFF) |
                        ((bytes[5] & 0xFF) << 8 | (bytes[6] & 0xFF) << 16 | (bytes[7] & 0xFF) << 24);

                // Lyrics are set up once per song; isCreateLrc blocks repeats until stopLrcPlay or
                // the next-song button clears it.
                if(!isCreateLrc){
                    if(!FileUtils.fileIsExists(currentMusicLrcPath)&&livePlaylistList!=null&&livePlaylistList.size()>0){
                        // The playlist fetch runs on its own thread, so the path read next comes
                        // from the list as it stands now; the fetched list replaces it later.
                        fetachMusicListByStream(s);
                        currentMusicLrcPath=livePlaylistList.get(0).getLocalLyPath();
                        isCreateLrc=true;
                        viewLrc();
                        currentResourceTotalDuration=totalTime;
                        // Remaining time is total minus position; 240000 - 60000 gives 180000 ms,
                        // so the countdown starts at 03:00.
                        long musicNeedTime = currentResourceTotalDuration - startTime;
                        if (mCunstomTimeTimer != null){
                            mCunstomTimeTimer.cancel();
                            mCunstomTimeTimer = null;
                        }


                        if(mCunstomTimeTimer==null){
                            mCunstomTimeTimer = new Timer();
                            // isFirstEnter true lets the countdown run even when this device has
                            // no media player.
                            mCunstomTimeTask = new musicLongTimeCustomTask(musicNeedTime,true);
                            mCunstomTimeTimer.scheduleAtFixedRate(mCunstomTimeTask, 0, mTimeTimerDuration);
                        }

                    }else{
                        // The lyric file exists: reload only when the path differs from the last
                        // loaded one.
                        if(!StringUtils.isEmpty(currentMusicLrcPath)){
                            if(!preMusicLrcPath.equals(currentMusicLrcPath)){
                                isCreateLrc=true;
                                viewLrc();
                            }

                        }
                    }
                }

              // Members who are not singing keep the controls hidden.
              if(!isOwner)
              {
                  if(!isOwnerPlaying){

                      media_control.setVisibility(View.GONE);
                  }

              }


                // For 60000 ms of 240000 ms the bar shows 25; nothing is drawn until a total is
                // known.
                double v = (currentResourceTotalDuration);
                if(v>0){
                    aProgressBar.setProgress((int) (startTime/v*100));
                }


                // Scrolls the lyrics to the singer's position.
                lrc_lauzy.updateTime(startTime);

            }
        });


    }

    /**
     * Counts the shared daojishiTime down once a second on the dissolve popup and runs finishApp
     * at 0; it starts from whatever value the counter holds, which case 14 resets to 5.
     */
    class DissolveTimeTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    daojishi_discove.setText("" + daojishiTime);
                }
            });
            // At 0 the activity leaves, and then the task and timer cancel themselves.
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
    /**
     * Asks the server for the playlist that belongs to a stream, replaces livePlaylistList with
     * it, shows the head song's title and downloads its lyric file when missing.
     */
    private void fetachMusicListByStream(String steamid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/getByStream");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(6 * 1000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("ser-Agent", "Fiddler");
                        conn.setRequestProperty("Connection", "close");
                        conn.setRequestProperty("Charset", "UTF-8");

                        //整理请求参数
                        conn.setRequestProperty("Content-Type", "application/json");

                        conn.connect();
                        DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The stream id is URL-encoded inside the JSON; a timestamp id such as
                            // "v1700000000000" is unchanged by it.
                            jsonObject.put("voiceStream", URLEncoder.encode(steamid,"utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        out.writeBytes(jsonObject.toString());
                        //请求体结束
                        out.flush();
                        out.close();
                        //返回状态
                        if (conn.getResponseCode() == 200) {
                            String result = NetUtils.readString(conn.getInputStream());
                            try {
                                Gson gson = new Gson();
                                Type type= new TypeToken<List<LivePlaylist>>() {}.getType();
                                // The whole list is replaced on this worker thread, while the main
                                // thread reads the same field.
                                livePlaylistList = gson.fromJson(result, type);
                                if (livePlaylistList!=null && livePlaylistList.size()>0){
                                    MusicServer musicData = livePlaylistList.get(0).getMusicData();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            music_name.setText(musicData.getMname());
                                        }
                                    });
                                    HttpDownloader httpDownloader=new HttpDownloader();
                                    // The lyric file is downloaded on a further thread only when
                                    // the local copy is missing.
                                    if (!FileUtils.fileIsExists(livePlaylistList.get(0).getLocalLyPath())){
                                        //下载歌词文件
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // -1 is HttpDownloader's failure result; on any
                                                // other result the head song's local lyric path
                                                // becomes current.
                                                int result=httpDownloader.downloadFiles(musicData.getMpreLyPath(),lyricFileName(musicData.getMname()),KtvRoomDetailActivity.this);
                                                if (result != -1) {
                                                    currentMusicLrcPath =livePlaylistList.get(0).getLocalLyPath();
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            }catch (Exception e){
                                Log.d("ktvRoom===",e.getMessage());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Builds a lyric file name: both slash kinds become "_" and ".lrc" is added; "AC/DC" gives
     * "AC_DC.lrc" and null gives "null.lrc".
     */
    private static String lyricFileName(String musicName){
        return String.valueOf(musicName).replace('/', '_').replace('\\', '_') + ".lrc";
    }
    /**
     * Countdown popup shown to members when the owner dissolves; it leaves on its own at 0, or at
     * once when OK is pressed.
     */
    private void dissolvePop(){
        View popView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.pop_discove_room_time, null);
        dissolvePopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        daojishi_discove = popView.findViewById(R.id.daojishi_discove);

        dissolveTimer = new Timer();
        dissolveTimerTask = new KtvRoomDetailActivity.DissolveTimeTask();
        // Ticks every second starting immediately, so the first tick shows the current counter.
        dissolveTimer.scheduleAtFixedRate(dissolveTimerTask,0, mTimeTimerDuration);

        Button button_ok = popView.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK cancels the countdown before leaving.
                if (dissolveTimer!=null){
                    dissolveTimer.cancel();
                }
                finishApp();
            }
        });

        //设置窗口的大小
        dissolvePopWindow.setHeight(UiUtils.dp2px(300,KtvRoomDetailActivity.this));
        dissolvePopWindow.setWidth(UiUtils.dp2px(335,KtvRoomDetailActivity.this));
        dissolvePopWindow.setBackgroundDrawable(new ColorDrawable(0));//设置背景透明
        backgroundAlpha(KtvRoomDetailActivity.this,0.5f);
        // Fixed 335 by 300 dp, centred over the seat row.
        dissolvePopWindow.showAtLocation(micatrea, Gravity.CENTER, 0, 0);

        dissolvePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(KtvRoomDetailActivity.this,1f);
                isOpenChooseMusicPop=false;
            }
        });
    }

    /**
     * 禁麦、解禁麦克风
     * @param index
     */
    private void muted(int index){
        // Queued as message 17 with the seat index, so the toggle and the room command run on the
        // main thread.
        Message message=new Message();
        message.what=17;
        message.arg1=index;
        roomHandler.sendMessage(message);
    }

    /**
     * Seat tap: the owner tapping another user's occupied seat gets a menu to force a leave or
     * toggle mute; a member tapping the placeholder applies for a seat; other taps do nothing.
     */
    @Override
    public void onMicClick(String index) {
        // The owner cannot manage their own seat or the placeholder.
        if (isOwner==true && data.get(Integer.valueOf(index)).getUid()!=DemoDBManager.getInstance().getUserLocal().getId() && !"虚席以待".equals(data.get(Integer.valueOf(index)).getUname())){
            View popView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.manger_mic_pop, null);
            micMangerPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView remove_mic = popView.findViewById(R.id.remove_mic);
            remove_mic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commands go only to the seat's user, who checks that the sender is the
                    // owner.
                    ZegoUser zegoUser=new ZegoUser(String.valueOf(data.get(Integer.valueOf(index)).getUid()),data.get(Integer.valueOf(index)).getUname());
                    ArrayList<ZegoUser> userList=new ArrayList<>();
                    userList.add(zegoUser);
                    String commond="房主强制观众端下麦yf|"+index;
                    engine.sendCustomCommand(roomId, commond, userList, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int i) {
                            if (i==0){
                                //关闭弹窗
                                micMangerPopWindow.dismiss();
                            }else {
                                Toast.makeText(KtvRoomDetailActivity.this,"强制下麦失败"+i,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            TextView mic_muted = popView.findViewById(R.id.mic_muted);
            // The button offers "开麦" when the seat is shown as muted, otherwise "静音".
            if (data.get(Integer.valueOf(index)).getIsmuted()){
                mic_muted.setText("开麦");
            }else {
                mic_muted.setText("静音");
            }
            mic_muted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZegoUser zegoUser=new ZegoUser(String.valueOf(data.get(Integer.valueOf(index)).getUid()),data.get(Integer.valueOf(index)).getUname());
                    ArrayList<ZegoUser> userList=new ArrayList<>();
                    userList.add(zegoUser);
                    String commond="房主强制观众端静音yf|"+index;
                    engine.sendCustomCommand(roomId, commond, userList, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int i) {
                            if (i==0){
                                //关闭弹窗
                                micMangerPopWindow.dismiss();
                            }else {
                                Toast.makeText(KtvRoomDetailActivity.this,"强制静音失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            TextView choose_cancel = popView.findViewById(R.id.choose_cancel);
            choose_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    micMangerPopWindow.dismiss();
                }
            });
            micMangerPopWindow.setBackgroundDrawable(new ColorDrawable(0));//设置背景透明


            backgroundAlpha(KtvRoomDetailActivity.this,0.5f);

            int bottom = micatrea.getBottom();
            // Placed 55 dp per seat to the right; seat 2 opens 110 dp from the left edge, below
            // the seat row.
            int dpValue = UiUtils.dp2px(55 * (Integer.valueOf(index)), KtvRoomDetailActivity.this);
            int left = dpValue;

            micMangerPopWindow.showAtLocation(micatrea, Gravity.START | Gravity.TOP, left, bottom);

            micMangerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //popWindow消失屏幕变为不透明
                    backgroundAlpha(KtvRoomDetailActivity.this,1f);
                    // Reset on dismiss like the other popups.
                    isOpenChooseMusicPop=false;
                }
            });

        }else if(isOwner==false && "虚席以待".equals(data.get(Integer.valueOf(index)).getUname())){
            //申请上麦
            applyTackMic();
        }
    }

    @Override
    public void onTackMicClick(int rowId,int micSeat,ZegoUser user) {
        // Approval from the request list: the owner's id and the chosen row's seat are sent to the
        // server.
        agreeTakeMic(rowId,roomListdetail.getLowner(),micSeat,user);
    }

    /**
     * Posts the approval; a true reply posts message 9 with the applicant and the row index,
     * anything else posts message 7.
     */
    private void agreeTakeMic(int rowId,int lowner,int micSeat,ZegoUser user){
        LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/mic/agreeTackMic");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");

                    //整理请求参数
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.connect();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    //请求体开始
                    out.writeBytes(agreeTakeMicParam(lowner,micSeat, Long.valueOf(roomId)));
                    //请求体结束
                    out.flush();
                    out.close();
                    //返回状态
                    if (200 == (conn.getResponseCode())){
                        InputStream in = conn.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        Boolean b=false;
                        try {
                            Gson gson = new Gson();
                            // Expects a bare JSON boolean; a parse failure leaves false and leads
                            // to message 7.
                            b = gson.fromJson(result, Boolean.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (b==true){
                            Message message=new Message();
                            message.what=9;
                            message.obj=user;
                            message.arg1=rowId;
                            roomHandler.sendMessage(message);
                        }else {
                            roomHandler.sendEmptyMessage(7);
                        }
                    }else {
                        //失败了
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //同意上麦
    public static String agreeTakeMicParam(int lowner,int micSeat,Long roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rowId",micSeat);
            jsonObject.put("uid",lowner);
            jsonObject.put("roomId",roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Claims a seat with the given stream id; the server replies with a seat number, and any
     * non-zero number posts message 0 carrying it, while 0 or a parse failure posts message 1.
     */
    private void takeMic(int pos,String streamId){
        LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/mic/takeMic");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");

                    //整理请求参数
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.connect();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    int uid=DemoDBManager.getInstance().getUserLocal().getId();
                    //请求体开始
                    out.writeBytes(takeMicParam(pos,uid,streamId, Long.valueOf(roomId)));
                    //请求体结束
                    out.flush();
                    out.close();
                    //返回状态
                    if (200 == (conn.getResponseCode())){
                        InputStream in = conn.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        Integer index=0;
                        try {
                            Gson gson = new Gson();
                            index = gson.fromJson(result, Integer.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Handler case 0 uses arg1 - 1 as the list index, so the server's numbers
                        // start at 1.
                        if (index!=0){
                            Message message=new Message();
                            message.arg1=index;
                            message.what=0;
                            roomHandler.sendMessage(message);
                        }else {
                            //上麦失败
                            roomHandler.sendEmptyMessage(1);
                        }
                    }else {
                        //失败了
                        roomHandler.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //上麦
    public static String takeMicParam(int pos,int uid,String streamId,Long roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            if (pos!=100){
                jsonObject.put("micSeat",pos+2);
            }
            jsonObject.put("uid",uid);
            jsonObject.put("voiceStream",streamId);
            jsonObject.put("roomId",roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 发起上麦申请(下麦用户)
     */
    private void applyTackMic() {
        // Asks the server to queue a seat request for this user; a reply containing "申请成功" posts
        // message 6, which notifies the owner, and any other reply is shown through message 7.
        LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/mic/applyTackMic");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");

                    //整理请求参数
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.connect();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    //请求体开始
                    out.writeBytes(applyTackMicParam(DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    //请求体结束
                    out.flush();
                    out.close();
                    //返回状态
                    if (200 == (conn.getResponseCode())){
                        InputStream in = conn.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        // A parse failure leaves "" and falls through to message 7 with an empty
                        // text.
                        String str="";
                        try {
                            Gson gson = new Gson();
                            str = gson.fromJson(result, String.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (str.contains("申请成功")){
                            Message message=new Message();
                            message.what=6;
                            message.obj=str;
                            roomHandler.sendMessage(message);
                        }else {
                            Message message=new Message();
                            message.what=7;
                            message.obj=str;
                            roomHandler.sendMessage(message);
                        }
                    }else {
                        //失败了
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //申请上麦
    public static String applyTackMicParam(int uid,Long roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
            jsonObject.put("roomId",roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //【1.】上麦接口
    private void tackMicList() {
        // Cleared on the calling thread before the fetch, so the popup never shows stale rows.
        liveMicrophoneRowList.clear();
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/mic/tackMicList");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    // The list request reuses the apply body of user id and room id.
                    dataOutputStream.writeBytes(applyTackMicParam(DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            Gson gson = new Gson();
                            JsonParser parse = new JsonParser();
                            //将json转化为对象信息集
                            JsonArray json = parse.parse(msg).getAsJsonArray();
                            //json转对象
                            for (JsonElement mimeRow : json) {
                                liveMicrophoneRowList.add(gson.fromJson(mimeRow, LiveMicrophoneRow.class));
                            }
                            Message msgTack = new Message();
                            // Case 8 builds and shows the request popup.
                            msgTack.what = 8;
                            roomHandler.sendMessage(msgTack);
                        } catch (Exception e) {
                            e.printStackTrace();
                            roomHandler.sendEmptyMessage(7);
                        }
                    } else {
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //下麦接口
    private void takeoUTMic(int tackPosition) {
        // Releases the given seat on the server; a true reply posts message 2 with the index,
        // which tells the room and updates the list, otherwise message 3.
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/mic/putMic");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    // Body built by takeOutMicParam with seat index, local user id and room id.
                    dataOutputStream.writeBytes(takeOutMicParam(tackPosition, DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        Boolean res = false;
                        try {
                            Gson gson = new Gson();
                            res = gson.fromJson(msg, Boolean.class); //代表是否成功
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (res) {
                            Message succMicMessage = new Message();
                            succMicMessage.arg1 = tackPosition;
                            succMicMessage.what = 2;
                            roomHandler.sendMessage(succMicMessage);
                        } else {
                            roomHandler.sendEmptyMessage(3);
                        }
                    } else {
                        roomHandler.sendEmptyMessage(3);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * JSON with micSeat, uid and roomId for the seat-release request.
     */
    public static String takeOutMicParam(final int tackPosition, int uid, Long romId) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("micSeat", tackPosition);
            dataObj.put("uid", uid);
            dataObj.put("roomId", romId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    //推流
    private void pushStream(String streamID) {
        // Publishes, starts the local preview and unmutes; callers that want to start muted mute
        // right after.
        engine.startPublishingStream(streamID);
        engine.startPreview(null);
        engine.muteMicrophone(false);
    }

    //根据房间id查询房间详情
    private void getRoomById(long roomId) {
        // Refreshes the room details; on success message 10 redraws the audience avatars, a
        // non-200 reply posts message 7.
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/liveRoom/getRoomById");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    dataOutputStream.writeBytes(getRoomByIdP(roomId));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            Gson gson = new Gson();
                            roomListdetailtimner = gson.fromJson(msg, LiveRoomDetails.class);
                            //提示信息
                            Message rankMsg = new Message();
                            rankMsg.what = 10;
                            roomHandler.sendMessage(rankMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * JSON holding only roomId.
     */
    public static String getRoomByIdP(Long roomId) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    //退出房间时候，从im服务端退出
    private void logoutImServer() {
        // Tells the server the user left; a true reply posts message 4, which destroys the
        // players, stops publishing and leaves the Zego room, otherwise message 5.
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/liveRoom/quit");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    dataOutputStream.writeBytes(logOutRoomParam(DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        Boolean res = false;
                        try {
                            Gson gson = new Gson();
                            res = gson.fromJson(msg, Boolean.class); //代表是否成功
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (res) {
                            Message logoutSucc = new Message();
                            logoutSucc.what = 4;
                            roomHandler.sendMessage(logoutSucc);
                        } else {
                            roomHandler.sendEmptyMessage(5);
                        }
                    } else {
                        roomHandler.sendEmptyMessage(5);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Loads the first catalog page, marks songs this user already queued, and posts message 11 to
     * open the song popup only when isFirstEnterKtv is true.
     */
    private void fetachMusicList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        //创建url
                        URL chatUrl = new URL("http://203.0.113.1:8083/api/music/toGetMusics");
                        //获取connect
                        HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                        //根据接口规定设置请求方式
                        chatConnection.setRequestMethod("POST");
                        //设置连接超时
                        chatConnection.setConnectTimeout(6 * 1000);
                        //设置输入输出
                        chatConnection.setDoInput(true);
                        chatConnection.setDoOutput(true);
                        chatConnection.setUseCaches(false);
                        //除此之外设置消息头 根据接口需求
                        chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                        chatConnection.setRequestProperty("Connection", "close");
                        chatConnection.setRequestProperty("Charset", "UTF-8");
                        //设置传输内容格式 这里表示为json格式
                        chatConnection.setRequestProperty("Content-Type", "application/json");
                        //建立连接
                        chatConnection.connect();
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                        JSONObject chatJsonObj = new JSONObject();
                        try {
                            // viewType 0, page 1 and the user id select which catalog page comes
                            // back.
                            chatJsonObj.put("viewType", 0);
                            chatJsonObj.put("page", 1);
                            chatJsonObj.put("uid", uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String chatJsonStr = chatJsonObj.toString();
                        dataOutputStream.writeBytes(chatJsonStr);
                        dataOutputStream.flush();
                        dataOutputStream.close();
                        if (chatConnection.getResponseCode() == 200) {
                            InputStream inputStream = chatConnection.getInputStream();
                            String msg = NetUtils.readString(inputStream);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<MusicServer>>() {
                                }.getType();
                                // The catalog list is replaced as a whole before message 11 builds
                                // the popup's adapter on it.
                                musicServerList = gson.fromJson(msg, type);

                                for (int i = 0; i < musicServerList.size(); i++) {
                                    //判断是否已点
                                    if (livePlaylistList != null && livePlaylistList.size() > 0) {
                                        Boolean isInPlayList = true;
                                        for (LivePlaylist livePlaylist : livePlaylistList) {
                                            if (livePlaylist != null && livePlaylist.getMusicData() != null
                                                    && livePlaylist.getMusicData().getMid().equals(musicServerList.get(i).getMid()) && livePlaylist.getPuser() == uid) {
                                                isInPlayList = false;
                                                musicServerList.get(i).setIsInPlayList(1);
                                            }
                                        }
                                    }
                                }

                                // The flag is not cleared here, so every later fetch also opens
                                // the popup.
                                if (isFirstEnterKtv) {
                                    roomHandler.sendEmptyMessage(11);
                                }

                            } catch (Exception e) {
                                Log.d("ktvRoom===", e.getMessage());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds and shows the song popup: more songs, search, the suggestion and "my songs" tabs, and
     * the queued count.
     */
    private void popChooseMusic() {
        isOpenChooseMusicPop = true;
        // Any popup in the shared field is dismissed first.
        if (tackPopWindow != null) {
            tackPopWindow.dismiss();
            tackPopWindow = null;
        }
        chooseMusicContentView = LayoutInflater.from(this).inflate(R.layout.ktv_activity_room_detail_choose_music, null);
        to_more_song = chooseMusicContentView.findViewById(R.id.to_more_song);
        to_more_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更多歌曲
                startActivity(new Intent(KtvRoomDetailActivity.this, SelectMoreSongActivity.class).putExtra("roomId", roomId));
            }
        });

        //搜索点歌界面
        mic_icon_search = chooseMusicContentView.findViewById(R.id.mic_icon_search);
        mic_icon_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到搜索界面
                tackPopWindow.dismiss();
                startActivity(new Intent(KtvRoomDetailActivity.this, SearchSongSuggestActivity.class));
            }
        });
        //点歌列表
        suggest_music = chooseMusicContentView.findViewById(R.id.suggest_music);
        suggest_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Suggestion tab: show the catalog and hide "my songs" when it was created.
                choose_recyclerView.setVisibility(View.VISIBLE);
                suggest_music.setBackground(getDrawable(R.drawable.ktv_music_name_lable_bg));
                if (my_choose_recyclerView != null) {
                    my_choose_recyclerView.setVisibility(View.GONE);
                    my_choose_music_list.setBackground(null);
                }
            }
        });
        my_choose_music_list = chooseMusicContentView.findViewById(R.id.my_choose_music_list);
        my_choose_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "My songs" reads this room's local choice records, then loads the sung list from
                // the server.
                musicChooseDbList = DemoDBManager.getInstance().getMusicChooseDbList(roomId);
                choose_recyclerView.setVisibility(View.GONE);
                suggest_music.setBackground(null);
                my_choose_recyclerView = (XRecyclerView) chooseMusicContentView.findViewById(R.id.my_choose_recyclerView);
                my_choose_recyclerView.setVisibility(View.VISIBLE);
                my_choose_music_list.setBackground(getDrawable(R.drawable.ktv_music_name_lable_bg));
                getMysung();
            }
        });
        yidian = chooseMusicContentView.findViewById(R.id.yidian);
        // Count taken when the popup is built; handler case 12 updates it after later choices.
        yidian.setText("已点" + livePlaylistList.size());
        yidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the queued list and closes this popup.
                popYetChooseMusicView();
                tackPopWindow.dismiss();
            }
        });
        //**************************************************系统推荐点歌列表***********************************************
        choose_recyclerView = (XRecyclerView) chooseMusicContentView.findViewById(R.id.choose_recyclerView);
        // Adapter over the catalog that fetachMusicList loaded; taps arrive in onChooseClick.
        chooseMusicListAdapter = new KtvChooseMusicListAdapter(this, musicServerList);
        chooseMusicListAdapter.setChooseMusicInterface(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        choose_recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        choose_recyclerView.setAdapter(chooseMusicListAdapter);
        choose_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed 442 dp height, full screen width, at the bottom.
        int height = UiUtils.dp2px(442, this);
        tackPopWindow = new PopupWindow(chooseMusicContentView, LinearLayout.LayoutParams.MATCH_PARENT, height, true);

        View currentView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.ktv_activity_room_detail, null);
        //高度 宽度
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        double screenWidth = wm.getDefaultDisplay().getWidth();

        tackPopWindow.setWidth(new Double(screenWidth).intValue());
        tackPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        //显示位置
        backgroundAlpha(this, 0.5f);
        tackPopWindow.showAtLocation(currentView, Gravity.BOTTOM, 0, 0);
        tackPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(KtvRoomDetailActivity.this, 1f);
                isOpenChooseMusicPop = false;
            }
        });
    }

    /**
     * Checks that the three files derived from a song name (song, accompaniment, lyric) would
     * resolve inside the music folder; "../x" points outside and fails, while "a/b" stays under
     * the folder and passes.
     */
    private static boolean isMusicFileNameInFolder(String musicName) {
        // A null name is rejected before any path is built.
        if (musicName == null) {
            return false;
        }
        try {
            File base = new File(FileUtils.getMediaMusicPath()).getCanonicalFile();
            String[] names = {musicName + ".mp3", "伴奏_" + musicName + ".mp3", musicName + ".lrc"};
            for (String name : names) {
                File target = new File(base, name).getCanonicalFile();
                // Canonical paths resolve ".." and links before the prefix check, and the
                // separator stops "music2" from matching a "music" folder.
                if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Loads the user's sung history and builds its adapter on the main thread;
     * my_choose_recyclerView must have been looked up by the tab click before this runs.
     */
    private void getMysung() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/sung");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            // Only the user id is sent.
                            jsonObj.put("uid", uid);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LiveSung>>() {
                                }.getType();
                                // Replaced as a whole; deleteYetSung later removes from this list
                                // by position.
                                liveSungList = gson.fromJson(json,type);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myChooseMusicListAdapter = new MyChooseMusicListAdapter(KtvRoomDetailActivity.this,liveSungList);
                                        myChooseMusicListAdapter.setChooseMusicInterface(KtvRoomDetailActivity.this);
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(KtvRoomDetailActivity.this);
                                        my_choose_recyclerView.setLayoutManager(linearLayoutManager);
                                        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                                        my_choose_recyclerView.setAdapter(myChooseMusicListAdapter);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any parse or adapter failure shows "查看失败".
                                        Toast.makeText(KtvRoomDetailActivity.this,"查看失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    // 点歌 查看弹出框
    private void popYetChooseMusicView() {

        // 获取自定义布局文件ktv_activity_room_yet__choose_music.xml的视图
        yetChooseMusicContentView = LayoutInflater.from(this).inflate(
                R.layout.ktv_activity_room_yet__choose_music, null);
        // 创建PopupWindow实例
        yetChoosePopWindow = new PopupWindow(chooseMusicContentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        // 按钮的点击事件
        ImageView yet_choose_back = (ImageView) yetChooseMusicContentView.findViewById(R.id.yet_choose_back);
        // Back closes the popup and refetches the queue with isFirstEnterKtv set, so the song
        // popup opens again when the catalog arrives.
        yet_choose_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (yetChoosePopWindow != null) {
                    yetChoosePopWindow.dismiss();
                    isFirstEnterKtv = true;
                    fetachChoosedMusicListServer(); // 重新查询已点歌单
                }
            }
        });

        XRecyclerView yet_choose_recyclerView = (XRecyclerView) yetChooseMusicContentView.findViewById(R.id.yet_choose_recyclerView);
        // The adapter keeps the list object current now, plus the owner flag; later fetches that
        // assign a new list do not reach it, while changePlayMusicServer's removal does.
        yetChooseMusicListAdapter = new YetChooseMusicListAdapter(this, livePlaylistList, isOwner);
        yetChooseMusicListAdapter.setChooseMusicInterface((KtvRoomDetailActivity.this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        yet_choose_recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        yet_choose_recyclerView.setAdapter(yetChooseMusicListAdapter);
        yet_choose_recyclerView.setItemAnimator(new DefaultItemAnimator());
        /*  重新设置一下框的大小  */
        yetChoosePopWindow = new PopupWindow(yetChooseMusicContentView,
                LayoutParams.FILL_PARENT, UiUtils.dp2px(300, this), true);

        // 获取自定义布局文件ktv_activity_room_detail.xml的视图
        View popView = LayoutInflater.from(this).inflate(
                R.layout.ktv_activity_room_detail, null);

        // 设置PopupWindow的宽度为屏幕的宽度
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        manager.getDefaultDisplay().getHeight();
        double width = manager.getDefaultDisplay().getWidth();
        // Full screen width, 300 dp tall, at the bottom.
        yetChoosePopWindow.setWidth(new Double(width).intValue());
        // 设置PopupWindow背景
        ColorDrawable cd = new ColorDrawable(0);
        yetChoosePopWindow.setBackgroundDrawable(cd);
        // 设置背景颜色变暗
        backgroundAlpha(this, 0.5f);
        yetChoosePopWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Song chosen from the catalog: needs a seat, skips songs already queued by this user, then on
     * a worker thread downloads missing files, queues the song on the server and saves a local
     * record.
     */
    @Override
    public void onChooseClick(final int position, final Long mId, final String musicName, final String musicUrl,
                              final String lrcName, final String lrcUrl,String infoDetail, final String mpreMaUrl , final String mUserName, final String image) {
        // The preference mirrors isMic; members without a seat only get a toast.
        if (shared.getBoolean("ismic") == false) {
            Toast.makeText(this, "请先申请上麦才能点歌", Toast.LENGTH_SHORT).show();
        } else {
            // Null or 0 means not yet queued by this user.
            if (musicServerList.get(position).getIsInPlayList() == null || (musicServerList.get(position).getIsInPlayList() != null && musicServerList.get(position).getIsInPlayList() == 0)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Names whose files would fall outside the music folder stop here without
                        // any message.
                        if (!isMusicFileNameInFolder(musicName)) {
                            return;
                        }
                        HttpDownloader load = new HttpDownloader();
                        // Each of the three files is downloaded only when missing, one after
                        // another on this thread.
                        if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".mp3")) {
                            load.downloadFiles(musicUrl, musicName + ".mp3", KtvRoomDetailActivity.this);
                        }
                        if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3")) {
                            load.downloadFiles(mpreMaUrl, "伴奏_" + musicName + ".mp3", KtvRoomDetailActivity.this);
                        }
                        if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".lrc")) {
                            load.downloadFiles(lrcUrl, musicName + ".lrc", KtvRoomDetailActivity.this);
                        }
                        choosMmusicName = musicName;
                        MusicServer musicServers = musicServerList.get(position);
                        // Marked as queued so a second tap is ignored.
                        musicServers.setIsInPlayList(1);
                        musicServerList.set(position, musicServers);
                        // Lets case 12 broadcast the choice once.
                        chooseMusicFlag = true;

                        String lrcPath = FileUtils.getMediaMusicPath() + musicName + ".lrc";
                        String musicPath = FileUtils.getMediaMusicPath() + musicName + ".mp3";
                        String preMusicPath = FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3";
                        // The server's reply is the whole queue, which leads to message 12.
                        chooseMusicServer(mId, lrcPath, preMusicPath, musicPath);   // 点歌服务器

                        MusicChooseDb musicChooseDb = new MusicChooseDb();
                        musicChooseDb.setRommId(roomId);
                        musicChooseDb.setId(String.valueOf(mId));
                        musicChooseDb.setName(musicName);
                        String sceneInfo = mUserName;
                        musicChooseDb.setSingerName(sceneInfo);
                        musicChooseDb.setImage(image);
                        // Local record of the choice, which the "my songs" tab and changeSong use.
                        DemoDBManager.getInstance().saveUserChooseMusic(musicChooseDb);
                    }
                }).start(); // 这里去执行下载音频的工作
            }
        }
    }

    @Override
    public void onMyChooseClick(final int position, final String sungId,String imgUrl) {
        // Deletes a song from the sung history.
        deleteYetSung(position,sungId);
    }

    /**
     * Removes one sung record on the server and, on a true reply, the row at the same position in
     * the list.
     */
    private void deleteYetSung(final int position, final String sungId) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/removeSung");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("uid", uid);
                            // A non-numeric id throws here; the catch leaves the JSON with only
                            // the uid, which is still sent.
                            jsonObj.put("musicId", new Long(sungId).longValue());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Boolean flag = false;
                                if(!StringUtils.isEmpty(json)){
                                    flag = gson.fromJson(json, Boolean.class);
                                }
                                // Removal runs on the main thread because the adapter is notified
                                // right after.
                                if(flag){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            liveSungList.remove(position);
                                            myChooseMusicListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(KtvRoomDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Parse failures show this toast.
                                        Toast.makeText(KtvRoomDetailActivity.this, "点歌失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onYetChooseClick(int position, int id) {
        // Delete from the queued popup: the flag makes the success path remove the popup row
        // instead of starting a song change.
        isDeleteChooseMusic = true;
        // The id is the playlist row id and the position is the popup row to remove.
        changePlayMusicServer(new Long(id),String.valueOf(position),null);// 切歌服务器
    }

    // 添加点歌列表
    private void addYetMusicList(final long id, final String musicName, String musicUrl,
                                 final String lrcName, String lrcUrl,String infoDetail, final String mpreMaUrl) {

        // Downloads missing song files and fills a Music object with local paths and lyric
        // details.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isMusicFileNameInFolder(musicName)) {
                    return;
                }
                HttpDownloader load = new HttpDownloader();
                Music music = new Music();
                // -1 also stands for "not downloaded in this call", since a file that already
                // exists keeps -1.
                int result1 = -1 ;
                int result2 = -1 ;
                int result3 = -1 ;

                if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".mp3")) {
                    result1 = load.downloadFiles(musicUrl, musicName + ".mp3", KtvRoomDetailActivity.this);
                } else {
                    // An existing file sets its path directly.
                    music.setSongUrl(FileUtils.getMediaMusicPath() + musicName + ".mp3");
                }
                if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3")) {
                    result2 =load.downloadFiles(mpreMaUrl, "伴奏_" + musicName + ".mp3", KtvRoomDetailActivity.this);
                } else {
                    music.setMpreMaPath(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3");
                }
                if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".lrc")) {
                    result3 = load.downloadFiles(lrcUrl, musicName + ".lrc", KtvRoomDetailActivity.this);
                } else {
                    music.setMpreLyPath(FileUtils.getMediaMusicPath() + musicName + ".lrc");
                }
                // Paths are set in bulk only when all three files were downloaded now; if the song
                // existed but the other two were downloaded, result1 stays -1 and only the song
                // path is set.
                if(-1!=result1&&-1!=result2&&-1!=result3){
                    music.setMpreLyPath(FileUtils.getMediaMusicPath() + musicName + ".lrc");
                    music.setSongUrl(FileUtils.getMediaMusicPath() + musicName + ".mp3");
                    music.setMpreMaPath(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3");
                }

                choosMmusicName = musicName;
                music.setId(id);
                music.setName(musicName);// 歌曲名称
                music.setNetLyPath(lrcUrl); // 歌词地址
                music.setMlyrics(lrcName); // 歌词名称
            }
        }).start(); // 这里去执行下载音频的工作
    }

    /**
     * Queues a song on the server with the three local file paths; the reply is the full queue,
     * which replaces livePlaylistList and posts message 12.
     */
    private void chooseMusicServer(final Long musicId ,final String localLyPath,final String localAccompany,final String localMusic) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/choose");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("uid", uid);
                            jsonObj.put("musicId", musicId);
                            jsonObj.put("roomId", roomId);
                            // Paths are trimmed and URL-encoded before going into the JSON.
                            jsonObj.put("localLyPath", URLEncoder.encode(localLyPath.trim(),"utf-8"));
                            jsonObj.put("localAccompany", URLEncoder.encode(localAccompany.trim(),"utf-8"));
                            jsonObj.put("localMusic", URLEncoder.encode(localMusic.trim(),"utf-8"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                // A reply that is not a list lands in the catch and shows "点歌失败".
                                livePlaylistList = gson.fromJson(json,type);
                                roomHandler.sendEmptyMessage(12);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(KtvRoomDetailActivity.this, "点歌失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Loads the room's queue; an empty reply clears the list, and either way message 13 follows.
     */
    private void fetachChoosedMusicListServer() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/list");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            // Only the room id is sent.
                            jsonObj.put("roomId", roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                if(!StringUtils.isEmpty(json)){
                                     // The queue head is the song being sung.
                                     livePlaylistList = gson.fromJson(json,type);
                                }else{
                                    livePlaylistList.clear();
                                }
                                // Case 13 either finishes a song change or, by default, loads the
                                // catalog.
                                roomHandler.sendEmptyMessage(13);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Same queue request, used when the countdown reaches 0; message 14 then loads the new head
     * song on the requester's device.
     */
    private void flushMusicListServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/playlist/list");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                if (!StringUtils.isEmpty(string)) {
                                    livePlaylistList = gson.fromJson(string, type);
                                } else {
                                    livePlaylistList.clear();
                                }
                                // Case 14 also hides the countdown panel and resets the counter.
                                roomHandler.sendEmptyMessage(14);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Same queue request with no follow-up message, used when another device reports that it
     * queued a song.
     */
    private void flushChooseMusicListServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/playlist/list");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                if (!StringUtils.isEmpty(string)) {
                                    livePlaylistList = gson.fromJson(string, type);
                                } else {
                                    livePlaylistList.clear();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Asks the server to advance or drop a queued song: by room and user when uid is given,
     * otherwise by playlist row id; a true reply either removes a popup row or marks a song change
     * and posts message 13.
     */
    private void changePlayMusicServer(final Long playId, final String postion, final String uid) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/playlist/next");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            // The uid form is used for the "singer left" case, where this device
                            // does not know the row id.
                            if (uid != null) {
                                obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                                obj.put("uid", uid);
                            } else {
                                obj.put("playId", playId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Boolean b = false;
                                Gson gson = new Gson();
                                if (!StringUtils.isEmpty(string)) {
                                    b = gson.fromJson(string, Boolean.class);
                                }
                                if (b) {
                                    // Deletion from the queued popup: the position arrives as
                                    // text, with 0 as the fallback.
                                    if (isDeleteChooseMusic) {
                                        isDeleteChooseMusic = false;
                                        int psos = 0;
                                        if (!StringUtils.isEmpty(postion)) {
                                            psos = Integer.valueOf(postion);
                                        }
                                        final int removeIndex = psos;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The bounds check protects against the list having
                                                // been replaced meanwhile.
                                                if (removeIndex < livePlaylistList.size()) livePlaylistList.remove(removeIndex);
                                                // The adapter exists because deletions only start
                                                // from that popup.
                                                yetChooseMusicListAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        // Song change: case 13 drops the head and starts the
                                        // countdown.
                                        isChange = true;
                                        roomHandler.sendEmptyMessage(13);
                                    }
                                }
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(KtvRoomDetailActivity.this, "切歌失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                Log.d("isDeleteChooseMusic====", e.getMessage());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * JSON with uid and roomId for the quit request.
     */
    public static String logOutRoomParam(int uid, Long rid) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("roomId", rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Destroys both players and clears their handlers, stops publishing and leaves the Zego room;
     * handler case 4 calls it after the server confirms the quit.
     */
    public void logoutRoom(String roomId) {
        if (mMediaplayer != null) {
            mMediaplayer.destroyMediaPlayer();
            mMediaplayer.setEventHandler(null);
            mMediaplayer = null;
        }
        if (mMediaplayer2 != null) {
            mMediaplayer2.destroyMediaPlayer();
            mMediaplayer2.setEventHandler(null);
            mMediaplayer2 = null;
        }
        engine.stopPublishingStream();
        engine.logoutRoom(roomId);
    }

    @Override
    public void onDestroy() {
        // Releases the gift animation manager when the activity is destroyed.
        super.onDestroy();
        LPAnimationManager.release();
    }

    @Override
    public void finish() {
        if (isOwner) {
            dissolvePopInfo();
        } else {
            finishApp();
        }
    }

    private void finishApp() {
        //离开房间时停掉歌词、时长和倒计时定时器
        stopLrcPlay();
        // Stops the listener's first-entry timer as well.
        stopFisrtPlay();
        if (mMediaplayer != null) {
            // Only mMediaplayer is destroyed here; logoutRoom later destroys both.
            mMediaplayer.destroyMediaPlayer();
        }
        if (mCunstomTimeTimer != null) {
            mCunstomTimeTimer.cancel();
            mCunstomTimeTimer = null;
        }

        // First call for the owner: mark and request the dissolve; the server reply leads to
        // message 16, which calls finishApp again.
        if (isOwner && !isDissolve) {
            isDissolve = true;
            dissolve();
        } else {
            // A leaving singer tells the room, and every receiving device asks the server to
            // advance the queue.
            if (isOwnerPlaying) {
                String owner = "正在唱歌的观众离开房间切歌yf|" + userId;
                ArrayList<ZegoUser> users = new ArrayList<>();
                engine.sendCustomCommand(roomId, owner, users, new IZegoIMSendCustomCommandCallback() {
                    @Override
                    public void onIMSendCustomCommandResult(int i) {
                        if (i == 0) {
                            stopLrcPlay();
                        } else {
                            Toast.makeText(KtvRoomDetailActivity.this, "发送停止倒计时失败" + i, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Stops the heartbeat so it does not act after leaving.
            if (mHandler != null) {
                mHandler.removeCallbacks(heartBeatRunnable);
            }
            if (micMangerPopWindow != null) {
                micMangerPopWindow.dismiss();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LPAnimationManager.release();
                    if (dissolvePopWindow != null) {
                        dissolvePopWindow.dismiss();
                    }
                }
            });
            // A seated member releases the seat first; handler case 2 then quits the room because
            // islogoutRoom is set. Others quit directly.
            if (isMic && !isOwner) {
                islogoutRoom = true;
                takeoUTMic(currentMicIndex);
            } else {
                logoutImServer();
            }
        }
        // The owner finishes right after starting the dissolve, because isDissolve is already
        // true; a member finishes after an owner dissolve, clearing both flags; an ordinary leave
        // cancels any dissolve countdown and finishes.
        if (isDissolve && isOwner) {
            super.finish();
        } else if (isOwnerDisRoom) {
            isOwnerDisRoom = false;
            isUserDisRoom = false;
            super.finish();
        } else if (isUserDisRoom) {
            if (dissolveTimerTask != null) {
                dissolveTimerTask.cancel();
            }
            if (dissolveTimer != null) {
                dissolveTimer.cancel();
            }
            super.finish();
        }
    }

    /**
     * Owner confirmation popup for leaving: OK runs finishApp, which dissolves the room, and
     * cancel just closes.
     */
    private void dissolvePopInfo() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_pop_window, null);
        dissolvePopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        daojishi_discove = (TextView) contentView.findViewById(R.id.daojishi_discove);
        TextView button_ok = (TextView) contentView.findViewById(R.id.button_ok);
        TextView button_cancel = (TextView) contentView.findViewById(R.id.button_cancel);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishApp runs before the popup is dismissed.
                finishApp();
                dissolvePopWindow.dismiss();
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissolvePopWindow.dismiss();
            }
        });

        dissolvePopWindow.setHeight(UiUtils.dp2px(300, this));
        dissolvePopWindow.setWidth(UiUtils.dp2px(335, this));
        dissolvePopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(this, 0.5f);// 更改透明度
        // Fixed 335 by 300 dp, centred over the seat row.
        dissolvePopWindow.showAtLocation(micatrea, Gravity.CENTER, 0, 0);
        dissolvePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(KtvRoomDetailActivity.this, 1f);// 更改透明度
            }
        });
    }

    @Override
    public void onShowMusicByTypeChooseClick(final String musicNameContent) {
        // Called by ShowMusicByTypeActivity through its static callback; broadcasts the text and
        // adds it locally on success.
        engine.sendBroadcastMessage(roomId, musicNameContent, new IZegoIMSendBroadcastMessageCallback() {
            @Override
            public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                if (errorCode == 0) {
                    Log.i("RoomDetailActivity==>", "send broadcast message success");
                    MessageDetail messageDetail = new MessageDetail();
                    messageDetail.setHeadImgUrl(DemoHelper.getInstance().getCurrentUserAvatar());
                    messageDetail.setUname(userName);
                    messageDetail.setMessage(musicNameContent);
                    messageDetailList.add(messageDetail);
                    // 首次创建适配器，之后只刷新数据
                    if (adapter == null) {
                        adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
                        message_listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    message_listView.setSelection(adapter.getCount() - 1);
                } else {
                    Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to dissolve the room; any parsed reply, true or false, posts message 16,
     * which tells the room and leaves, and only true shows the success toast.
     */
    private void dissolve() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("KtvRoomDetailActivity", "强制用户退出房间");
                URL url = null;
                try {
                    url = new URL("http://203.0.113.1:8083/api/liveRoom/dissolve");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        int userId = DemoDBManager.getInstance().getUserLocal().getId();
                        // 写入 Post param 至服务
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                            obj.put("uid", userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        // A non-200 reply or an IOException posts nothing, so the dissolve command
                        // is not sent to the room in that case.
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Boolean b = false;
                                Gson gson = new Gson();
                                if (!StringUtils.isEmpty(string)) {
                                    b = gson.fromJson(string, Boolean.class);
                                }
                                if (b) {
                                    roomHandler.sendEmptyMessage(16);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "解散房间成功。", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    roomHandler.sendEmptyMessage(16);
                                }
                            } catch (Exception e) {
                                // A reply that fails to parse is treated like a completed request.
                                roomHandler.sendEmptyMessage(16);
                                Log.d("isDeleteChooseMusic====", e.getMessage());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void taakOutMic(final int micIndex, final Long seatCount) {
        // The server's seat number starts at 1 and the list index at 0, so previous seat 3 removes
        // index 2 on the other devices.
        String command1 = "下麦yf|" + (micIndex - 1) + "|" + userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar();
        ArrayList<ZegoUser> users1 = new ArrayList<>();
        // seatCount is the previous room's id, so the command reaches the room being left; success
        // posts message 18 to continue logging in here.
        engine.sendCustomCommand(String.valueOf(seatCount), command1, users1, new IZegoIMSendCustomCommandCallback() {
            @Override
            public void onIMSendCustomCommandResult(int i) {
                if (i == 0) {
                    roomHandler.sendEmptyMessage(18);
                } else {
                    Toast.makeText(KtvRoomDetailActivity.this, "异常下麦失败" + i, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    //    监听耳机插拔广播
    class HeadsetReceiver extends BroadcastReceiver {
        /**
         * Reads the plug broadcast; when the headset is removed the monitor switch is turned off,
         * and its listener then disables monitoring.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果是检测耳机, 获取数据
            boolean hasHeadset = intent.getIntExtra("state", 0) != 0;
            // The name and microphone extras are read but not used in any decision.
            String headsetName = intent.getStringExtra("name");

            // 判断是否有麦克风
            boolean hasMicrophone = intent.getIntExtra("microphone", 0) != 0;

            String.format("耳机插入: %b, 有麦克风: %b", hasHeadset, hasMicrophone);
            String.format("耳机插入: %b", hasHeadset);
            String.format("有麦克风: %b", hasMicrophone);

            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context, "micinfo");
            //        耳机拔出时关闭耳机开关
            if (!hasHeadset) {
                // The switch exists only once the sound popup has been opened.
                if (headphone != null)
                    headphone.setChecked(false);
            }
        }
    }

    /**
     * Every 200 ms on the singer's device: read mMediaplayer's position, move the lyrics, and send
     * position and total as an 8-byte SEI frame that listeners decode in onPlayerRecvSEI.
     */
    class LrcTask extends TimerTask {
        @Override
        public void run() {
            if (mMediaplayer != null) {
                // Read on the timer thread; the view and engine work happens on the main thread.
                final long timePassed = mMediaplayer.getCurrentProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lrc_lauzy.updateTime(timePassed);

                        // Positions above the int range would not fit the 4-byte field; tracks in
                        // ms stay far below it.
                        int pts = (int) timePassed;
                        int duration = (int) mMediaplayer.getTotalDuration();

//                    播放进度和总时长按小端序写入SEI
                        byte[] sei = new byte[8];
                        // Example: 10000 ms is 0x2710, giving bytes 0x10, 0x27, 0x00, 0x00.
                        sei[0] = (byte) (pts >> 0 & 0xff);
                        sei[1] = (byte) (pts >> 8 & 0xff);
                        sei[2] = (byte) (pts >> 16 & 0xff);
                        sei[3] = (byte) (pts >> 24 & 0xff);
                        sei[4] = (byte) (duration >> 0 & 0xff);
                        sei[5] = (byte) (duration >> 8 & 0xff);
                        sei[6] = (byte) (duration >> 16 & 0xff);
                        sei[7] = (byte) (duration >> 24 & 0xff);


                        // Sent with the published stream, so every listener playing it receives
                        // the frame.
                        engine.sendSEI(sei);
                    }
                });
            }
        }
    }

    public static void methodB(String test) {

    }

    /**
     * Listener countdown: starts from a remaining time and subtracts 1000 ms per tick, counting
     * ticks instead of reading a player.
     */
    class musicLongTimeCustomTask extends TimerTask {
        private Boolean isFirstEnter = false;
        private long totleTime;
        int cruuentTime = 0;

        /**
         * isFirstEnter true lets the task count on devices without a media player.
         */
        public musicLongTimeCustomTask(long currentTotleTime, boolean isFirstEnter) {
            this.totleTime = currentTotleTime;
            this.isFirstEnter = isFirstEnter;

        }

        @Override
        public void run() {
            // Without a player and without the first-entry flag the task does nothing.
            if (mMediaplayer != null || isFirstEnter) {
                cruuentTime++;
                // Example: totleTime 65000 on tick 1 leaves 64000 ms, so 4 seconds and 1 minute,
                // shown as "麦时: 01:04".
                final int miao = Math.round((totleTime -
                        cruuentTime * 1000) / 1000) % 60;
                final int fen = new Long((totleTime -
                        cruuentTime * 1000)).intValue() / 1000 / 60;

                // Cancels fCunstomTimeTimer once the minutes reach 0.
                if (fCunstomTimeTimer != null) {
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


                        // At or below zero the timer stops; the line after sets the label from the
                        // computed values, which is "00:00" when the time hits exactly 0.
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


    /**
     * Singer-side remaining time from mMediaplayer's position, updated every second.
     */
    class musicLongTimeTask extends TimerTask {

        @Override
        public void run() {
            if (mMediaplayer != null) {
                long pastTime1 = mMediaplayer.getCurrentProgress();
                // Example: total 200000 and position 50000 leave 150000 ms, giving "麦时: 02:30".
                final int miao = Math.round((currentResourceTotalDuration -
                        pastTime1) / 1000) % 60;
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
     * Countdown that at 0 finds the seat whose uid equals the queue head's id, sends a seat-leave
     * command for index + 1, removes that index locally and advances the queue.
     */
    class changeSongTimeTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            if (daojishiTime == 0) {
                if (recivesEITimer != null) {
                    recivesEITimer.cancel();
                    recivesEITimer = null;
                }

// 根据当前歌曲找到要下麦的麦位
                int micindex = 0;
                // Compares seat user ids with the playlist row's id; with no match the index stays
                // 0.
                for (int i = 0; i < data.size(); i++) {
                    int mDataid = data.get(i).getUid();
                    if (mDataid == livePlaylistList.get(0).getId()) {
                        // Stored as i + 1, so a match at index 2 sends 3 and removes list index 3
                        // locally.
                        micindex = i + 1;
                        break;
                    }
                }


                String content = "下麦yf" + "|" + micindex;
                ArrayList<ZegoUser> toUserList = new ArrayList<>();
                final int finalMicindex = micindex;
                engine.sendCustomCommand(roomId, content, toUserList, new IZegoIMSendCustomCommandCallback() {
                    @Override
                    public void onIMSendCustomCommandResult(int i) {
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

                // The advance is requested whether or not the command succeeds.
                changeSong();
            } else {
                daojishiTime--;
            }
        }
    }


    /**
     * Shows the room description in a centred popup three quarters of the screen wide; 1080 px
     * gives 810 px.
     */
    private void popNotice() {
        // 加载布局文件
        View popView = LayoutInflater.from(this).inflate(R.layout.im_notice_pop, null);
        TextView noticeTextView = popView.findViewById(R.id.notice_content);
        noticeTextView.setText("" + roomListdetail.getLdescribe());
        setNoticePopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        View rootView = LayoutInflater.from(this).inflate(R.layout.ktv_activity_room_detail, null);
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
        int width = (int) (display.getWidth() * 0.75); //设置宽度为屏幕宽度的0.75
        setNoticePopWindow.setWidth(new Double(width).intValue());
        setNoticePopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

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


    /**
     * Main-thread side of every background request and of several UI actions; each message number
     * below is posted by the methods named in its comment.
     */
    class RoomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Seat granted (from takeMic): arg1 is the server seat number, so the list index
                // is arg1 - 1; for example 3 gives index 2.
                case 0:
                    engine.stopPublishingStream();
                    // A member not yet seated starts publishing its own stream muted and switches
                    // to the leave button.
                    if (!isMic) {
                        pushStream(customStreamId);
                        engine.muteMicrophone(true);
                        inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                        isMic = true;
                        shared.putBoolean("ismic", isMic);
                        apply_down_mic.setVisibility(View.VISIBLE);
                        apply_up_mic.setVisibility(View.GONE);
                    }
                    // The owner publishes its stream muted; the microphone opens when a song
                    // starts or the user unmutes.
                    if (isOwner) {
                        engine.startPublishingStream(streamId);
                        engine.startPreview(null);
                        engine.muteMicrophone(true);
                        inputMenu.microphoneMuted.setBackground(getResources().getDrawable(R.drawable.room_detail_msg_mic_close_icon));
                    }
                    int index = msg.arg1 - 1;
                    currentMicIndex = index;
                    // Fields: tag, index, name, avatar, previous index, sex, head frame; receivers
                    // insert the seat at that index.
                    String micContent = "上麦yf" + "|" + index + "|"
                            + userName + "|"
                            + DemoHelper.getInstance().getCurrentUserAvatar() + "|"
                            + preMicIndex + "|"
                            + DemoHelper.getInstance().getCurrentUsernSex() + "|"
                            + DemoHelper.getInstance().getCurrentUserHeadFrame();
                    ArrayList<ZegoUser> upMicUserList = new ArrayList<>();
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
                                // The local list gets the new seat only after the command
                                // succeeds.
                                data.add(index, entity);
                                // When this user already moved seats before, the slot after the
                                // new seat becomes a placeholder; for example previous 0 and new
                                // index 1 turn index 2 into "虚席以待".
                                if (preMicIndex != 20) {
                                    //下一个麦位标记为虚席以待
                                    final Customentity entity1 = new Customentity();
                                    entity1.setUname("虚席以待");
                                    if (data.size() > index + 1) {
                                        data.set(index + 1, entity1);
                                    }
                                }
                                // Remembered for the next seat change.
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
                    // takeMic failed or the server returned seat 0.
                    Toast.makeText(KtvRoomDetailActivity.this, "上麦失败", Toast.LENGTH_SHORT).show();
                    break;
                // Seat released (from takeoUTMic): clear the flags, swap the buttons, and tell the
                // room which index left.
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
                    engine.sendCustomCommand(roomId, upMsg, downUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err == 0) {
                                //下麦成功
                                engine.stopPublishingStream();
                                // Publishing stops only after the room accepted the command, and
                                // the own entry is removed by index.
                                if (micindexdown == 0) {
                                    isFirstMic = true;
                                }
                                if(data.size()>micindexdown){
                                    data.remove(micindexdown);
                                }
                                micAdapter.notifyDataSetChanged();
                                // Leaving on exit: the room quit request follows the seat release.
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
                // Seat release failed on the server.
                case 3:
                    Toast.makeText(KtvRoomDetailActivity.this, "下麦失败", Toast.LENGTH_SHORT).show();
                    break;
                // Server confirmed the quit; players are destroyed and the Zego room is left in
                // either seat state.
                case 4:
                    if (!isMic) {
                        logoutRoom(roomId);
                    } else {
                        logoutRoom(roomId);

                    }
                    break;
                case 5:
                    // Quit failed on the server.
                    Toast.makeText(KtvRoomDetailActivity.this, "退出房间失败", Toast.LENGTH_SHORT).show();
                    break;
                // Seat request queued on the server: notify only the owner, whose device shows the
                // request list.
                case 6:
                    String applyMicObj = (String) msg.obj;
                    // 申请上麦消息
                    final String applyMicMsg = "申请上麦yf" + "||" + userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar();
                    ArrayList<ZegoUser> applyMicUsers = new ArrayList<>();
                    //通知房主申请上麦消息
                    String anchorname = roomListdetail.getMicUtil().get(0).getUser().getBname();
                    // The owner's name is taken from the first occupied seat, nickname first.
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
                // Generic failure; the toast shows the server text or, for empty messages, no
                // text.
                case 7:
                    Toast.makeText(KtvRoomDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Request list loaded (from tackMicList): show it in a bottom popup, which reuses
                // the shared popup field.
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


                        tackPopWindow = new PopupWindow(tackMicView,
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        View rootView = LayoutInflater.from(KtvRoomDetailActivity.this).
                                inflate(R.layout.ktv_activity_room_detail, null);
                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        windowManager.getDefaultDisplay().getHeight();
                        double width = windowManager.getDefaultDisplay().getWidth();
                        tackPopWindow.setWidth(new Double(width).intValue());

                        tackPopWindow.setBackgroundDrawable(new ColorDrawable(0));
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
                // Approval accepted by the server (from agreeTakeMic): drop the row, close the
                // popup when empty, and tell the applicant, whose device then claims a seat.
                case 9:
                    // 同意上麦
                    String manageMyMicMsg = "同意上麦yf" + "|" + DemoHelper.getInstance().getCurrentUserAvatar();
                    final int rowindex = msg.arg1;
                    if (liveMicrophoneRowList != null) {
                        // arg1 is the row id from onTackMicClick, used as a position in this list.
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
                // Details refreshed (from getRoomById): show up to three audience avatars.
                case 10:
                    //刷新观众头像
                    if(roomListdetailtimner != null&&roomListdetailtimner.getAudienceList() != null && roomListdetailtimner.getAudienceList().size() > 0){
                        for (int i = 0; i < roomListdetailtimner.getAudienceList().size(); i++) {
                            if (i > 2) {
                                break;
                            }
                            // The first avatar hides the other two, so with two viewers only the
                            // first two images stay visible.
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
                // Catalog loaded with isFirstEnterKtv set: open the song popup only when the
                // catalog has songs.
                case 11:
                    if(musicServerList.size()>0){
                        popChooseMusic();
                    }
                    break;
                // Song queued (from chooseMusicServer): start playback when it is the only song,
                // notify the room to refresh its queue, update the count and announce the choice
                // once.
                case 12:

                    // A queue of exactly one means nothing was playing before; playback starts on
                    // this device.
                    if (livePlaylistList != null && livePlaylistList.size() == 1) {
                        if (livePlaylistList.get(0).getPuser() == DemoDBManager.getInstance().getUserLocal().getId()) {
                            media_control.setVisibility(View.VISIBLE);
                            isOwnerPlaying = true;
                        }
                        String local_music = livePlaylistList.get(0).getLocalMusic();
                        String local_accompany = livePlaylistList.get(0).getLocalAccompany();
                        LoadPlayMusic(local_music, local_accompany);
                    }
                    // The catalog adapter exists because choices come from it.
                    chooseMusicListAdapter.notifyDataSetChanged();
                    //发消息通知房间内所有人刷新队列
                    ArrayList<ZegoUser> upMsgUsers = new ArrayList<>();

                    // Receivers refresh their queue copy with flushChooseMusicListServer.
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
                    if (chooseMusicFlag) {
                        chooseMusicFlag = false;
                        final String broadCastmsg = "点了《" + choosMmusicName + "》";
                        engine.sendBroadcastMessage(roomId, broadCastmsg, new IZegoIMSendBroadcastMessageCallback() {
                            @Override
                            public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                                if (errorCode == 0) {
                                    Log.i("RoomDetailActivity==>", "send broadcast message success");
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
                                    message_listView.setSelection(adapter.getCount() - 1);
                                } else {
                                    Toast.makeText(KtvRoomDetailActivity.this, "发送点歌消息失败" + errorCode, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                // Queue changed: after a successful advance drop the head and start the 5-second
                // countdown for the new head; otherwise load the catalog.
                case 13:
                    if (isChange) {
                        isChange = false;
                        //切歌
                        //1、播放列表删除一首歌
                        livePlaylistList.remove(0);
                        // Nothing left: stop the listener countdown and show "没有更多歌曲了".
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

                        // Next singer's name prefers the nickname.
                        String daojishiuser = livePlaylistList.get(0).getUser().getBnickname();
                        if(StringUtils.isEmpty(daojishiuser)){
                            daojishiuser = livePlaylistList.get(0).getUser().getBname();
                        }
                        nextName.setText(daojishiuser);
                        changeMusicTimer = new Timer();
                        //启动
                        changeMusicTimerTask = new changeMusicTimeTask();
                        // Counts down on this device; at 0 changeMusicTimeTask fetches the queue,
                        // which leads to message 14.
                        changeMusicTimer.scheduleAtFixedRate(changeMusicTimerTask, 0, mTimeTimerDuration); // 立即开始，每隔mTimeTimerDuration毫秒执行一次
                        // Fields: tag, next song, next singer's avatar, next singer's name;
                        // receivers show the same panel and start their own countdown.
                        String changemusicContent = "传递切歌倒计时yf" + "|" + daojishimusicnamestr + "|" + nextheadimg+"|" + daojishiuser;
                        ArrayList<ZegoUser> nextusers = new ArrayList<>();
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
                // Countdown finished and queue fetched: the requester of the head song shows the
                // controls, loads the tracks and publishes; everyone else mutes and stops
                // publishing.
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
                            // A requester without a seat claims one first; publishing starts in
                            // both branches.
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
                                // The owner keeps the panel but loses the play buttons while
                                // someone else sings.
                                close_muisc.setVisibility(View.GONE);
                                yuanchang_muisc.setVisibility(View.GONE);
                                play_music.setVisibility(View.GONE);
                            }

                        }
                    }
                    // Already on the main thread, so this runs at once: show lyrics and controls,
                    // hide the countdown panel.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //更新UI
                            lrc_lauzy.setVisibility(View.VISIBLE);
                            controllay.setVisibility(View.VISIBLE);
                            daojishi.setVisibility(View.GONE);
                        }
                    });
                    // Stops the countdown and resets the shared counter for the next change.
                    changeMusicTimer.cancel();
                    daojishiTime = 5;

                    break;
                // Heartbeat says the user is no longer in the room.
                case 15:
                    mHandler.removeCallbacks(heartBeatRunnable);
                    finishApp();
                    break;
                // Dissolve request answered: tell the room, then stop the heartbeat and leave
                // whether or not the command was sent.
                case 16:
                    //解散房间
                    ArrayList<ZegoUser> closeroomUsers = new ArrayList<>();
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
                // Owner toggled this user's mute: broadcast the seat index so all devices flip its
                // displayed flag, then mute or unmute locally.
                case 17:
                    isMic = shared.getBoolean("ismic");
                    //房主强制静音或解除静音
                    int indexm = msg.arg1;
                    final String userdown = "强制yf静音" + "|" + indexm + "|"
                            + DemoHelper.getInstance().getCurrentUsernName() + "|"
                            + DemoHelper.getInstance().getCurrentUserAvatar();
                    ArrayList<ZegoUser> downMsgUsers = new ArrayList<>();
                    engine.sendCustomCommand(roomId, userdown, downMsgUsers, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int err) {
                            if (err == 0) {
                                // The seat index comes from the owner's command; the flag flips
                                // here only after the broadcast succeeded.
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
                // Login step: with a previous seat, leave that room and let the DISCONNECTED
                // callback log in here; otherwise log in to this room now.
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
