/*
 * Loads one user's posted moments from a server page by page and shows them as rows in a load-more
 * list, with a floating button that jumps back to the top. Loads run on worker threads.
 * getItemsFromServer fills the shared momentTowerList field, and then ImageHandler receives a
 * code. The handler starts initMomentDate on another thread, which turns each record into a
 * NearbyMessage and appends the batch to datas on the UI thread. A later code refreshes the
 * adapter and stops the loading indicators. The adapter and list listeners are created only after
 * the first page has been built, so mainAdapter is null until then. When scrolling stops, the
 * first fully visible video starts playing, and publishing is gated by a server-side restriction
 * check.
 */
package com.yf.nn.showUserInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ScrollDirectionListener;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.adcount.StatisticsAd;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.UrlData;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.dynamic.toutiao.TTAdManagerHolder;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.entity.Freeze;
import com.yf.nn.showUserInfo.testpic.PublishedActivity;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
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
 * Gets the list's refresh and load-more callbacks through IXListViewListener, and gets video
 * return results from the host activity through updateVideoListener.
 */
public class Fragment_One extends Fragment implements XListView.IXListViewListener, MainActivity.MyUpdateVideoListener {

    /**
     * listview
     */
    private NestedListViewDy mListView;
    /**
     * 显示数据的链表集合
     */
    private List<NearbyMessage> datas;
    /**
     * 传递过来的数据集合
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Map<String, Object> map;
    /**
     * Set by handler code 0 after downloadImg finishes; initMomentDate passes the current value,
     * possibly null, into every row it builds.
     */
    private Bitmap mBitmap2;
    private String myid;
    private String username;
    /**
     * Id of the profile owner, taken from the arguments. If it is null, getItemsFromServer turns
     * it into an empty string, and the request then identifies the user by username instead.
     */
    private String uid;
    private String headerurl = "http://203.0.113.1:8083/api/user/getHeaderImg";
    /**
     * Reassigned for every moment in initMomentDate, so each row keeps its own list, which holds
     * at most one DemoBean.
     */
    private List<DemoBean> nineViewmDatas;
    private String videoPath;
    private OtherDyViewAdapter mainAdapter;
    /**
     * Filled by checkUserStatusServer from the server reply. Handler code 4 opens the publish
     * screen only while this is null; otherwise it shows the restriction dialog.
     */
    private Freeze freeze;
    /**
     * activity
     */
    Activity mActivity;
    /**
     * Ad loader created in onCreateView and used by loadListAd.
     */
    private TTAdNative mTTAdNative;

    private FloatingActionButton fab;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there while worker threads post codes 0 to 6 to it.
     */
    @SuppressLint("HandleLeak")
    private ImageHandler imgHandler = new ImageHandler();

    // 图片封装为一个数组
    ArrayList<Integer> imageUrls = new ArrayList<>();
    /**
     * 时刻塔
     */
    private List<MomentTower> momentTowerList;
    /**
     * Created on the UI thread in onCreateView; onRefresh and onLoadMore use it to wait 2000 ms
     * before starting their worker threads.
     */
    private Handler mHandler;
    private Button btn;
    private int random;
    /**
     * Page number sent to the server. It starts at 1, is reset to 1 on refresh, and is increased
     * before each load-more; handler code 2 lowers it again when that request failed.
     */
    private int pageCount = 1;
    /**
     * Written by autoPlayVideo as the position just past the last visible row.
     */
    private int adapterPoint = 0;
    /**
     * Holds the ad currently being inserted and wired up in bindAdListener's loop.
     */
    private TTNativeExpressAd adTmp;

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.im_shortuserinfody_list, container, false);
        // Requests runtime permissions before the ad SDK asks for its own.
        judgePermission();
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());

        fab = mView.findViewById(R.id.fab);
        // hide(false) hides the button without animation, so it starts invisible; onScroll shows
        // it later.
        fab.hide(false);
        fab.setColorNormal(Color.parseColor("#5fe6ff"));
        fab.setColorPressed(Color.parseColor("#5fe6ff"));
        fab.setColorRipple(Color.parseColor("#5fe6ff"));
        fab.setType(FloatingActionButton.TYPE_MINI);
        fab.setImageDrawable(getResources().getDrawable(R.drawable.im_refresh_nearbydy3));

        // fab must already be assigned here; mListView is read only when the button is clicked, by
        // which time it has been set.
        initListener();
        mListView = mView.findViewById(R.id.xlistview);

        // datas must exist before createDates, because initMomentDate appends into it.
        datas = new ArrayList<>();
        mHandler = new Handler();

        // The arguments must be non-null and carry uid, myid and username; uid ends up in the
        // request body.
        Bundle args = getArguments();
        uid = args.getString("uid");
        myid = args.getString("myid");
        username = args.getString("username");
        // Starts loading page 1. The adapter and list listeners are attached later, by handler
        // code 6.
        createDates();
        // Pull-to-refresh is turned off, leaving only the load-more footer, which initView
        // enables.
        mListView.setPullRefreshEnable(false);
        return mView;
    }

    private void initListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the first row and sets the footer to one of the states defined by the
                // list's footer view.
                mListView.setSelection(0);
                mListView.mFooterView.setState(4);
            }
        });
    }

    /**
     * 主要调用初始化操作，和监听
     */
    private void initView() {
        // The adapter holds the same datas list that initMomentDate and bindAdListener change, so
        // notifyDataSetChanged is enough to show their edits.
        mainAdapter = new OtherDyViewAdapter(getContext(), datas, null);
        mainAdapter.setDatas(datas);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(mainAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getContext(), "i:" + (position - 1), Toast.LENGTH_SHORT).show();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getContext(), "长按事件 i:" + (position - 1), Toast.LENGTH_SHORT).show();
                // return 表示是否消费了此事件,false表示没有
                return false;
            }
        });
        // Besides showing or hiding the button, the scroll listener stores the visible range in
        // firstVisible, visibleCount and totalCount, which autoPlayVideo reads.
        fab.attachToListView(mListView,
                new ScrollDirectionListener() {
                    @Override
                    public void onScrollDown() {
                        fab.hide();
                    }

                    @Override
                    public void onScrollUp() {
                        fab.show();
                    }
                },
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        switch (scrollState) {
                            case SCROLL_STATE_IDLE:
                                Log.e("videoTest", "SCROLL_STATE_IDLE");
                                // Autoplay is checked only once scrolling settles, not during
                                // touch scrolling or flings.
                                autoPlayVideo(mListView);
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL:
                                Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                                break;
                            case SCROLL_STATE_FLING:
                                Log.e("videoTest", "SCROLL_STATE_FLING");
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The button appears once the first visible row is past index 5. For
                        // example, firstVisibleItem 6 shows it and 5 hides it.
                        if (firstVisibleItem > 5) {
                            fab.show();
                        } else {
                            fab.hide();
                        }
                        firstVisible = firstVisibleItem;
                        visibleCount = visibleItemCount;
                        totalCount = totalItemCount;
                    }
                }
        );
    }

    private void downloadImg() {
        // The download runs on a worker thread because Android forbids network access on the main
        // thread. The bitmap reaches mBitmap2 through handler code 0.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = UploadUtil.getImg(headerurl, "", "");

                Message msg = imgHandler.obtainMessage();
                msg.what = 0;
                msg.obj = bitmap;
                imgHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The view's tag must be an Integer index into datas. For example, tag 2 with a like count of
     * 4 stores 5, and then the row is redrawn.
     */
    public void clickListener(View v) {
        if (datas != null) {
            int likeCount = datas.get(((Integer) v.getTag())).getLike_count() + 1;
            datas.get(((Integer) v.getTag())).setLike_count(likeCount);
            update((Integer) v.getTag());
        }
        Toast.makeText(mActivity, "listview的内部的按钮被点击了！，位置是：" + (Integer) v.getTag() + ",内容是-->" + datas.get(((Integer) v.getTag())).getContent(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Redraws only through the currently focused child's view holder and does nothing when no
     * child has focus.
     */
    public void update(int pos) {
        // 1.得到第一个可见item的位置
        int visiblePosition = mListView.getFirstVisiblePosition();
        // 2.得到获得焦点的子view对象
        View view = mListView.getFocusedChild();
        if (view == null) {
            return;
        }
        OtherDyViewAdapter.MyViewHolder myViewHolder = (OtherDyViewAdapter.MyViewHolder) view.getTag();
        mainAdapter.setData(myViewHolder, pos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 看完视频返回后刷新列表
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The list is cleared first, and the fetch starts 2000 ms later on a worker thread, which
        // then sends code 3 to rebuild from page 1.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                datas.clear();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The page counter is reset on the worker thread before the request goes
                        // out.
                        pageCount = 1;
                        getItemsFromServer("0", pageCount);
                        imgHandler.sendEmptyMessage(3);
                    }
                }).start();
            }
        }, 2000);
    }

    /**
     * 上拉加载更多
     */
    private void createMoreDates(final String viewType, final int page) {
        // Fetches the given page with the given view type on a worker thread, then lets handler
        // code 2 decide between rolling back, marking the end, or building rows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer(viewType, page);
                imgHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    private void createDates() {
        // First load. Code 1 builds the rows, and code 6 then creates the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer("0", 1);
                imgHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    // 列表当前的可见位置与数量，滚动时更新
    public int firstVisible = 0;
    public int visibleCount = 0;
    public int totalCount = 0;


    /**
     * Runs on a worker thread, because the Glide requests below block until each image loads. It
     * reads the momentTowerList left by the last fetch and builds all new rows locally. Only the
     * final runOnUiThread step touches datas.
     */
    private void initMomentDate() {

        final List<NearbyMessage> newItems = new ArrayList<>();
        for (int i = 0; i < momentTowerList.size(); i++) {
            // Null records are skipped, so the number of rows can be smaller than the list size.
            if (momentTowerList.get(i) != null) {
                String headerImg = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getHeaderimg();
                String uname = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUname();
                // The display name takes the nickname if it is non-blank, otherwise the notes if
                // they are non-blank, otherwise uname. For example, a blank nickname with notes
                // "A" shows "A".
                if (momentTowerList.get(i).getNickName() != null && !"".equals(momentTowerList.get(i).getNickName().trim())) {
                    uname = momentTowerList.get(i).getNickName();
                } else if (momentTowerList.get(i).getNotes() != null && !"".equals(momentTowerList.get(i).getNotes().trim())) {
                    uname = momentTowerList.get(i).getNotes();
                }

                String content = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getContent();
                String age = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUage();
                String sex = momentTowerList.get(i) == null ? "" : momentTowerList.get(i).getUsex();
                Boolean like_state = momentTowerList.get(i).isLikeState();


                nineViewmDatas = new ArrayList<DemoBean>();

                // Only the first preview path decides whether the moment is a picture post. If it
                // is, every entry is treated as an image.
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && MediaFileUtil.isImageFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {//图片
                    List<ImageInfoSig> imageBeanList = new ArrayList<>();
                    ImageInfoSig imageInfo;
                    // Preview path j is paired with full path j, so the full-path list must be at
                    // least as long as the preview list.
                    for (int j = 0; j < momentTowerList.get(i).getListFilePathsPre().size(); j++) {
                        imageInfo = new ImageInfoSig();
                        imageInfo.setImageUrl(momentTowerList.get(i).getListFilePaths().get(j).toString());
                        imageInfo.setThumbnailUrl(momentTowerList.get(i).getListFilePathsPre().get(j).toString());
                        // submit().get() blocks until the bitmap is decoded, which gives the real
                        // pixel size. If loading fails, the width and height stay unset but the
                        // image is still added.
                        FutureTarget<Bitmap> futureTarget = Glide.with(this)
                                .asBitmap()
                                .load(momentTowerList.get(i).getListFilePathsPre().get(j).toString())
                                .submit()
                                ;
                        try {
                            Bitmap bitmap = futureTarget.get();
                            imageInfo.setWidth(bitmap.getWidth());
                            imageInfo.setHeight(bitmap.getHeight());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        imageBeanList.add(imageInfo);
                    }
                    DemoBean bean = new DemoBean();
                    bean.setImages(imageBeanList);
                    nineViewmDatas.add(bean);
                }

                // A null count becomes 0; otherwise the Long is narrowed to int.
                int like_count = momentTowerList.get(i).getLikeCount() == null ? 0 : new Long(momentTowerList.get(i).getLikeCount()).intValue();
                int commentText = momentTowerList.get(i).getCommentText() == null ? 0 : new Long(momentTowerList.get(i).getCommentText()).intValue();
                String videoPath = null;
                String cached = null;
                // If the first preview is a video, videoPath is the full path and cached is the
                // proxy URL. If it is an image, both stay null. With no previews, both are empty
                // strings.
                if (momentTowerList.get(i).getListFilePathsPre() != null && momentTowerList.get(i).getListFilePathsPre().size() > 0 && momentTowerList.get(i).getListFilePathsPre().get(0) != null) {
                    if (MediaFileUtil.isVideoFileType(momentTowerList.get(i).getListFilePathsPre().get(0).toString())) {//视频
                        videoPath = momentTowerList.get(i).getListFilePaths().get(0).toString();
                        String url = momentTowerList.get(i).getListFilePathsPre().get(0).toString();
                        HttpProxyCacheServer proxy = BaseApplication.getProxy(getContext());
                        // The proxy URL is used whether or not the file is already cached;
                        // isCached only decides which message is logged.
                        String proxyUrl = proxy.getProxyUrl(url);
                        // 缓存中已有该url对应的文件时返回true
                        boolean isCached = proxy.isCached(proxyUrl);
                        cached = proxyUrl;
                        if (isCached) {
                            Log.d(url, "已缓存");
                        } else {
                            Log.d(url, "未缓存");
                        }
                    }
                }
                else {
                    videoPath = "";
                    cached = "";
                }

                int like_icon = R.drawable.im_like_off;
                // The like icon follows the server's like state. like_state is unboxed here, so it
                // must be non-null.
                if (like_state) {
                    like_icon = R.drawable.im_like_on;
                }
                // Relative time text followed by the suffix meaning "published".
                String jf_content = TimeUtils.getTimes(momentTowerList.get(i).getFormatTime())+"发布";
                Double toDouble = 0.0;
                // A missing location state counts as 0.
                Integer location_state = null;
                if(momentTowerList.get(i).getLocationState()!=null){
                    location_state = momentTowerList.get(i).getLocationState();
                } else {
                    location_state = 0;
                }
                if (location_state == 1 ||  TextUtils.isEmpty(momentTowerList.get(i).getLongitude())|| TextUtils.isEmpty(momentTowerList.get(i).getLatitude())) { //未开启同意授权此位置定位
                } else {
                    toDouble = 0.0;
                }
                // A leading space is added, so 0.0 gives " 0.0 千米".
                String jf_distince = toDouble + " 千米";
                jf_distince = " " + jf_distince;

                String moment_browse_count = momentTowerList.get(i).getBrowseCount() == 0 ? "0" : String.valueOf(momentTowerList.get(i).getBrowseCount());
                String musicid = String.valueOf(momentTowerList.get(i).getMusicid());
                String videoFImg = momentTowerList.get(i).getVideoFImg();
                String preVFImgPath = momentTowerList.get(i).getPreVFImgPath();
                Boolean relation=false;
                // relation is true only when the trimmed value equals "好友", and attention is true
                // only for "已关注". Both getters must return non-null strings.
                if("好友".equals(momentTowerList.get(i).getRelation().trim())){
                    relation=true;
                }
                Boolean attention=false;
                if("已关注".equals(momentTowerList.get(i).getAttention().trim())){
                    attention=true;
                }
                String onlineSteate = momentTowerList.get(i).getOnlineSteate();
                int grade = momentTowerList.get(i).getGrade() == null ? 0 : momentTowerList.get(i).getGrade().intValue();
                // getUid and getId are unboxed with intValue, so both must be non-null. The post
                // id is passed twice, in two different constructor positions.
                newItems.add(new NearbyMessage(momentTowerList.get(i).getUid().intValue(), momentTowerList.get(i).getId().intValue(), headerImg, age, sex, mBitmap2, uname, momentTowerList.get(i).getUname(), "心中有诗，哪里都是远方" + i, content, nineViewmDatas, list, like_count, commentText, videoPath, momentTowerList.get(i).getPreMusicPath(), like_icon, momentTowerList.get(i).getId().intValue(), like_state, R.drawable.im_follow_normal, jf_content, jf_distince,  moment_browse_count, musicid, videoFImg, relation, attention, onlineSteate, cached, preVFImgPath, grade, location_state, null));
            }
        }
        // datas is changed only on the UI thread. The null check covers the first load, where the
        // adapter is created afterwards by handler code 6.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                datas.addAll(newItems);
                if (mainAdapter != null) {
                    mainAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * POSTs a JSON request and parses the reply as a JSON array of MomentTower. The result goes
     * into the shared momentTowerList field, which callers read instead of the return value. The
     * field is reset to an empty list first, so a non-200 reply leaves it empty. An IOException
     * sets it to null only for view type "1", the load-more type, which handler code 2 treats as
     * failure.
     */
    private List<MomentTower> getItemsFromServer(String viewType, int page) {
        momentTowerList = new ArrayList<MomentTower>();
        HttpURLConnection con = null;
        try {
            URL url = new URL("http://203.0.113.1:8083/api/moment/toGetUserMoment");
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            // The connection attempt gives up after 6 seconds and then takes the IOException path.
            con.setConnectTimeout(6000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestProperty("ser-Agent", "Fiddler");
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/json");

            con.connect();
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            String content = "";
            // A null uid becomes empty, which makes getMomentTowerParam send username instead of
            // uid.
            if (uid == null) {
                uid = "";
            }
            content = getMomentTowerParam(String.valueOf(uid), "1", viewType, page);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            out.close();
            int code = con.getResponseCode();
            if (200 == code) {
                InputStream is = con.getInputStream();
                String json = NetUtils.readString(is);
                is.close();
                List<MomentTower> friendListTmp = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    // If parsing fails partway, the records parsed before the failure are kept in
                    // the list.
                    JsonArray elements = new JsonParser().parse(json).getAsJsonArray();
                    for (JsonElement json1 : elements) {
                        friendListTmp.add(gson.fromJson(json1, MomentTower.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                momentTowerList = friendListTmp;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if ("1".equals(viewType)) {
                momentTowerList = null;
            }
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return momentTowerList;
    }

    /**
     * The first parameter is the profile uid. With an empty uid and view type "0" on page 1, the
     * body holds myid "", name set to username, type "1", viewType "0" and page 1. With a
     * non-empty uid, name is replaced by uid.
     */
    public String getMomentTowerParam(String myid, String type, String viewType, int page) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("myid", myid);
            if (myid.equals("")) {
                jObj.put("name", username);
            } else {
                jObj.put("uid", myid);
            }
            jObj.put("type", type);
            jObj.put("viewType", viewType);
            jObj.put("page", page); //页码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }


    /**
     * Builds 11 local sample rows for i from 0 to 10. Even i gets a video path and odd i an empty
     * one, so i=3 shows no video.
     */
    private void geneItems() {
        downloadImg();
        nineViewmDatas = new ArrayList<>();
        for (int j = 0; j < 1; j++) {
            List<ImageInfoSig> imageList = new ArrayList<>();

            // nextInt(size)+1 gives a count from 1 to size, so the image list must not be empty.
            int random = new Random().nextInt(UrlData.getImageLists().size()) + 1;
            for (int i = 0; i < random; i++) {
                imageList.add(UrlData.getImageLists().get(i));
            }
            DemoBean bean = new DemoBean();
            nineViewmDatas.add(bean);
        }
        videoPath = "https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4";
        for (int i = 0; i <= 10; i++) {
            if (i % 2 == 0) {
                videoPath = "https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4";
            } else {
                videoPath = "";
            }
            datas.add(new NearbyMessage(R.drawable.im_xt_logo, mBitmap2, "沐风", "心中有诗，哪里都是远方" + i, "诗和远方\n" +
                    " 水光漪滟晴方好， 山色空蒙雨亦奇。\n" +
                    "欲把西湖比西子， 淡抹浓妆总相宜。" + i, nineViewmDatas, list, 0, videoPath));
        }
    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore() {
        // Waits 2000 ms and then fetches the next page with view type "1" on a worker thread. Code
        // 2 handles the outcome.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is increased before the request; code 2 takes it back if the
                        // request failed.
                        pageCount += 1;
                        getItemsFromServer("1", pageCount);
                        imgHandler.sendEmptyMessage(2);
                    }
                }).start();
            }
        }, 2000);
    }

    /**
     * Receives the outcome of each background step. Code 0 stores the header bitmap. Codes 1, 2
     * and 3 follow the first load, a load-more and a refresh. Code 4 carries the restriction
     * check, code 5 redraws and stops the indicators, and code 6 sets up the list after the first
     * load.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            //判断发过来的消息，是否是规定的那个值
            //去更新主界面内容。
            switch (msg.what) {
                case 0: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mBitmap2 = bitmap;
                    break;
                }
                case 1: {
                    // Row building is moved back onto a worker thread because initMomentDate
                    // blocks on image loads. Code 6 then attaches the adapter.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    initMomentDate();
                                    imgHandler.sendEmptyMessage(6);
                                }
                            }).start();
                        }
                    });
                    break;
                }
                case 2: {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null list means the load-more request failed, so the page is
                            // rolled back and the indicators stop. An empty list puts the footer
                            // into state 3. Otherwise rows are built and code 5 follows.
                            if (momentTowerList == null) {
                                pageCount--;
                                onLoad();
                            } else if (momentTowerList.size() == 0) {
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
                    break;
                }
                case 3: {  //刷新清空数据
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // datas was already cleared by onRefresh, so the rebuilt page 1
                            // replaces the old rows.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    initMomentDate();
                                    imgHandler.sendEmptyMessage(5);
                                }
                            }).start();
                        }
                    });
                    break;
                }
                case 4: {
                    // A null freeze opens the publishing screen. Otherwise the dialog shows the
                    // restriction cause and its end time, and both buttons only close it.
                    if(freeze == null) {
                        Intent intent = new Intent(mActivity, PublishedActivity.class);
                        startActivity(intent);
                    }else{
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                        dialog.setTitle("提示");
                        dialog.setMessage("您由于发布“" + freeze.getCause()+"”行为被暂时限制发布动态，限制期限到“"+freeze.getEndTime()+"”结束,请您后续规范使用产品,谢谢配合！");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.show();
                    }
                    break;
                }
                case 5: {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redraws the list and stops both the refresh and load-more
                            // indicators; mainAdapter must already exist.
                            mainAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    });
                    break;
                }
                case 6: {
                    // First page ready: creates the adapter over the filled datas and attaches the
                    // list and scroll listeners.
                    initView();
                    mainAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 停止更新
     */
    private void onLoad() {
        // Stops both indicators and stamps the header with the current time, written as year,
        // month and day followed by hours, minutes and seconds.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date date = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String str = formatter.format(date);
        mListView.setRefreshTime(str);
    }

    protected void judgePermission() {
        // Runtime checks apply only on API 23 and above. Each missing permission is requested
        // separately, with codes 100, 200, 300 and 400.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(getContext(), mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, mPermissionList, 100);
            }
            mPermissionList = new String[]{Manifest.permission.READ_PHONE_STATE};
            if (ContextCompat.checkSelfPermission(getContext(), mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, mPermissionList, 200);
            }
            mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(getContext(), mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, mPermissionList, 300);
            }
            mPermissionList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            if (ContextCompat.checkSelfPermission(getContext(), mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, mPermissionList, 400);
            }
        }
    }

    @Override
    public void updateVideoListener(int requestCode, int resultCode) {
        // 看完视频返回后刷新列表
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    private void loadListAd() {
        // Asks for up to 3 express ads with an accepted width of 350.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(350, 0)
                .setAdCount(3) //请求广告数量为1到3条
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error, code 5 is still sent so the list redraws and the loading
                // indicators stop.
                imgHandler.sendEmptyMessage(5);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // When ads arrive, the render callbacks send code 5 after the last render, so this
                // method returns early. A null or empty result sends it directly.
                if (mListView != null) {
                    bindAdListener(ads);
                }
                if (ads != null && !ads.isEmpty()) {
                    return;
                }
                TToast.show(getContext(), "on FeedAdLoaded: ad is null!");
                imgHandler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Inserts each ad into datas near the newest page and renders it. The status list counts
     * finished renders, so only the last callback triggers the redraw.
     */
    private void bindAdListener(final List<TTNativeExpressAd> ads) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //展示广告，并设置广告互动监听
                final List<String> status = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    adTmp = ad;
                    int length = 0;
                    if (momentTowerList != null) {
                        length = momentTowerList.size();
                    }
                    // Places each ad among the rows of the last fetched page. For example, with 25
                    // rows and 10 records, the position falls between 15 and 24. It is clamped to
                    // the list size and never placed at 0. Each insert makes datas one row longer.
                    int startPosition = (int) (Math.random() * length) + (datas.size() - length);
                    if (startPosition > datas.size()) {
                        startPosition = datas.size();
                    }
                    if (startPosition == 0) {
                        startPosition = 1;
                    }
                    if (adTmp != null && datas.size() > 0) {
                        datas.add(startPosition, new NearbyMessage(adTmp));
                    }
                    adTmp.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            StatisticsAd.ad(String.valueOf(uid), "4", "1");
                        }
                        @Override
                        public void onAdShow(View view, int type) {
                        }
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // With 3 ads, the first two finished renders each add an entry. The
                            // third sees a count of 2, which equals 3 - 1, and sends code 5. A
                            // failed render counts the same as a successful one.
                            if(ads.size() > 0 &&status.size() == ads.size() - 1) { //最后一条广告时

                                imgHandler.sendEmptyMessage(5);
                            }else{
                                status.add("");
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if(ads.size() > 0 &&status.size() == ads.size() - 1) { //最后一条广告时

                                imgHandler.sendEmptyMessage(5);
                            }else{
                                status.add("");
                            }
                        }
                    });
                    //调用render开始渲染广告
                    ad.render();
                }
            }
        });
    }


    /**
     * 跟着滚动自动播放视频
     */
    void autoPlayVideo(AbsListView view) {
        // Checks the visible children in order and acts on the first video that is fully on
        // screen. It starts that video only when its state is 0 or 7, and then returns even if the
        // video was already playing. If no video is fully visible, every player is released.
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            if (view != null
                    && view.getChildAt(i) != null
                    && view.getChildAt(i).findViewById(R.id.rl_dy_video_content) != null) {

                JCVideoPlayerStandard videoPlayer = view.getChildAt(i).findViewById(R.id.rl_dy_video_content);
                // 只播放完整显示在屏幕内的视频
                Rect rect = new Rect();
                videoPlayer.getLocalVisibleRect(rect);
                int videoheight = videoPlayer.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                // Fully visible means the local visible rectangle spans the whole height. For
                // example, a 400-pixel player showing 0 to 400 qualifies, while 0 to 250 does not.
                if (rect.top == 0 && rect.bottom == videoheight) {
                    if (videoPlayer.currentState == 0 || videoPlayer.currentState == 7) {
                        Log.e("videoTest", videoPlayer.currentState + "======================performClick======================");
                        videoPlayer.startButton.performClick();
                        BaseApplication.instance.VideoPlaying = videoPlayer;
                        adapterPoint = firstVisible + visibleCount;
                    }
                    return;
                }
            }
        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();
        BaseApplication.instance.VideoPlaying = null;
    }

    /**
     * 根据position获取对应布局中的view
     * params position adapter的position
     * params listView ListView对象
     * return 获取的view
     */
    private View getViewByPosition(int position, NestedListViewDy listView) {
        // Visible rows come from the list's existing children. For example, with first position 10
        // and 5 children, position 12 is child 2. Rows outside that range are built fresh by the
        // adapter with no recycled view.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            Object convertView = listView.getChildAt(position - firstListItemPosition);
            return (View) convertView;
        }
    }

    /**
     * 发布动态
     *
     * @param v
     */
    @SuppressLint("WrongConstant")
    public void publishDnamic(View v) {
        // Only starts the server check; handler code 4 decides whether publishing opens.
        checkUserStatusServer();
    }

    public void back(View view) {
        mActivity.finish();
    }

    /**
     * POSTs the local user's id and parses the reply into freeze on a worker thread. Code 4 is
     * sent only after a 200 reply parses without error, so a failed request shows nothing.
     * DemoDBManager must hold a local user.
     */
    private void checkUserStatusServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/freeze/toQueryFreeze");
                    con = (HttpURLConnection) url
                            .openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(6000);
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestProperty("ser-Agent", "Fiddler");
                    con.setRequestProperty("Connection", "close");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "application/json");

                    con.connect();
                    DataOutputStream out = new DataOutputStream(con
                            .getOutputStream());
                    String content = "";
                    content = getUserStatusParam(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    // writeBytes keeps only the low byte of each char, which is enough for this
                    // body because its only value is the id string.
                    out.writeBytes(content);
                    out.flush();
                    out.close();

                    int code = con.getResponseCode();
                    if (200 == code) {
                        InputStream is = con.getInputStream();
                        String json = NetUtils.readString(is);
                        is.close();
                        try {
                            Gson gson = new Gson();
                            freeze = gson.fromJson(json, Freeze.class);
                            imgHandler.sendEmptyMessage(4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 查看用户是否被冻结接口所需参数封装
     *
     * @param uid
     * @return
     */
    public String getUserStatusParam(String uid) {
        // The body is a JSON object with one key, uid. For example, an id of 5 gives a uid value
        // of "5".
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }
}
