/*
 * Shows one posted moment (author, text, pictures or video) with a threaded comment list. It lets
 * the user comment, reply, page in more comments, add the author as a friend and see an express
 * ad. onCreate reads the ids from the intent and fetches the moment on a worker thread; the parsed
 * result goes into the shared moment and nineViewmDatas fields, and handler message 0 then builds
 * the views on the UI thread. Worker threads never touch views: comment, reply, paging and friend
 * requests each POST JSON, parse the reply with Gson and post a numbered message to imgHandler,
 * whose cases update the adapter, footer or dialogs.
 */
package com.yf.nn.dynamic.comments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.dynamic.adcount.StatisticsAd;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.MyNineVieeAdapter;
import com.yf.nn.dynamic.comments.adapter.CommentExpandAdapter;
import com.yf.nn.dynamic.comments.bean.CommentBean;
import com.yf.nn.dynamic.comments.bean.CommentDetailBean;
import com.yf.nn.dynamic.comments.bean.Moment;
import com.yf.nn.dynamic.comments.bean.MomentStorey;
import com.yf.nn.dynamic.comments.bean.ReplyDetailBean;
import com.yf.nn.dynamic.comments.view.CommentExpandableListView;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.toutiao.TTAdManagerHolder;
import com.yf.nn.dynamic.toutiao.dialog.DislikeDialog;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.widget.EaseAlertDialog;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情
 */
public class CommentsDetailActivity extends AppCompatActivity implements View.OnClickListener, CommentExpandableListView.IXExpandableListViewListener, JCVideoPlayerStandard.FullPlayVideoInterface {
    private static final String TAG = "MainActivity";
    /**
     * Footer state passed to setState when no further pages exist; both the paging branch in
     * onLoadMore and handler case 5 use it.
     */
    public static final int STATE_EMPTY = 3;
    /**
     * Backing list of top-level comments. generateTestData and generateTestDataMore append to it,
     * and after initView commentsList refers to this same list object, so the adapter, the reply
     * dialog and the expand loops all see one list.
     */
    private List<CommentDetailBean> commentList;//评论列表
    private ImageView detail_page_focus;//关注
    private CommentBean commentBean;
    /**
     * Latest parsed server response. Each successful fetch replaces it, and onLoadMore detects a
     * successful page fetch by comparing this reference before and after the call.
     */
    private Moment moment;//详情
    /**
     * Media of the post itself: one DemoBean whose images hold one ImageInfoSig per file path,
     * rebuilt on every successful fetch.
     */
    private List<DemoBean> nineViewmDatas;
    private Context mContext;
    private TTAdNative mTTAdNative;
    //当前表达视图
    private TTNativeExpressAd mTTAd;
    private FrameLayout mExpressContainer;
    private Button mCreativeButton;

    /**
     * Created during field initialization on the thread that constructs the activity, the main
     * thread, so its messages are handled there and the runOnUiThread calls inside handleMessage
     * run their code at once.
     */
    private MyHandler imgHandler = new MyHandler();
    /**
     * Time the ad render was started, in milliseconds, used only to log how long render success or
     * failure took.
     */
    private long startTime = 0;
    /**
     * Comment page last requested. It starts at 1 to match the literal page sent by onCreate, is
     * incremented before each load-more request and is rolled back when that request fails.
     */
    private int page = 1;
    private CommentExpandableListView expandableListView;
    private CommentExpandAdapter adapter;
    /**
     * Result of generateTestDataMore: true when the last page held no comments.
     */
    private Boolean isDataEmpty = false;
    private LinearLayout empty_comment_layout;
    private Handler mHandler;
    /**
     * Moment id from the intent; sent with every fetch and with new top-level comments.
     */
    private String towerId;
    /**
     * User id from the intent; sent as uid in fetches, used for ad-click statistics and as the
     * requestId when adding a friend.
     */
    private String uid;
    private String videoImage;

    private TextView bt_comment;
    private BottomSheetDialog dialog;
    private String commentContent;
    private String replyContent;

    private List<CommentDetailBean> commentsList;//是评论列表
    /**
     * Group index of the comment being replied to, saved before the reply request so handler case
     * 4 can attach the new reply to that group.
     */
    private int recallposition;
    /**
     * Trimmed account name of the post author, set in initExpandableListView and looked up by
     * addContact in the contact list.
     */
    private String addUserName;
    /**
     * Lets the downloading toast appear only once for the life of the activity, even though
     * download progress is reported repeatedly.
     */
    private boolean mHasShowDownloadActive = false;
    private Toolbar toolbar;
    /**
     * True until the first load-more; only while it is true does a finished fetch send message 0
     * and build the views.
     */
    private boolean isFirstIn = true;
    private String leavingMess = "";
    private ProgressDialog progressDialog;
    /**
     * Outcome of the last add-friend request. It is reset to false before each request and becomes
     * null if the body parses to nothing, which handler case 7 treats as failure.
     */
    private Boolean isAddsuccSverver = false;
    private String toAddUsername;
    /**
     * Cleared once a load-more page comes back with no comments; after that onLoadMore only shows
     * the empty footer.
     */
    private Boolean isMoreData = true;
    /**
     * Guards against overlapping load-more requests: cleared when one starts and set again by
     * onLoad.
     */
    private Boolean isStartLoadMore = true;
    private String musicid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(R.layout.im_list_comment_detail);
        mContext = getApplicationContext();
        // loadExpressAd relies on this loader; it is created before any view exists.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Asks for any permissions the ad SDK needs before an ad is requested.
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        towerId = getIntent().getStringExtra("towerId");
        uid = getIntent().getStringExtra("uid");
        videoImage = getIntent().getStringExtra("videoImage");
        // Music id is not used on this screen itself; onClickVideo passes it on to the full-screen
        // player.
        musicid = getIntent().getStringExtra("musicid");
        // The first fetch uses view type 0 and page 1. Nothing is drawn until the response arrives
        // and handler message 0 calls initView.
        getDateFromServer(towerId, "0", "1");
    }

    /**
     * Runs on the UI thread only after moment has been parsed; it and the methods it calls read
     * moment directly throughout.
     */
    private void initView() {
        detail_page_focus = findViewById(R.id.detail_page_focus);
        detail_page_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact(v);
            }
        });
        ((TextView) findViewById(R.id.detail_page_story)).setText(moment.getMomentTower().getContent());

        expandableListView = (CommentExpandableListView) findViewById(R.id.detail_page_lv_comment);
        // Enables the footer for paging; reaching the end of the list calls onLoadMore through the
        // listener set below.
        expandableListView.setPullLoadEnable(true);
        expandableListView.setAutoLoadMore(true);
        expandableListView.setXListViewListener(this);

        mExpressContainer = findViewById(R.id.express_container);
        bt_comment = (TextView) findViewById(R.id.detail_page_do_comment);
        bt_comment.setOnClickListener(this);
        // commentList must be a fresh list before generateTestData appends to it; the method
        // returns that same list, so commentsList and commentList become one object.
        commentList = new ArrayList<>();
        commentsList = generateTestData();
        initExpandableListView(commentsList);
    }

    /**
     * The parameter shadows the commentList field; initView passes commentsList, which is the same
     * list, so either name refers to the shown comments.
     */
    private void initExpandableListView(List<CommentDetailBean> commentList) {
        expandableListView.setGroupIndicator(null);

        CircleImageView detail_page_userLog = (CircleImageView) findViewById(R.id.detail_page_userLogo);//头像
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.momentlinear);
        linearLayout.setVisibility(View.VISIBLE);
        // A non-blank header image URL is loaded with Universal Image Loader; otherwise a default
        // avatar is chosen by sex, where the value 男 selects the male picture and anything else,
        // including null, the female one.
        if (moment.getMomentTower().getHeaderimg() != null && !"".equals(moment.getMomentTower().getHeaderimg().trim())) {
            // RGB_565 stores 2 bytes per pixel instead of 4, halving the avatar's memory; images
            // are cached in memory and on disk, with the logo shown while loading and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.im_xt_logo)                        // 设置图片下载期间显示的图片
                    .showImageOnFail(R.drawable.im_xt_logo)                        // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)                                // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)                                // 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)                        // 设置图片的解码类型
                    .build();
            ImageLoader.getInstance().displayImage(moment.getMomentTower().getHeaderimg(), detail_page_userLog, options);

        } else {
            if ("男".equals(moment.getMomentTower().getUsex())) {
                detail_page_userLog.setImageResource(R.drawable.im_default_nan_headimg);
            } else {
                detail_page_userLog.setImageResource(R.drawable.im_default_nv_headimg);
            }
        }
        List<String> listFilePaths = moment.getMomentTower().getListFilePaths();

        TextView detail_page_userName = (TextView) findViewById(R.id.detail_page_userName);
        // Display name priority for the author: non-blank nickName, else non-blank notes, else
        // uname, else empty. With uname a, nickName b and notes c this shows b.
        String nickName = moment.getMomentTower().getUname() == null ? "" : moment.getMomentTower().getUname();
        if (moment.getMomentTower().getNickName() != null && !"".equals(moment.getMomentTower().getNickName().trim())) {
            nickName = moment.getMomentTower().getNickName();
        } else if (moment.getMomentTower().getNotes() != null && !"".equals(moment.getMomentTower().getNotes().trim())) {
            nickName = moment.getMomentTower().getNotes();
        }

        detail_page_userName.setText(nickName);
        // The plain account name, not the display name, is what addContact checks against the
        // contact list.
        addUserName = moment.getMomentTower().getUname() == null ? "" : moment.getMomentTower().getUname().trim();
        ((TextView) findViewById(R.id.detail_page_time)).setText(com.yf.nn.util.TimeUtils.getTimes(moment.getMomentTower().getFormatTime()) + "发布");

        ((TextView) findViewById(R.id.like_count)).setText("" + new Long(moment.getMomentTower().getLikeCount()).intValue() + "");
        ((TextView) findViewById(R.id.comment_count)).setText("" + new Long(moment.getMomentTower().getCommentText()));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gridviewcircle_connmentAdapter);//九宫格
        JCVideoPlayerStandard jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.rl_dy_video_content);
        jcVideoPlayerStandard.setFullPlayVideoInterface(this);
        // No media: clearing the adapter leaves the grid empty. The checks run in this order so
        // get(0) is only reached on a non-empty list.
        if (nineViewmDatas == null || nineViewmDatas.size() == 0 || nineViewmDatas.get(0).getImages().size() == 0) {
            recyclerView.setAdapter(null);


        } else {
            // Only the first entry decides the mode. If its URL is a video type, the post is shown
            // as a fixed 150 by 255 dp video; otherwise all entries go to the grid.
            if (MediaFileUtil.isVideoFileType(nineViewmDatas.get(0).getImages().get(0).getImageUrl())) {
                recyclerView.setVisibility(View.GONE);
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.svideo);
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = UiUtils.dp2px(255, this);
                layoutParams.width = UiUtils.dp2px(150, this);
                layout.setLayoutParams(layoutParams);
                layout.setVisibility(View.VISIBLE);
                jcVideoPlayerStandard.setVisibility(View.VISIBLE);
                jcVideoPlayerStandard.setFocusable(true);
                jcVideoPlayerStandard.setFocusableInTouchMode(false);
                jcVideoPlayerStandard.requestFocus();
                // The player is set up with the first entry's thumbnail URL; its cover comes from
                // the videoImage extra or, without one, a fixed fallback image.
                jcVideoPlayerStandard.setUp(nineViewmDatas.get(0).getImages().get(0).getThumbnailUrl(), 0, "我的视频啊", nineViewmDatas.get(0).getImages().get(0).getThumbnailUrl());
                if (videoImage != null) {
                    Glide.with(this).load(videoImage).into(jcVideoPlayerStandard.thumbImageView);
                } else {
                    Glide.with(this).load("http://a4.att.hudong.com/05/71/01300000057455120185716259013.jpg").into(jcVideoPlayerStandard.thumbImageView);
                }
                // Clicking the start button in code starts playback as soon as the screen opens.
                jcVideoPlayerStandard.startButton.performClick();

            } else {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.svideo);
                layout.setVisibility(View.GONE);
                layout.setFocusable(false);
                // Releasing all players stops any video still playing before the grid is shown
                // instead.
                jcVideoPlayerStandard.releaseAllVideos();
                jcVideoPlayerStandard.setVisibility(View.GONE);
                jcVideoPlayerStandard.setFocusable(false);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(new MyNineVieeAdapter(this, nineViewmDatas, null));
                recyclerView.setFocusable(false);
            }
        }
        //评论适配器
        adapter = new CommentExpandAdapter(this, commentList);
        expandableListView.setAdapter(adapter);
        // Every group is expanded so all replies are visible from the start; the adapter is set
        // first so the groups exist when expandGroup runs.
        for (int i = 0; i < commentList.size(); i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setFocusable(true);
        expandableListView.setFocusableInTouchMode(true);
        expandableListView.requestFocus();

        //item点击监听
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean isExpanded = parent.isGroupExpanded(groupPosition);
                Log.e(TAG, "onGroupClick: 当前的评论id>>>" + commentList.get(groupPosition).getId());
                showReplyDialog(groupPosition);
                // Returning true consumes the click, so tapping a comment opens the reply dialog
                // instead of collapsing or expanding its replies.
                return true;
            }
        });
        //回复列表详情监听
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // false lets the list apply its default handling to reply rows.
                return false;
            }

        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
    }

    /***
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Runs when the list reaches its footer. A second call while a page is in flight does
        // nothing because isStartLoadMore is false; once isMoreData is false only the empty footer
        // is shown.
        if (isMoreData) {
            if (isStartLoadMore) {
                isStartLoadMore = false;
                // From now on fetches no longer send message 0, so a page result is merged by case
                // 5 instead of rebuilding the whole screen.
                this.isFirstIn = false;
                page = page + 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getItemsFromServer reassigns moment only after a parsed response; on an
                        // I/O error, a non-200 status or an empty body the reference stays the
                        // same. Example: requesting page 2 times out, so moment is unchanged, page
                        // goes back to 1 and onLoad releases the footer for a retry.
                        final Moment previous = moment;
                        // Runs on this worker thread because the HTTP call and the image size
                        // lookups block.
                        getItemsFromServer(towerId, "1", String.valueOf(page));
                        if (moment != previous) {
                            imgHandler.sendEmptyMessage(5);
                        } else {
                            page = page - 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLoad();
                                }
                            });
                        }
                    }
                }).start();
            }
        } else {
            expandableListView.stopLoadMore();
            expandableListView.mFooterView.setState(STATE_EMPTY);
        }
    }

    /**
     * Ends the footer's loading state and reopens onLoadMore for the next page.
     */
    private void onLoad() {
        expandableListView.stopLoadMore();
        isStartLoadMore = true;
    }

    /**
     * 生成评论列表数据
     *
     * @return
     */
    private List<CommentDetailBean> generateTestData() {
        // Turns every storey of moment into a CommentDetailBean with its replies, appends each to
        // commentList and returns that list. A null or empty storey list appends nothing and
        // returns the list as it was.
        if (moment.getMomentStorey() != null && moment.getMomentStorey().size() > 0) {
            for (int i = 0; i < moment.getMomentStorey().size(); i++) {
                String nickName = moment.getMomentStorey().get(i).getUname() == null ? "" : moment.getMomentStorey().get(i).getUname();

                // Display name priority here is notes over nickName over uname, unlike the header;
                // with uname a, nickName b and notes c the comment shows c.
                if (moment.getMomentStorey().get(i).getNickName() != null && !"".equals(moment.getMomentStorey().get(i).getNickName().trim())) {
                    nickName = moment.getMomentStorey().get(i).getNickName();

                }
                if (moment.getMomentStorey().get(i).getNotes() != null && !"".equals(moment.getMomentStorey().get(i).getNotes().trim())) {
                    nickName = moment.getMomentStorey().get(i).getNotes();
                }

                String content = moment.getMomentStorey().get(i).getContent();
                String time = moment.getMomentStorey().get(i).getFormatTime();
                // Comments written by the post author get the 楼主 suffix, found by comparing each
                // storey uid with the tower uid.
                if (moment.getMomentTower().getUid().equals(moment.getMomentStorey().get(i).getUid())) {
                    nickName = nickName + "(楼主)";
                }
                CommentDetailBean commentBean = new CommentDetailBean(nickName, content, com.yf.nn.util.TimeUtils.getTimes(time));
                int storeyId = moment.getMomentStorey().get(i).getId();
                String hearderimg = moment.getMomentStorey().get(i).getHearderimg();
                String headerimg_ = moment.getMomentStorey().get(i).getHearderimg();
                commentBean.setUserLogo(hearderimg);
                commentBean.setId(storeyId);
                commentBean.setLikeCount(String.valueOf(moment.getMomentStorey().get(i).getLikeCount()));
                commentBean.setLikeState(moment.getMomentStorey().get(i).isLikeState());
                // Liked comments get the red like colour and the rest grey; the colour string
                // travels in the bean to the adapter.
                if (moment.getMomentStorey().get(i).isLikeState()) {
                    commentBean.setLikeColor("#FF5C5C");

                } else {
                    commentBean.setLikeColor("#aaaaaa");
                }
                List<ReplyDetailBean> replyBeanList = new ArrayList<>();
                if (moment.getMomentStorey().get(i).getStoreyList() != null && moment.getMomentStorey().get(i).getStoreyList().size() > 0) {
                    for (int j = 0; j < moment.getMomentStorey().get(i).getStoreyList().size(); j++) {
                        MomentStorey storey = moment.getMomentStorey().get(i).getStoreyList().get(j);
                        // Null entries in a reply list are skipped.
                        if (storey != null) {
                            String name = "";
                            if (storey.getUname() == null || "".equals(storey.getUname())) {
                            } else {
                                name = storey.getUname();
                            }
                            if (storey.getNickName() != null && !"".equals(storey.getNickName().trim())) {
                                name = storey.getNickName();

                            }

                            if (storey.getNotes() != null && !"".equals(storey.getNotes())) {
                                name = storey.getNotes();
                            }

                            if (moment.getMomentTower().getUid().equals(storey.getUid())) {
                                name = name + "(楼主)";
                            }

                            ReplyDetailBean replyBean = new ReplyDetailBean(name, storey.getContent());
                            replyBean.setUserLogo(storey.getHearderimg());
                            replyBean.setCreateDate(com.yf.nn.util.TimeUtils.getTimes(storey.getFormatTime()) + "发布");
                            // Each reply records the id of its parent comment, tying it to its
                            // group.
                            replyBean.setCommentId(String.valueOf(moment.getMomentStorey().get(i).getId()));
                            replyBean.setId(storey.getId());
                            replyBeanList.add(replyBean);
                        }
                    }
                }

                commentBean.setReplyList(replyBeanList);

                commentList.add(commentBean);

            }
        }
        return commentList;
    }

    /**
     * 生成评论列表数据 更多
     *
     * @return
     */
    private Boolean generateTestDataMore() {
        // Same conversion as generateTestData for a later page. It returns true when the page had
        // no storeys, which handler case 5 reads as the end of the data, and false after
        // appending.
        if (moment.getMomentStorey() != null && moment.getMomentStorey().size() > 0) {
            for (int i = 0; i < moment.getMomentStorey().size(); i++) {
                // Top-level names on this path use uname only, without nickName or notes, so a
                // comment loaded by paging can show a different name than one from the first page.
                String nickName = moment.getMomentStorey().get(i).getUname();
                if (moment.getMomentTower().getUid().equals(moment.getMomentStorey().get(i).getUid())) {
                    nickName = nickName + "(楼主)";
                }
                String content = moment.getMomentStorey().get(i).getContent();
                String time = moment.getMomentStorey().get(i).getFormatTime();
                CommentDetailBean commentBean = new CommentDetailBean(nickName, content, com.yf.nn.util.TimeUtils.getTimes(time));
                int storeyId = moment.getMomentStorey().get(i).getId();
                String hearderimg = moment.getMomentStorey().get(i).getHearderimg();
                String headerimg_ = moment.getMomentStorey().get(i).getHearderimg();
                commentBean.setUserLogo(hearderimg);
                commentBean.setId(storeyId);
                commentBean.setLikeCount(String.valueOf(moment.getMomentStorey().get(i).getLikeCount()));
                commentBean.setLikeState(moment.getMomentStorey().get(i).isLikeState());
                if (moment.getMomentStorey().get(i).isLikeState()) {
                    commentBean.setLikeColor("#FF5C5C");

                } else {
                    commentBean.setLikeColor("#aaaaaa");
                }
                List<ReplyDetailBean> replyBeanList = new ArrayList<>();
                if (moment.getMomentStorey().get(i).getStoreyList() != null && moment.getMomentStorey().get(i).getStoreyList().size() > 0) {
                    for (int j = 0; j < moment.getMomentStorey().get(i).getStoreyList().size(); j++) {
                        MomentStorey storey = moment.getMomentStorey().get(i).getStoreyList().get(j);
                        if (storey != null) {
                            String name = "";
                            // Replies here prefer non-empty notes, else uname, else empty;
                            // nickName is not consulted on this path.
                            if (storey.getNotes() == null || "".equals(storey.getNotes())) {
                                if (storey.getUname() == null || "".equals(storey.getUname())) {
                                } else {
                                    name = storey.getUname();
                                }
                            } else {
                                name = storey.getNotes();
                            }
                            if (moment.getMomentTower().getUid().equals(storey.getUid())) {
                                name = name + "(楼主)";
                            }

                            ReplyDetailBean replyBean = new ReplyDetailBean(name, storey.getContent());
                            replyBean.setUserLogo(storey.getHearderimg());
                            replyBean.setCreateDate(com.yf.nn.util.TimeUtils.getTimes(storey.getFormatTime()) + "发布");
                            replyBean.setCommentId(String.valueOf(moment.getMomentStorey().get(i).getId()));
                            replyBean.setId(storey.getId());
                            replyBeanList.add(replyBean);
                        }
                    }
                }

                commentBean.setReplyList(replyBeanList);

                commentList.add(commentBean);

            }
        } else {
            return true;
        }
        return false;
    }


    /**
     * 返回事件
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();//返回键的id = home
        // The toolbar's home arrow closes the screen; other items go to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The comment button is the only view in this class given the activity itself as its click
        // listener.
        switch (view.getId()) {
            case R.id.detail_page_do_comment://评论
                showCommentDialog();
                break;
        }
    }

    //评论弹窗BottomSheetDialog
    private void showCommentDialog() {
        // Each call creates a new sheet and stores it in dialog, the field the send handler
        // dismisses.
        dialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.im_comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);
        View parent = (View) commentView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) measures with unspecified size, so the peek height becomes the content's
        // full height and the sheet opens fully rather than half way.
        commentView.measure(0, 0);
        behavior.setPeekHeight(commentView.getMeasuredHeight());
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is kept in commentContent because handler case 2 reads it later
                // to build the local copy of the comment.
                commentContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(commentContent)) {
                    // The sender is the locally stored user. The sheet closes before the request,
                    // and the list only changes when the server confirms.
                    int id = DemoDBManager.getInstance().getUserLocal().getId();

                    dialog.dismiss();
                    commentToServer(towerId, String.valueOf(id), commentContent, null);

                } else {
                    Toast.makeText(CommentsDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Colour only: the button turns orange after more than two characters, while
                // sending depends on the trimmed text being non-empty. For example, ab keeps it
                // grey and abc turns it orange.
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        dialog.show();

    }

    //回复弹窗
    private void showReplyDialog(final int position) {
        // Same sheet as the comment dialog, but the hint names the comment being answered and the
        // peek height is left at its default.
        dialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.im_comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        // The hint reads commentsList at the tapped group position, which matches the adapter's
        // groups because both use the same list.
        commentText.setHint("回复 " + commentsList.get(position).getNickName() + " 的评论:");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    // The position is saved before the request so handler case 4 can place the
                    // reply; sending null as towerId and the comment's id as storeyId marks the
                    // request as a reply.
                    recallposition = position;
                    dialog.dismiss();
                    commentToServer(null, String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), replyContent, String.valueOf(commentsList.get(position).getId()));
                } else {
                    Toast.makeText(CommentsDetailActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        dialog.show();
    }

    /**
     * Requests one banner express ad of the given size in dp and renders it; the view is added to
     * mExpressContainer only when rendering succeeds.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        //请求广告前移除之前的广告
        mExpressContainer.removeAllViews();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告宽高
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors are shown as a toast with the returned code and message, and the
                // container stays empty.
                TToast.show(CommentsDetailActivity.this, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container empty, since it was cleared before the
                // request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                //当获取到广告后需要绑定广告事件
                mTTAd = ads.get(0);
                // Listeners are bound before render so that the render outcome reaches
                // onRenderSuccess or onRenderFail.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                //调用render方法进行渲染
                mTTAd.render();
            }
        });
    }

    //-------------------------------------绑定广告--------------------------------------------

    /**
     * 绑定广告事件
     *
     * @param ad
     */
    private void bindAdListener(TTNativeExpressAd ad) {

        // On render success the container's content is replaced with the rendered view; both
        // render outcomes log the time since startTime.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Each click is recorded through StatisticsAd with the page's uid and two fixed
                // codes.
                StatisticsAd.ad(String.valueOf(uid), "3", "1");


            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });

        // false selects the default dislike popup.
        bindDislike(ad, false);

        // 4：下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Download progress toasts are attached only for download-type ads; other types return
        // just above.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(CommentsDetailActivity.this, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(CommentsDetailActivity.this, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(CommentsDetailActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(CommentsDetailActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(CommentsDetailActivity.this, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 设置广告的不喜欢
     *
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle, the ad's filter words fill a DislikeDialog, and with no words the
        // method returns without setting any dislike handling. On either path, choosing a reason
        // removes the ad view from the container.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();

                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TToast.show(mContext, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                TToast.show(mContext, "点击取消 ");

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Destroying the loaded ad releases its resources; mTTAd stays null if no ad was ever
        // loaded.
        super.onDestroy();
        //移除广告，释放资源
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * 从服务器获取数据
     *
     * @param towerId
     */
    private void getDateFromServer(final String towerId, final String viewType, final String page) {
        // The result is delivered through the moment field and handler messages, not through a
        // return value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer(towerId, viewType, page);
            }
        }).start();
    }

    /**
     * Blocking POST that fetches the moment and a comment page, stores the parse in moment and
     * rebuilds nineViewmDatas. It returns moment, which keeps its previous value on failure, or
     * null on an empty body without touching moment.
     */
    private Moment getItemsFromServer(String towerId, String viewType, String page) {
        String url = "http://203.0.113.10:8083/api/moment/toShowMoment";

        try {
            URL getUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
            connection.setRequestMethod("POST");
            // Connect timeout of 6 seconds; a failure surfaces as IOException and is only logged.
            connection.setConnectTimeout(6000);
            // 设置是否从httpUrlConnection读入，默认情况下是true;
            connection.setDoInput(true);
            // Post 请求不能使用缓存
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestProperty("ser-Agent", "Fiddler");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Charset", "UTF-8");

            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            String content = getMomentTowerParam(uid, towerId, viewType, page);
            // writeBytes sends one byte per char, its low 8 bits, so the body goes out as
            // single-byte text.
            os.writeBytes(content);
            // 刷新、关闭
            os.flush();
            os.close();
            // Any status other than 200 skips parsing and leaves moment and nineViewmDatas as they
            // were.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                InputStream iss = connection.getInputStream();
                String responseText;
                try {
                    // The stream is closed and the connection dropped even if reading throws.
                    responseText = NetUtils.readString(iss);
                } finally {
                    iss.close();
                    connection.disconnect();
                }
                // An empty body sends message 1, which the handler ignores, and leaves moment
                // unchanged.
                if (responseText == null || "".equals(responseText)) {
                    imgHandler.sendEmptyMessage(1);
                    return null;
                }
                try {
                    Gson gson = new Gson();
                    // Reassigning moment here is what onLoadMore's reference check detects as a
                    // successful page.
                    moment = gson.fromJson(responseText, Moment.class);
                    nineViewmDatas = new ArrayList<>();
                    DemoBean demoBean = new DemoBean();
                    List<ImageInfoSig> imageInfoList = new ArrayList<>();
                    if (moment.getMomentTower().getListFilePaths() != null) {
                        for (int t = 0; t < moment.getMomentTower().getListFilePaths().size(); t++) {
                            ImageInfoSig imageInfoSig = new ImageInfoSig();
                            imageInfoSig.setImageUrl(moment.getMomentTower().getListFilePaths().get(t));
                            // The preview list is read at the same index, so it must hold at least
                            // as many entries as listFilePaths.
                            imageInfoSig.setThumbnailUrl(moment.getMomentTower().getListFilePathsPre().get(t));
                            // No size lookup while the activity is finishing; the entry is then
                            // added without a width and height.
                            if (!isFinishing()) {
                                FutureTarget<Bitmap> bitmap = Glide.with(this)
                                        .asBitmap()
                                        .load(moment.getMomentTower().getListFilePathsPre().get(t).toString())
                                        .submit();

                                try {
                                    // get() blocks this worker thread until the preview is
                                    // decoded, giving the real width and height; a failed load is
                                    // logged and the entry keeps no size.
                                    Bitmap imageBitmap = bitmap.get();

                                    imageInfoSig.setWidth(imageBitmap.getWidth());
                                    imageInfoSig.setHeight(imageBitmap.getHeight());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                            imageInfoList.add(imageInfoSig);

                        }
                    }
                    demoBean.setImages(imageInfoList);
                    nineViewmDatas.add(demoBean);
                    // Only the first fetch builds the screen; later fetches are merged by handler
                    // case 5.
                    if (isFirstIn) {
                        imgHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return moment;
    }

    /**
     * Builds the fetch body, for example {"uid":"5","towerId":"9","viewType":"0","page":"1"}; all
     * values are strings, and a null value leaves its key out.
     */
    public static String getMomentTowerParam(String uid, String towerId, String viewType, String page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("towerId", towerId);
            jsonObject.put("viewType", viewType);
            jsonObject.put("page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Dispatches worker-thread results on the main thread by message code: 0 first render, 2 new
     * comment, 4 new reply, 5 next page, 6 rebuild from moment, 7 friend request result; 1 and 3
     * do nothing.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guarded so initView, which reads moment throughout, runs only with a
                            // parsed moment.
                            if (moment != null) {
                                initView();
                            }

                        }
                    });
                    break;
                case 1:
                    break;
                case 2://评论成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The local copy uses the account name, the text in commentContent and
                            // the current time of day, so it appears at once without refetching;
                            // its like colour is the grey not-liked value.
                            CommentDetailBean commentBean_Content = new CommentDetailBean(DemoDBManager.getInstance().getUserLocal().getUsername(), commentContent, DateUtils.formatDateTime(CommentsDetailActivity.this, new Date().getTime(), DateUtils.FORMAT_SHOW_TIME));
                            commentBean_Content.setLikeColor("#aaaaaa");
                            commentBean_Content.setUserLogo(DemoHelper.getInstance().getCurrentUserAvatar());
                            adapter.addTheCommentData(commentBean_Content);
                            Toast.makeText(CommentsDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                        }
                    });
                    break;
                case 3:
                    break;
                case 4:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReplyDetailBean replyBean = new ReplyDetailBean(DemoDBManager.getInstance().getUserLocal().getUsername(), replyContent);
                            replyBean.setUserLogo(DemoHelper.getInstance().getCurrentUserAvatar());
                            // The reply is appended to the group saved in recallposition, which is
                            // then expanded so the new reply shows.
                            adapter.addTheReplyData(replyBean, recallposition);
                            expandableListView.expandGroup(recallposition);
                            Toast.makeText(CommentsDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 5: //加载更多
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Case 5 follows a successful page fetch. It appends the new page to
                            // commentList or, when the page had no comments, shows the empty
                            // footer and clears isMoreData; onLoad is not called then, so
                            // isStartLoadMore stays false.
                            isDataEmpty = generateTestDataMore();
                            if (isDataEmpty) {
                                expandableListView.stopLoadMore();
                                expandableListView.mFooterView.setState(STATE_EMPTY);
                                isMoreData = false;
                                adapter.notifyDataSetChanged();
                            } else {
                                // Every group is expanded, not just the new ones, so replies stay
                                // open across the whole list after the data change.
                                for (int i = 0; i < commentList.size(); i++) {
                                    expandableListView.expandGroup(i);
                                }
                                adapter.notifyDataSetChanged();
                                onLoad();
                            }
                        }
                    });
                    break;
                case 6:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // generateTestData appends the current moment's comments to
                            // commentList and returns it; the footer is reset to state 0 when the
                            // list has entries, and the adapter is then given the list.
                            commentsList = generateTestData();
                            if (commentsList.size() > 0) {
                                expandableListView.mFooterView.setState(0);
                            }
                            for (int i = 0; i < commentList.size(); i++) {
                                expandableListView.expandGroup(i);
                            }

                            adapter.refreshAdapter(commentsList);
                            onLoad();
                        }
                    });
                    break;
                case 7:
                    // Boolean.TRUE.equals treats a null result, from an empty body, the same as
                    // false.
                    if (Boolean.TRUE.equals(isAddsuccSverver)) {
                        progressDialog.dismiss();
                        new EaseAlertDialog(CommentsDetailActivity.this, "添加好友成功！").show();
                    } else {
                        progressDialog.dismiss();
                        new EaseAlertDialog(CommentsDetailActivity.this, "添加失败，请稍后再试！").show();
                    }

                    break;
            }

        }

    }

    /**
     * POSTs a comment or reply on a worker thread. A non-empty storeyId makes it a reply, so
     * success sends message 4; otherwise success sends message 2. A false result, a non-200 status
     * or an I/O error sends no success message, so the list stays unchanged.
     */
    private void commentToServer(final String towerId, final String uid, final String Content, final String storeyId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10:8083/api/moment/doComment";
                try {
                    URL getUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    // 设置是否从httpUrlConnection读入，默认情况下是true;
                    connection.setDoInput(true);
                    // Post 请求不能使用缓存
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");

                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    String content = getCommentParam(towerId, Content, uid, storeyId);
                    os.writeBytes(content);
                    // 刷新、关闭
                    os.flush();
                    os.close();
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        InputStream iss = connection.getInputStream();
                        String responseText = NetUtils.readString(iss);
                        if (responseText == null || "".equals(responseText)) {
                            // An empty body sends message 3, which the handler ignores; the parse
                            // below then gives no true result, so no success message follows.
                            imgHandler.sendEmptyMessage(3);
                        }
                        iss.close();
                        boolean result;
                        try {
                            Gson gson = new Gson();

                            // The server answers with a bare JSON boolean such as true.
                            result = gson.fromJson(responseText, Boolean.class);
                            if (result) {

                                if (storeyId == null || "".equals(storeyId)) {
                                    imgHandler.sendEmptyMessage(2);
                                } else {
                                    imgHandler.sendEmptyMessage(4);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * towerId and storeyId are added only when non-null, so a comment carries towerId and a reply
     * carries storeyId. The content is URL-encoded as UTF-8 first: 你好 becomes %E4%BD%A0%E5%A5%BD
     * and a space becomes +, which keeps it plain ASCII for writeBytes.
     */
    public static String getCommentParam(String towerId, String content, String uid, String storeyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (towerId != null) {
                jsonObject.put("towerId", towerId);
            }
            try {
                jsonObject.put("content", URLEncoder.encode(content, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            jsonObject.put("uid", uid);
            if (storeyId != null) {
                jsonObject.put("storeyId", storeyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void onClickVideo(String filePath) {
        // Opens the full-screen player with request code 7, passing the trimmed path, the post's
        // music URL, the music id and the cover image; filePath must be non-null because it is
        // trimmed.
        startActivityForResult(new Intent(CommentsDetailActivity.this, FullPlayCommentVideoActivity.class).putExtra("filePath", filePath.trim()).putExtra("musicUrl", moment.getMomentTower().getMusicUrl()).putExtra("musicid", musicid).putExtra("videoImage", videoImage), 7);

    }

    public void addContact(View view) {
        // Stops with a notice when the author's account name is already a contact; otherwise it
        // asks for a message, shows a progress dialog and sends the request, and handler case 7
        // closes that dialog.
        String username = addUserName;
        toAddUsername = addUserName;
        if (DemoHelper.getInstance().getContactList().containsKey(username)) {
            //let the user know the contact already in your contact list
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }
        final EditText et = new EditText(this);//输入框
        new AlertDialog.Builder(this).setTitle("请输入留言")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                .setPositiveButton(R.string.dl_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        leavingMess = et.getText().toString();
                        // The progress dialog is created here and dismissed by handler case 7 once
                        // the request finishes.
                        progressDialog = new ProgressDialog(CommentsDetailActivity.this);

                        String stri = getResources().getString(R.string.Is_sending_a_request);
                        progressDialog.setMessage(stri);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // The id passed is the uid extra from the intent.
                        addUserFromImServer(uid);
                    }

                }).setNegativeButton(R.string.dl_cancel, null).show();
    }

    /**
     * Resets the result, POSTs the two ids, parses a Boolean reply and then sends message 7, so
     * the progress dialog is dismissed after success, a false reply, an I/O error or an unparsable
     * body alike.
     */
    private void addUserFromImServer(final String requestuid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://203.0.113.10:8083/api/friend/addFriends";
                isAddsuccSverver = false;
                try {
                    URL getUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    // 设置是否从httpUrlConnection读入，默认情况下是true;
                    connection.setDoInput(true);
                    // Post 请求不能使用缓存
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    final String content = addUserFriendParam(requestuid);
                    os.writeBytes(content);
                    // 刷新、关闭
                    os.flush();
                    os.close();
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        InputStream iss = connection.getInputStream();
                        String responseText = NetUtils.readString(iss);
                        iss.close();
                        try {
                            Gson gson = new Gson();
                            isAddsuccSverver = gson.fromJson(responseText, Boolean.class);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent after the try block so it follows both a completed request and a caught
                // exception.
                imgHandler.sendEmptyMessage(7);

            }
        }).start();

    }

    /**
     * uid is the signed-in user's id and requestId the id passed in, for example
     * {"uid":"12","requestId":"34"}.
     */
    public String addUserFriendParam(String requestuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
            jsonObject.put("requestId", requestuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Converts a yyyy-MM-dd HH:mm:ss time into a relative label using only the largest non-zero
     * unit. A 90 minute gap gives day 0, hour 1, min 30 and the label 1小时前; a gap of 2 days 3
     * hours gives 2天前; under a minute, or a time in the future, gives 0分钟前.
     */
    public static String getTimes(String startTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//年-月-日 时-分-秒

        Date now = null;
        try {
            now = format.parse(startTime);//开始时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // SimpleDateFormat parses with the device's default time zone, so the string is taken as
        // local time.
        long l = new Date().getTime() - now.getTime();   //获取时间差

        long day = l / (24 * 60 * 60 * 1000);//天
        // Each unit subtracts the larger ones, so for a past time hour stays in 0..23 and min in
        // 0..59.
        long hour = (l / (60 * 60 * 1000) - day * 24);//小时
        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);//分钟
        long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);//秒

        StringBuffer time = new StringBuffer();
        if (day > 0) {
            time.append(day + "天前");
        } else if (hour > 0) {
            time.append(hour + "小时前");

        } else if (min > 0) {
            time.append(min + "分钟前");
        } else {
            time.append("0分钟前");
        }

        return time.toString();
    }

    /**
     * Holder for one ad size option: a display name, width and height and the ad code id, the same
     * values loadExpressAd takes.
     */
    public static class AdSizeModel {
        public String adSizeName;
        public int width;
        public int height;
        public String codeId;

        public AdSizeModel(String adSizeName, int width, int height, String codeId) {
            this.adSizeName = adSizeName;
            this.width = width;
            this.height = height;
            this.codeId = codeId;
        }
    }

    /**
     * Posts the adapter refresh to the UI thread so it can be called from a worker thread.
     */
    private void refreshAdapter(final List<CommentDetailBean> commentBeanList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refreshAdapter(commentBeanList);
            }
        });
    }

    //返回键
    public void back(View v) {
        // Public with a View parameter so it can serve as a layout click handler; it closes the
        // screen.
        finish();
    }

}
