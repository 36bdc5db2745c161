/*
 * Shows a paged feed of posts in a pull-to-refresh list, fetching each page from a server as JSON
 * and turning it into list rows. Each load runs getItemsFromServer on a worker thread, which
 * replaces momentTowerList. A message to ImageHandler then starts a second worker running
 * initMomentDate, which converts that list into NearbyMessage rows and posts them onto datas
 * through mHandler. Message 6 (first load only) builds the adapter through initView, while message
 * 5 (refresh, load-more and ad fallback) notifies it and stops the list's spinners. When scrolling
 * stops, autoPlayVideo starts the first fully visible video row.
 */
package com.yf.nn.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.adapter.FollowDyAdapter;
import com.yf.nn.dynamic.adcount.StatisticsAd;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.UrlData;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.dynamic.toutiao.TTAdManagerHolder;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.TimeUtils;
import com.yf.nn.util.UploadUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 关注动态
 */

public class FollowDyFragment extends Fragment implements XListView.IXListViewListener, MainActivity.MyUpdateVideoListener {


    /**
     * Created in onCreateView; its adapter and listeners are attached only later, in initView.
     */
    private XListView mListView;
    /**
     * Null until message 6 runs initView after the first load; each initView call replaces it with
     * a new adapter over the same datas list.
     */
    private FollowDyAdapter mainAdapter;
    /**
     * Created in onCreateView. It delays refresh and load-more by 2000 ms and runs the append that
     * initMomentDate posts, so rows are added to datas on this handler's thread.
     */
    private Handler mHandler;


    /**
     * Rows backing the adapter: cleared by onRefresh, appended by initMomentDate through mHandler,
     * and given extra ad rows by bindAdListener.
     */
    private List<NearbyMessage> datas;
    /**
     * Reassigned to a fresh list for every post inside initMomentDate, so each row gets its own
     * nine-grid list holding at most one DemoBean.
     */
    private List<DemoBean> nineViewmDatas;//九宫格图片数据
    /**
     * Passed unchanged into every NearbyMessage created in this class; nothing here adds to it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private Map<String, Object> map;
    private Button btn;
    /**
     * Set by geneItems and read by clickListener when it rebuilds a row.
     */
    private String videoPath;


    /**
     * Filled by ImageHandler message 0 after downloadImg; rows built before that message arrives
     * receive null.
     */
    private Bitmap mBitmap2;//下载头像
    private String headerurl = "http://203.0.113.1:8083/api/user/getHeaderImg";

    /**
     * Receives the stage messages sent from the worker threads, so the follow-up work (conversion
     * or adapter updates) is started from its handleMessage.
     */
    private ImageHandler imgHandler = new ImageHandler();
    ArrayList<Integer> imageUrls = new ArrayList<>();
    /**
     * Last ad handled while binding; bindAdListener overwrites it on each loop pass.
     */
    private TTNativeExpressAd adTmp;
    private TTAdNative mTTAdNative;//穿山甲
    /**
     * Page number sent to the server. onRefresh resets it to 1, and onLoadMore increases it by one
     * before each fetch, so the first load-more asks for page 2.
     */
    private int pageCount = 1;

    private FloatingActionButton fab;  //浮动按钮
    /**
     * Written by autoPlayVideo as firstVisible + visibleCount when a video is started.
     */
    private int adapterPoint = 0;
    /**
     * Preferences store named "micinfo"; initMomentDate reads the user's current coordinates from
     * it.
     */
    SharedPreferencesUtil shared = null;

    /**
     * These three are copied from onScroll on every scroll event and read by autoPlayVideo once
     * scrolling is idle.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;
    public int totalCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_follow_main_opage, container, false);
        // The local user's id becomes the uid sent in every feed request and every ad-click
        // report.
        uid = DemoDBManager.getInstance().getUserLocal().getId();

        // Requests runtime permissions before loading starts; the grant result is not awaited, so
        // loading proceeds either way.
        judgePermission();

        shared = new SharedPreferencesUtil(getContext(), "micinfo");

        // Ad loader used by loadListAd; it is created here so it exists before any ad request.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());//穿山甲声明权限
        mListView = (XListView) view.findViewById(R.id.xlistview);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Starts hidden; onScroll shows it only after more than five rows have scrolled past.
        fab.hide(false);
        fab.setColorNormal(Color.parseColor("#5fe6ff"));
        fab.setColorPressed(Color.parseColor("#5fe6ff"));
        fab.setColorRipple(Color.parseColor("#5fe6ff"));
        fab.setType(1);
        fab.setImageDrawable(getResources().getDrawable(R.drawable.im_refresh_nearbydy3));
        initListener();
        // datas must exist before createDates, because the loading path appends to it.
        datas = new ArrayList<>();

        mHandler = new Handler();
        // Starts the first page load (page 1, view type "0"), which leads to ImageHandler message
        // 1 and then message 6.
        createDates();//从服务器拉取数据
        return view;
    }

    private void initListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the first row before reloading, so the cleared list starts from the
                // top.
                mListView.setSelection(0);//listview回到顶部
                // Puts the footer in state 4 before the reload; the state values are defined by
                // XListView's footer.
                mListView.mFooterView.setState(4);
                onRefresh();
            }
        });
    }

    private void initView() {
        // A new adapter over the shared datas list, so later changes to datas appear after
        // notifyDataSetChanged without rebinding.
        mainAdapter = new FollowDyAdapter(getContext(), datas, null);

        mainAdapter.setDatas(datas);

        // Enables pull-up loading, which calls onLoadMore through the listener set below.
        mListView.setPullLoadEnable(true);

        mListView.setAdapter(mainAdapter);

        mListView.setXListViewListener(this);

        // Item clicks and long clicks only show a toast with the position minus one; the long
        // click returns false, so the event is not consumed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getContext(), "i:" + (position - 1), Toast.LENGTH_SHORT).show();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                Toast.makeText(getContext(), "长按事件 i:" + (position - 1), Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // Binds the button to the list so the scroll direction hides or shows it, and also
        // receives the list's own scroll callbacks.
        fab.attachToListView(mListView, new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                fab.hide();
            }

            @Override
            public void onScrollUp() {
                fab.show();
            }
        }, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断视频是否已滚动到可视区域, 没有到不触发视频播放
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        // Only the idle state tries to start a video, so flinging past rows never
                        // starts playback.
                        autoPlayVideo(mListView);//视频自动播放
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.e("videoTest", "SCROLL_STATE_FLING");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the first visible row index is above 5 the button is shown, otherwise
                // hidden; this runs on every scroll event after the direction callbacks.
                if (firstVisibleItem > 5) {
                    fab.show();
                } else {
                    fab.hide();
                }
                //当前可见的item位置
                firstVisible = firstVisibleItem;
                //当前可见的item个数
                visibleCount = visibleItemCount;
                //listview总item数
                totalCount = totalItemCount;


            }
        });

    }

    /**
     * @function 加载列表页下载用户头像
     */
    private void downloadImg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the network fetch on a worker thread and hands the bitmap, possibly null,
                // to ImageHandler as message 0.
                Bitmap bitmap = UploadUtil.getImg(headerurl, "", "");
                Message message = imgHandler.obtainMessage();
                message.what = 0;
                message.obj = bitmap;
                imgHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Dispatches the next stage of each load. Messages 1, 2 and 3 arrive right after a fetch has
     * replaced momentTowerList, and each starts a worker that runs initMomentDate, because that
     * method blocks while loading thumbnails. Message 6 builds the list on first load; message 5
     * refreshes it and stops the spinners.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mBitmap2 = (Bitmap) msg.obj;
                    break;
                // First load: conversion, then message 6, which creates the adapter. It is skipped
                // if the fragment is no longer attached to an activity.
                case 1:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // runOnUiThread only forwards to a new worker thread here, since
                                // initMomentDate must not block the UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initMomentDate();
                                        imgHandler.sendEmptyMessage(6);
                                    }
                                }).start();
                            }
                        });
                    }
                    break;
                // Load more: an empty page sets the footer to state 3, and no conversion or
                // message 5 follows.
                case 2:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (momentTowerList != null && momentTowerList.size() == 0) {
                                    mListView.mFooterView.setState(3);
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initMomentDate();
                                            imgHandler.sendEmptyMessage(5);
                                        }
                                    }).start();
                                }

                            }
                        });
                    }

                    break;
                // Refresh: the same conversion as load-more, but without the empty-page check.
                case 3:

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initMomentDate();
                                        imgHandler.sendEmptyMessage(5);
                                    }
                                }).start();
                            }
                        });

                    }

                    break;
                // Runs after refresh, load-more or an ad fallback, and uses mainAdapter, so
                // initView must already have run.
                case 5:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Shows the rows appended by initMomentDate and any ads inserted
                                // since the last update.
                                mainAdapter.notifyDataSetChanged();
                                onLoad();

                            }
                        });
                    }

                    break;
                // The conversion thread queues its datas.addAll on mHandler before sending this
                // message, so when both handlers share a looper the rows are already in datas when
                // the adapter is built.
                case 6:  //处理完动态数据后初始化列表
                    initView();//初始化控件
                    mainAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Uses the clicked view's tag as the row index and replaces that row with a new NearbyMessage
     * built from fixed demo values, with the like count one higher (for example, 4 likes becomes
     * 5).
     */
    public void clickListener(View view) {
        if (datas != null) {
            int like_count = datas.get((Integer) view.getTag()).getLike_count() + 1;
            datas.set((Integer) view.getTag(), new NearbyMessage(R.drawable.im_xt_logo,
                    mBitmap2, "张三", "你好，我是" + view.getTag(),
                    "ddd，ggg，bbbbbb", nineViewmDatas, list, like_count, videoPath));

            // update then redraws that row through the adapter's view holder.
            update((Integer) view.getTag());
        }
        Toast.makeText(getContext(), "listview的内部的按钮被点击了！，位置是：" + (Integer) view.getTag() + ",内容是-->" + datas.get((Integer) view.getTag()).getContent(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Takes the holder from the list's currently focused child and asks the adapter to bind row i
     * into it, so a focused row whose tag is a MyViewHolder must exist.
     */
    public void update(int i) {
        int nVisi = mListView.getFirstVisiblePosition();
        //获取ListView现在显示的视图
        View viewv = mListView.getFocusedChild();
        FollowDyAdapter.MyViewHolder holder = (FollowDyAdapter.MyViewHolder) viewv.getTag();
        mainAdapter.setData(holder, i);

    }

    /**
     * @function 评论等返回刷新列表数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the same code handled by updateVideoListener; both only redraw
        // existing rows without refetching.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Clears the rows on the UI thread right away, so the list empties before the delayed
        // reload.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                datas.clear();
                if (mainAdapter != null) {
                    mainAdapter.notifyDataSetChanged();
                }
            }
        });

        // After 2000 ms a worker resets paging and refetches page 1 with view type "0"; message 3
        // then converts and appends the new rows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pageCount = 1;
                        getItemsFromServer("4", "0", pageCount);
                        imgHandler.sendEmptyMessage(3);
                    }
                }).start();


            }
        }, 2000);

    }

    /**
     * Result of the most recent fetch. getItemsFromServer replaces it at the start of every call,
     * so after any fetch it is non-null, and it is empty when the request fails or returns a
     * non-200 status.
     */
    private List<MomentTower> momentTowerList;

    /**
     * @function 加载更多数据
     */
    private void createMoreDates(String viewtype, int page) {

        // Fetches with a caller-given view type, then sends message 2, the same path as load-more.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer("4", viewtype, page);
                imgHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * @function 第一步加载页首次数据
     */
    private void createDates() {

        // Initial load: always page 1 with view type "0", followed by message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer("4", "0", 1);
                imgHandler.sendEmptyMessage(1);
            }
        }).start();

    }

    /**
     * @function 服务端动态数据装载进客户端
     */
    private void initMomentDate() {
        // Takes a local reference, so a concurrent fetch that replaces the field does not change
        // the list mid-loop.
        List<MomentTower> momentTowerList = this.momentTowerList;
        // Rows are collected here and added to datas in one step through mHandler, rather than
        // changing the adapter's list from this worker thread.
        final List<NearbyMessage> loaded = new ArrayList<>();
        for (int i = 0; i < momentTowerList.size(); i++) {

            // Null entries are skipped and produce no row.
            if (momentTowerList.get(i) != null) {
                String headimg = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
                String showName = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();

                // Display name precedence: a non-blank nick name, else non-blank notes, else the
                // user name. For example, a blank nick name with notes "Sam" shows "Sam".
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    showName = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    showName = momentTowerList.get(i).getNotes();
                }

                String content = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
                String uage = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String usex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();

                // Unboxed by the if below, so MomentTower must supply a non-null value.
                Boolean likeState = momentTowerList.get(i).isLikeState();//是否已点赞

                // A fresh list per post; it stays empty unless the first preview path is an image.
                nineViewmDatas = new ArrayList<>();

                //处理九宫格图片数据
                if (momentTowerList.get(i).getListFilePathsPre() != null) {
                    // A post is an image post when its first preview path has an image file type.
                    // Full paths and preview paths are then paired by index, so the preview list
                    // needs at least as many entries as the full list.
                    if (momentTowerList.get(i).getListFilePathsPre().size() > 0 && MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        List<ImageInfoSig> list = new ArrayList<>();
                        for (int j = 0; j < momentTowerList.get(i).getListFilePaths().size(); j++) {
                            ImageInfoSig imageInfoSig = new ImageInfoSig();
                            imageInfoSig.setImageUrl(momentTowerList.get(i).getListFilePaths().get(j).toString());
                            imageInfoSig.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(j).toString());
                            // Loads the thumbnail with Glide and blocks on get() to read its pixel
                            // size; this blocking is why initMomentDate runs only on worker
                            // threads.
                            FutureTarget<Bitmap> submit = Glide.with(this)
                                    .asBitmap()
                                    .load(momentTowerList.get(i).getListFilePathsPre().get(j).toString())
                                    .submit();
                            try {
                                Bitmap bitmap = submit.get();
                                imageInfoSig.setWidth(bitmap.getWidth());
                                imageInfoSig.setHeight(bitmap.getHeight());
                            } catch (Exception e) {
                                // If the thumbnail fails to load, the image info keeps its default
                                // width and height but is still added.
                                e.printStackTrace();
                            }
                            list.add(imageInfoSig);
                        }
                        DemoBean demoBean = new DemoBean();
                        demoBean.setImages(list);
                        nineViewmDatas.add(demoBean);
                    }
                }

                // A null count becomes 0, and the long value is narrowed to int.
                int like_count = momentTowerList.get(i).getLikeCount() == null ? 0 : new Long(momentTowerList.get(i).getLikeCount().longValue()).intValue();
                // The comment count is read from getCommentText.
                int comment_count = momentTowerList.get(i).getCommentText() == null ? 0 : new Long(momentTowerList.get(i).getCommentText().longValue()).intValue();

                // Three outcomes: a video post gets the full path and a proxy URL; a non-video
                // first entry leaves both null; no usable preview entry sets both to an empty
                // string.
                String videoFilePath = null;
                String videoFileUrl = null;
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {
                        videoFilePath = momentTowerList.get(i).getListFilePaths().get(0).toString();
                        String videoSourceUrl = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                        // Playback goes through the local caching proxy: getProxyUrl returns a URL
                        // served by the proxy, and the isCached result is only logged.
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(getContext());
                        videoFileUrl = proxy.getProxyUrl(videoSourceUrl);
                        boolean cached = proxy.isCached(videoSourceUrl);
                        if (cached) {
                            Log.d(videoSourceUrl, "已缓存");
                        } else {
                            Log.d(videoSourceUrl, "未缓存");
                        }
                    }
                } else {
                    videoFilePath = "";
                    videoFileUrl = "";
                }

                // This text is replaced a few lines down by the relative time from TimeUtils
                // followed by "发布".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String nowTime = "Date获取当前日期时间" + sdf.format(date);

                // The heart icon reflects whether the current user has already liked the post.
                int enjoy_icon = R.drawable.im_like_off;
                if (likeState) {
                    enjoy_icon = R.drawable.im_like_on;
                }
                nowTime = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime()) + "发布";

                double fdistanceKey = 0d;
                // Location state 1 hides the distance; a null state is treated as 0.
                int locationSteate = momentTowerList.get(i).getLocationState() == null ? 0 : momentTowerList.get(i).getLocationState();
                if (locationSteate != 1 && !TextUtils.isEmpty(momentTowerList.get(i).getLongitude()) && !TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) {//不是隐藏才处理定位

                    // Reads the stored current position. If either stored coordinate is 0, no
                    // distance is computed and the row shows none.
                    double currentlatitude = shared.getLong("currentlatitude");//用户当前的精纬度
                    double currentlongitude = shared.getLong("currentlongitude");

                    if (currentlongitude != 0 && currentlatitude != 0) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//xxxx-xx-xx xx:xx:xx

                        String stringTime = format.format(new Date());
                        System.out.println("百度:" + stringTime);

                        // LatLng takes latitude first, then longitude
                        fdistanceKey = DistanceUtil.getDistance(new LatLng(currentlatitude, currentlongitude), new LatLng(Double.valueOf(momentTowerList.get(i).getLatitude()), Double.valueOf(momentTowerList.get(i).getLongitude())));//单位m
                    }
                }

                String distance = "";
                // Whole kilometres are shown only when the truncated value exceeds 1. For example,
                // 2500 m gives "2 千米", 1800 m gives "1800米" and 999.6 m gives "999米".
                if ((int) (fdistanceKey / 1000) > 1) {
                    distance = (int) (fdistanceKey / 1000) + " 千米";
                } else {
                    distance = ((int) fdistanceKey) + "米";

                }
                // A distance of exactly 0, which includes every skipped case above, shows nothing;
                // any other distance gets a leading space.
                distance = fdistanceKey == 0d ? "" : " " + distance;
                String broNum = momentTowerList.get(i).getBrowseCount() == 0 ? "0" : String.valueOf(momentTowerList.get(i).getBrowseCount());//浏览量
                String musicid = String.valueOf(momentTowerList.get(i).getMusicid());

                String vfileCoverImg = momentTowerList.get(i).getVideoFImg();//视频播放前封面图
                String preVideoCover = momentTowerList.get(i).getPreVFImgPath();//preVideoCover播放前封面图路径
                // The friend and followed flags are exact matches of the trimmed server strings,
                // so any other text gives false; getRelation and getAttention must be non-null.
                Boolean ifF = momentTowerList.get(i).getRelation().trim().equals("好友") ? true : false;
                Boolean ifAt = momentTowerList.get(i).getAttention().trim().equals("已关注") ? true : false;
                String omstate = momentTowerList.get(i).getOnlineSteate();
                int grade = momentTowerList.get(i).getGrade() == null ? 0 : momentTowerList.get(i).getGrade().intValue();

                // The field list is passed here, not the nine-grid local, because that local is
                // scoped to the image block. Ids come from getUid and getId narrowed to int, and
                // the fixed subtitle gets the loop index appended.
                loaded.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), headimg, uage, usex, mBitmap2, showName, momentTowerList.get(i).getUname(), //id标识
                        "心中有诗，哪里都是远方" + i, content, nineViewmDatas, list, like_count, comment_count, videoFilePath, momentTowerList.get(i).getPreMusicPath(), enjoy_icon, momentTowerList.get(i).getId().intValue(), likeState, R.drawable.im_open, nowTime, distance, broNum, musicid, vfileCoverImg, ifF, ifAt, omstate, videoFileUrl, preVideoCover, grade, locationSteate, null));
            }
        }
        // The append is posted to mHandler, so the rows reach datas only when its looper runs the
        // task.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                datas.addAll(loaded);
            }
        });
    }

    /**
     * @function 2加载服务端动态数据
     */
    private List<MomentTower> getItemsFromServer(String type, String viewtype, int page) {
        // Reset first, so any failure below still leaves an empty, non-null list for the handler
        // cases.
        momentTowerList = new ArrayList<>();
        try {
            // Posts the JSON body from getMomentTowerParam and expects a JSON array of MomentTower
            // objects back.
            URL url = new URL("http://203.0.113.1:8083/api/moment/toGetMomentList");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Only the connect phase is limited, to 6000 ms; no read timeout is set.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);//使用 URL 连接进行输入
            conn.setDoOutput(true);//使用 URL 连接进行输出
            conn.setUseCaches(false); //忽略缓存

            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");

            conn.connect();

            // writeBytes writes the low eight bits of each char, which suits the digit and ASCII
            // values this body is built from.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            //发送请求
            out.writeBytes(getMomentTowerParam(String.valueOf(uid), type, viewtype, page));

            out.flush();
            out.close();
            try {
            int code = conn.getResponseCode();
            // Any non-200 status leaves the empty list set above.
            if (200 == code) {//连接成功
                InputStream in = conn.getInputStream();
                String result;
                try {
                    // The stream is closed even if reading fails.
                    result = NetUtils.readString(in);
                } finally {
                    in.close();
                }
                List<MomentTower> data = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    // If parsing fails part way, the posts converted before the failure are kept;
                    // a response that is not a JSON array yields an empty list.
                    for (JsonElement group : new JsonParser().parse(result).getAsJsonArray()) {
                        MomentTower room = gson.fromJson(group, MomentTower.class);
                        data.add(room);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Assigned only after parsing, so readers see either the earlier empty list or the
                // finished one.
                this.momentTowerList = data;

            }
            } finally {
                // Disconnects whether or not the status was read successfully.
                conn.disconnect();
            }
        } catch (IOException e) {
            // IO failures are only logged; callers still send their follow-up message and process
            // the empty list.
            e.printStackTrace();
        }
        // Callers ignore this return value and read momentTowerList directly.
        return this.momentTowerList;
    }

    /**
     * @function 查询动态列表的请求参数
     */
    public static String getMomentTowerParam(String uid, String momentType, String viewtype, int pagecount) {
        // Builds the request body. For example, uid "12", type "4", view type "0" and page 1 give
        // an object with uid "12", type "4", viewType "0" and page 1; the page is a number and the
        // rest are strings.
        JSONObject json = new JSONObject();

        try {
            json.put("uid", uid);
            json.put("type", momentType);
            json.put("viewType", viewtype);//查看查询的类型 0初始化页;  1上拉刷新页;
            json.put("page", pagecount);//翻页加载开始位置

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException from put is only logged, and whatever was added so far is returned.
        return json.toString();
    }

    //默认演示数据
    private void geneItems() {

        // Starts the avatar download in the background; the rows built below capture mBitmap2 as
        // it is now, which may still be null.
        downloadImg();//加载列表页下载用户头像

        nineViewmDatas = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            List list = new ArrayList<>();
            // nextInt(size) + 1 picks 1 to size images (for example, a size of 9 gives 1–9); the
            // image list must not be empty, since nextInt rejects a zero bound.
            int num = new Random().nextInt(UrlData.getImageLists().size()) + 1;//随机
            for (int j = 0; j < num; j++) {
                list.add(UrlData.getImageLists().get(j));
            }
            DemoBean demoBean = new DemoBean();
            nineViewmDatas.add(demoBean);
        }

        videoPath = "https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4";//mp4
        // Eleven rows (0 to 10): even rows carry a video path and odd rows an empty one.
        for (int i = 0; i <= 10; i++) {
            if (i % 2 == 0) {
                videoPath = "https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4";//mp4
            } else {
                videoPath = "";
            }
            datas.add(new NearbyMessage(R.drawable.im_xt_logo, mBitmap2, "沐风", "心中有诗，哪里都是远方" + i,
                    "诗和远方\n" +
                            " 水光潋滟晴方好，" +
                            " 山色空蒙雨亦奇。\n" +
                            "欲把西湖比西子，" +
                            " 淡抹浓妆总相宜。" + i, nineViewmDatas, list, 0, videoPath));
        }
    }

    @Override
    public void onLoadMore() {
        // After 2000 ms a worker advances pageCount and fetches with view type "1"; message 2 then
        // either sets the footer on an empty page or converts and appends the rows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The increment happens before the fetch, so a failed fetch still moves
                        // the next request on a page.
                        pageCount = pageCount + 1;
                        getItemsFromServer("4", "1", pageCount);
                        imgHandler.sendEmptyMessage(2);
                    }
                }).start();

            }
        }, 2000);
    }

    /**
     * Called from message 5 on the UI thread; it ends both the refresh and load-more spinners and
     * stamps the current time as the last refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String nowTime = sdf.format(date);
        mListView.setRefreshTime(nowTime);
    }

    /**
     * @function 获取权限
     */
    protected void judgePermission() {
        // Runtime permission checks exist only from API 23; below that, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//API23及以上

            //储存权限
            String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this.getContext(), permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{permission};
                // Each missing permission is requested on its own, with its own request code: 100,
                // 200, 300 and 400.
                ActivityCompat.requestPermissions(getActivity(), permissions, 100);
            }

            //读取手机状态权限
            permission = android.Manifest.permission.READ_PHONE_STATE;
            checkCallPhonePermission = ContextCompat.checkSelfPermission(this.getContext(), permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{permission};
                ActivityCompat.requestPermissions(getActivity(), permissions, 200);
            }

            //获取位置权限
            permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
            checkCallPhonePermission = ContextCompat.checkSelfPermission(this.getContext(), permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{permission};
                ActivityCompat.requestPermissions(getActivity(), permissions, 300);
            }

            //获取粗略位置权限
            permission = android.Manifest.permission.ACCESS_COARSE_LOCATION;
            checkCallPhonePermission = ContextCompat.checkSelfPermission(this.getContext(), permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{permission};
                ActivityCompat.requestPermissions(getActivity(), permissions, 400);
            }

        }
    }

    /**
     * @function 接受发布动态后的返回进行数据更新
     */
    @Override
    public void updateVideoListener(int requestCode, int resultCode) {
        // Only an OK result with request code 7 redraws the list; nothing is refetched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                mainAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Read from the local database in onCreateView, before any request uses it.
     */
    private int uid;

    private void loadListAd() {
        // Requests three express feed ads at a width of 350; a height of 0 leaves the height to
        // the ad SDK.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(350, 0)
                .setAdCount(3)
                .build();
        //获取信息流广告对象
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override

            public void onError(int code, String message) {
                // On an ad load error the list is still refreshed and the spinners stopped,
                // through message 5.
                imgHandler.sendEmptyMessage(5);
            }

            @Override

            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Ads are bound only when the list view exists.
                if (mListView != null) {
                    //绑定数据
                    bindAdListener(ads);
                }

                // A null or empty result shows a toast and falls back to message 5.
                if (ads == null || ads.isEmpty()) {
                    TToast.show(getContext(), "on FeedAdLoaded: ad is null!");
                    imgHandler.sendEmptyMessage(5);
                    return;
                }
            }
        });
    }

    /**
     * @function 插入广告处理类
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        // Skipped if the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts render callbacks. Each callback before the last adds one entry, and the
                // callback that finds ads.size() - 1 entries already present is treated as the
                // last one.
                List<String> moniRenderList = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    adTmp = ad;
                    int random = 0;
                    // The insertion index is drawn from the rows the latest page added. With n as
                    // the size of the last fetch, index = random in [0, n) + (datas.size() - n);
                    // for example, 30 rows and n = 10 give 20 to 29.
                    if (momentTowerList != null) {//广告下标取一段区间的随机数 ：广告在后面动态循环加载随机一个值在前面的随机数之后
                        random = momentTowerList.size();
                    }

                    random = (int) (Math.random() * random) + (datas.size() - random);
                    // Capped at datas.size() so add() never goes past the end, and 0 is raised to
                    // 1 so an ad never becomes the first row.
                    if (random > datas.size()) {
                        random = datas.size();
                    }
                    if (random == 0) {
                        random++;
                    }

                    // Nothing is inserted into an empty feed, but the ad is still rendered below.
                    if (adTmp != null && datas.size() > 0) {
                        datas.add(random, new NearbyMessage(ad));//向动态添加一条广告数据
                    }

                    adTmp.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            // Each click is reported with the user id and the fixed codes "4" and
                            // "1".
                            StatisticsAd.ad(String.valueOf(uid), "4", "1");
                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // The last render callback, if it fails, sends message 5, so the list
                            // refreshes anyway.
                            if (ads.size() > 0 && moniRenderList.size() == ads.size() - 1) {
                                imgHandler.sendEmptyMessage(5);
                            } else {
                                moniRenderList.add("");
                            }

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The last render callback, if it succeeds, sends message 4.
                            if (ads.size() > 0 && moniRenderList.size() == ads.size() - 1) {
                                imgHandler.sendEmptyMessage(4);
                            } else {
                                moniRenderList.add("");
                            }

                        }
                    });

                    //展示广告
                    ad.render();
                }
            }
        });
    }


    /**
     * 自动播放视频
     */
    void autoPlayVideo(AbsListView listView) {

        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible
                + "visibleItemCount =  " + visibleCount
        );
        // Child indexes are relative to the first visible row, so i covers only the on-screen
        // children.
        for (int i = 0; i < visibleCount; i++) {//当前所有可见的item
            if (listView != null && listView.getChildAt(i) != null
                    && listView.getChildAt(i).findViewById(R.id.rl_dy_video_content) != null) {

                // Rows without the video view were skipped by the check above, so this cast
                // applies only to rows holding a player.
                JCVideoPlayerStandard videoplayView = (JCVideoPlayerStandard) listView.getChildAt(i)
                        .findViewById(R.id.rl_dy_video_content);


                Rect rect = new Rect();

                // Gives the visible rectangle in the player's own coordinates. A fully visible
                // player has top 0 and bottom equal to its height, for example 0 and 600 for a
                // 600-pixel player.
                videoplayView.getLocalVisibleRect(rect);

                int videoheight = videoplayView.getHeight();


                Log.e("videoTest",
                        "i=" + i
                                + "===videoheight3:" + videoheight
                                + "===rect.top:" + rect.top
                                + "===rect.bottom:" + rect.bottom
                );

                // Only a fully visible player qualifies; one cut off by even a pixel at the top or
                // bottom is passed over.
                if (rect.top == 0 && rect.bottom == videoheight) {
                    // 0: normal state, 7: error state
                    if (videoplayView.currentState == 0
                            || videoplayView.currentState == 7) {

                        Log.e("videoTest", videoplayView.currentState + "======================performClick======================");

                        // Clicks the player's own start button, so the normal start path runs.
                        videoplayView.startButton.performClick();


                        //赋值一个当前的
                        BaseApplication.instance.VideoPlaying = videoplayView;
                        // Records the position just after the last visible row when playback
                        // starts.
                        adapterPoint = firstVisible + visibleCount;//播放过的点赋值
                    }
                    // Returns at the first fully visible player even if it was already playing, so
                    // later rows are not checked and nothing is released.
                    return;
                }
            }
        }

        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no visible row has a fully visible player; it stops all playback and
        // clears the app-wide current player.
        JCVideoPlayer.releaseAllVideos();

        BaseApplication.instance.VideoPlaying = null;
    }


}
