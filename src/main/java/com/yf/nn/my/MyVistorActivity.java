/*
 * Shows the visitor list: visitors are fetched over HTTP on background threads into usersList,
 * turned into MyFollowBean rows in datas, and shown through MyVistorAdapter in an XListView. Each
 * fetch thread posts a numbered message to ImageHandler. On the main thread the handler then
 * builds the view (1), appends a page (2), replaces the list (3) or just stops the loaders (5).
 * The first load must be handled before initView creates mainAdapter, and the refresh, load-more
 * and result callbacks all use that adapter. When scrolling stops, the first fully visible video
 * in the list may be started.
 */
package com.yf.nn.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.BaseActivity;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.my.entity.MyFollowBean;
import com.yf.nn.my.entity.MyVistorAdapter;
import com.yf.nn.my.entity.Visitor;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;
import com.yf.nn.showUserInfo.testpic.PublishedActivity;
import com.yf.nn.util.NetUtils;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MyVistorActivity extends BaseActivity implements
        XListView.IXListViewListener, MainActivity.MyUpdateVideoListener {
    private ImageView activity_cancel_send;
    /**
     * 列表控件
     */
    private XListView mListView;
    /**
     * 访客信息
     */
    private List<MyFollowBean> datas;
    /**
     * 显示数据的适配器
     */
    private MyVistorAdapter mainAdapter;
    /**
     * Handler
     */
    private Handler mHandler;

    /**
     * 将异步更新头像或其他需要更新界面的放到ImageHandler中
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * 第几页，默认为1
     */
    private int pageCount = 1;

    /**
     * 用户ID
     */
    private String uid;
    /**
     * 我的用户ID
     */
    private String myid;
    /**
     * 全局用户列表
     */
    private List<Userbasics> usersList;

    /**
     * 自动播放视频时记录的位置
     */
    private int adapterPoint = 0;
    /**
     * Latest scroll snapshot written by onScroll; autoPlayVideo reads firstVisible and
     * visibleCount to walk the rows on screen.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;
    public int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vistor_person_list);
        // May be null; getItemsFromServer falls back to the local user's id when both uid and myid
        // are null.
        uid = getIntent().getStringExtra("uid");
        judgePermission();

        activity_cancel_send = (ImageView) findViewById(R.id.activity_cancel_send);
        activity_cancel_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (XListView) findViewById(R.id.xlistview);
        datas = new ArrayList<MyFollowBean>();
        // Used only to delay refresh and load-more by 2 seconds before their network threads
        // start.
        mHandler = new Handler();

        myid = getIntent().getStringExtra("myid");
        // Starts the page-1 fetch; the adapter and list listeners are set up only once its message
        // 1 is handled.
        createDates();
    }


    /**
     * Wraps the same datas list that initMomentDate fills, so later additions show after
     * notifyDataSetChanged. Called once, from message 1.
     */
    private void initView() {

        mainAdapter = new MyVistorAdapter(this, datas);
        mainAdapter.setDatas(datas);
        // 设置是否可以加载更多
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(mainAdapter);
        // 设置监听器
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                int i;
                // Positions above zero are shifted down by one before indexing datas, e.g.
                // position 3 opens datas[2]; position 0 also reads datas[0].
                if (position > 0) {
                    i = position - 1;
                } else {
                    i = position;
                }
                startActivity(new Intent(MyVistorActivity.this,
                        ShowUserInfoOtherActivity.class).putExtra("uid",
                        datas.get(i).getUid()).putExtra("myid", myid));
            }
        });

        // A long press opens the same profile as a tap and returns true, so the long click is
        // consumed and no click follows.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                int i;
                if (position > 0) {
                    i = position - 1;
                } else {
                    i = position;
                }
                startActivity(new Intent(MyVistorActivity.this,
                        ShowUserInfoOtherActivity.class).putExtra("uid",
                        datas.get(i).getUid()).putExtra("myid", myid));
                return true;
            }
        });

        /***********************滚动停止时自动播放视频************************/
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the idle state triggers playback, so no video is started during touch
                    // scrolling or a fling.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        autoPlayVideo(view);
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
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 7 with RESULT_OK only redraws the current rows; nothing is fetched
            // again.
            case 7:
                if (resultCode == RESULT_OK) {
                    mainAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The list empties at once on the UI thread. The page-1 fetch then runs 2 seconds later on
        // a new thread, keeping network work off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                datas.clear();
                mainAdapter.notifyDataSetChanged();
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 makes the next load-more ask for page 2; viewType
                        // "0" marks the request as a refresh.
                        pageCount = 1;
                        getItemsFromServer("4", "0", pageCount);
                        imgHandler.sendEmptyMessage(3);
                    }
                }).start();

            }
        }, 2000L);
    }

    /**
     * Fetches page 1 off the main thread, then posts message 1, whose handling fills datas and
     * then creates the adapter.
     */
    private void createDates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getItemsFromServer("4", "0", 1);
                imgHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread and
     * each runOnUiThread below runs immediately. Codes: 1 first load, 2 appended page, 3 refreshed
     * list, 5 failed load-more.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMomentDate();
                            initView();
                        }
                    });
                    break;
                case 2:// 加载更多刷新数据
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // usersList is replaced at the start of every fetch. An empty list
                            // here means the server sent no visitors or answered with a status
                            // other than 200. The footer is then set to state 3, nothing is
                            // appended, and onLoad is not called.
                            if (usersList != null && usersList.size() == 0) {
                                // 用户已经完全上拉，并且没有数据时
                                mListView.mFooterView.setState(3);
                            } else {
                                initMomentDate();
                                mainAdapter.notifyDataSetChanged();
                                onLoad();
                            }

                        }
                    });
                    break;
                //下拉刷新数据
                case 3:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // datas is re-read from the adapter so the cleared and refilled list
                            // is the one the adapter shows. The first notify empties the view
                            // before initMomentDate adds the new rows.
                            datas = mainAdapter.getDatas();
                            datas.clear();
                            mainAdapter.notifyDataSetChanged();
                            initMomentDate();
                            mainAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    });
                    break;
                // Sent when load-more failed; rows stay as they were and only the loading
                // indicators stop.
                case 5:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Appends one MyFollowBean for each usersList entry that is non-null and has a bid, and never
     * clears datas, so callers clear first when replacing. A nickname that is non-blank after
     * trimming wins over bname. A null fan count shows as 粉丝数：0; otherwise, e.g., 12 gives 粉丝数：12.
     */
    private void initMomentDate() {
        MyFollowBean myPerson = null;
//        用户属性
        for (int i = 0; i < usersList.size(); i++) {
            if (usersList.get(i) != null && usersList.get(i).getBid() != null) {
                myPerson = new MyFollowBean();
                String name = "";
                if (usersList.get(i) == null) {
                    name = "";
                } else {
                    name = usersList.get(i).getBname();
                }
                if (usersList.get(i).getBnickname() != null
                        && !"".equals(usersList.get(i).getBnickname().trim())) {
                    name = usersList.get(i).getBnickname();
                }

                myPerson.setName(name);

                if (usersList.get(i).getFansCount() == null) {
                    myPerson.setFanscount("粉丝数：0");
                } else {
                    myPerson.setFanscount("粉丝数："
                            + usersList.get(i).getFansCount());
                }

                myPerson.setHeadimage(usersList.get(i).getBheaderimg());
                myPerson.setSex(usersList.get(i).getBsex());

//            访客的用户ID
                myPerson.setUid(String.valueOf(usersList.get(i).getBid()));
                myPerson.setFollowstatus(usersList.get(i).getAttention());
                datas.add(myPerson);
            }
        }
    }

    /**
     * 多功能（下拉更新和加载更多）
     *
     * @param type            未使用
     * @param Loadmorerefresh 分页功能中，"0"为下拉刷新，"1"为加载更多
     * @param pageCount       页码
     * @return
     */
    private List<Userbasics> getItemsFromServer(String type, String Loadmorerefresh, int pageCount) {
        // usersList is replaced before any network work, so after a failure it stays an empty
        // list. The result is null on an IOException or an unparsable body, an empty list for a
        // non-200 status, and otherwise one Userbasics per visitor. onLoadMore uses only the null
        // result to detect failure.
        usersList = new ArrayList<Userbasics>();
        HttpURLConnection connLogin = null;
        try {
            // 查询访客列表接口
            String loginAdd = "http://203.0.113.10:8083/api/visitor/list";

            URL loginURL = new URL(loginAdd);
            connLogin = (HttpURLConnection) loginURL
                    .openConnection();

            // ---------------------------------------http请求header---------------------------------------
            connLogin.setRequestMethod("POST");
            // Only connecting is limited to 6 seconds; no read timeout is set.
            connLogin.setConnectTimeout(6000);
            connLogin.setDoInput(true);
            connLogin.setDoOutput(true);
            // 设置是否使用缓存
            connLogin.setUseCaches(false);
            connLogin.setRequestProperty("ser-Agent", "Fiddler");
            connLogin.setRequestProperty("Connection", "close");
            connLogin.setRequestProperty("Charset", "UTF-8");
            connLogin.setRequestProperty("Content-Type", "application/json");
            // ---------------------------------------http请求header(end)---------------------------------------

            connLogin.connect();

            DataOutputStream dosLogin = new DataOutputStream(
                    connLogin.getOutputStream());
            // With neither uid nor myid from the intent, the local user's id is used and stored in
            // uid, so later pages reuse it. If uid is null while myid is set, String.valueOf sends
            // the text null.
            if (uid == null && myid == null) {
                uid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
            }
            dosLogin.writeBytes(getMomentTowerParam(String.valueOf(uid), Loadmorerefresh, pageCount));

            dosLogin.flush();
            dosLogin.close();

            // Reading the status sends the written body and waits for the server's answer.
            int resultCode = connLogin.getResponseCode();
            List<Visitor> vists = null;
            if (HttpURLConnection.HTTP_OK == resultCode) {
                InputStream is = connLogin.getInputStream();
                String resultContent;
                try {
                    resultContent = NetUtils.readString(is);
                } finally {
                    is.close();
                }

                vists = new ArrayList<Visitor>();
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    // The body must be a top-level JSON array; an object or malformed JSON throws
                    // inside this block and makes the method return null.
                    JsonArray arrayObj = parser.parse(resultContent).getAsJsonArray();
                    for (JsonElement obj : arrayObj) {
                        Visitor visitor = gson.fromJson(obj, Visitor.class);
                        vists.add(visitor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (vists.size() > 0) {
                    for (Visitor v : vists) {
                        // Each visitor adds its getUserAData result, which may be null;
                        // initMomentDate skips such entries.
                        usersList.add(v.getUserAData());
                    }
                }
            }
        } catch (IOException ioErr) {
            ioErr.printStackTrace();
            return null;
        } finally {
            if (connLogin != null) {
                // Runs on every path, including the early returns above.
                connLogin.disconnect();
            }
        }
        return usersList;
    }

//具体拼接的参数
    public static String getMomentTowerParam(String uid, String refresh, int pageCount) {

        // Builds the request body, e.g. uid "12", refresh "1" and page 2 give an object with uid
        // "12", viewType "1" and page 2. page is a number, the others are strings. A JSONException
        // is only logged, and the partly filled object is still returned.
        JSONObject requestData = new JSONObject();

        try {
//            用户ID
            requestData.put("uid", uid);
//            拉取何种类型的列表(0为刷新，1为加载更多)
            requestData.put("viewType", refresh);
            requestData.put("page", pageCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestData.toString();
    }

    @Override
    public void onLoadMore() {
        // After a 2 second delay, a new thread asks for the next page with viewType "1". On a null
        // result the page number is rolled back, e.g. page 3 fails and pageCount returns to 2, so
        // the same page is asked for next time. An empty but non-null page keeps the increment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pageCount++;
                        if (getItemsFromServer("4", "1", pageCount) == null) {
                            pageCount--;
                            imgHandler.sendEmptyMessage(5);
                        } else {
                            imgHandler.sendEmptyMessage(2);
                        }
                    }
                }).start();
            }
        }, 2000L);
    }

    /**
     * Stops both the pull-down and the load-more indicators and stamps the current time as the
     * last refresh. It runs after every handled message except the first load and an empty
     * load-more page.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy年MM月dd日HH:mm:ss");
        String dataTime = simpleDateFormat.format(date);
        mListView.setRefreshTime(dataTime);
    }

    /**
     * android 6.0以上动态获取权限
     */
    protected void judgePermission() {
        // Below API 23 nothing is requested. Each missing permission gets its own request, with
        // code 100, 200, 300 or 400.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //sd卡访问权限
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissionList, 100);
            }
            //读取设备权限
            String[] mPermissionList1 = new String[]{Manifest.permission.READ_PHONE_STATE};
            if (ContextCompat.checkSelfPermission(this, mPermissionList1[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissionList1, 200);
            }
            //定位
            String[] mPermissionList2 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            if (ContextCompat.checkSelfPermission(this, mPermissionList2[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissionList2, 300);
            }
            //定位
            String[] mPermissionList3 = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            if (ContextCompat.checkSelfPermission(this, mPermissionList3[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissionList3, 400);
            }
        }
    }

    @Override
    public void updateVideoListener(int requestCode, int resultCode) {
        // Same handling as onActivityResult, for results delivered through MainActivity's listener
        // interface.
        switch (requestCode) {
            case 7:
                if (resultCode == RESULT_OK) {
                    mainAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 自动播放视频
     *
     * @param view
     */
    void autoPlayVideo(AbsListView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        JCVideoPlayerStandard videoSurfaceView;
        // Walks the visible children in order and stops at the first whose player is fully on
        // screen. Its local visible rect must start at 0 and end at its full height, so a 300 px
        // player showing 0..300 qualifies while 40..300 does not. The method returns even if that
        // player was not in state 0 or 7, releasing nothing.
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.rl_dy_video_content) != null) {
                videoSurfaceView = (JCVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.rl_dy_video_content);
                Rect rect = new Rect();
                videoSurfaceView.getLocalVisibleRect(rect);
                int videoheight = videoSurfaceView.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                // 视频完全可见时
                if (rect.top == 0 && rect.bottom == videoheight) {
                    if (videoSurfaceView.currentState == 0
                            || videoSurfaceView.currentState == 7) {
                        Log.e("videoTest", videoSurfaceView.currentState + "======================performClick======================");
                        videoSurfaceView.startButton.performClick();

                        BaseApplication.instance.VideoPlaying = videoSurfaceView;
                        // Records the position just past the last visible row.
                        adapterPoint = firstVisible + visibleCount;
                    }
                    return;
                }
            }
        }
        // Reached only when no player is fully visible: every video is released and the global
        // playing reference cleared.
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();

        BaseApplication.instance.VideoPlaying = null;
    }

    /**
     * Maps an adapter position to its on-screen child, e.g. first visible 5 with 4 children covers
     * 5..8 and pos 7 gives child 2. Positions outside that range get a fresh, unattached view
     * built by the adapter.
     */
    private View getViewByPosition(int pos, XListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void publishDnamic(View view) {
        // Opens PublishedActivity with no extras.
        startActivity(new Intent(this, PublishedActivity.class));
    }
}
