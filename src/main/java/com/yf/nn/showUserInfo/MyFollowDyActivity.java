/*
 * Shows a pull-to-refresh, load-more list of followed users fetched by POST, and opens a user's
 * profile when a row is tapped or long-pressed. Each fetch runs on a worker thread and sends the
 * parsed Users list to ImageHandler with a code: 1 for the first load, 3 for a refresh, 2 for
 * load-more and 5 when the request failed. The handler stores the batch in the shared usersList
 * field, and initMomentDate turns it into MyFollowBean rows appended to datas, the same list the
 * adapter holds. Refresh and load-more are only wired in initView, which code 1 runs, so codes 2,
 * 3 and 5 always find mainAdapter set. When scrolling stops, autoPlayVideo starts the first fully
 * visible video player, or releases all players if none is fully visible.
 */
package com.yf.nn.showUserInfo;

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
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.my.entity.MyFollowBean;
import com.yf.nn.entity.Users;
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

public class MyFollowDyActivity extends BaseActivity implements XListView.IXListViewListener, MainActivity.MyUpdateVideoListener{

    private ImageView activity_cancel_send;
    private XListView mListView;//声明XListView
    /**
     * Built while the activity is constructed on the main thread, so it binds to the main looper
     * and handleMessage runs on the UI thread.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * The adapter keeps this same list instance, so appending or clearing here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<MyFollowBean> datas;
    private MyFollowDyAdapter mainAdapter;
    private Handler mHandler;
    /**
     * Last page loaded: reset to 1 on refresh and raised by one per handled load-more message;
     * onLoadMore asks for pageCount + 1.
     */
    private int pageCount = 1;
    /**
     * Latest batch from the server, replaced by every handler message whose obj is not null and
     * read by initMomentDate.
     */
    private List<Users> usersList;
    /**
     * Taken from intent extras; when both are missing, getItemsFromServer fills both with the
     * local user's id, and they keep that value for later fetches.
     */
    private String uid,myid;
    /**
     * Set to the position just past the visible range when autoPlayVideo starts a video.
     */
    private int adapterPoint=0;
    /**
     * Refreshed on every scroll callback, because autoPlayVideo only receives the list view and
     * needs visibleCount to know how many children to scan.
     */
    public int firstVisible = 0,visibleCount=0,totalCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_fragment_follow_person_list);
        uid=getIntent().getStringExtra("uid");
        judgePermission();
        activity_cancel_send = (ImageView) findViewById(R.id.activity_cancel_send);
        activity_cancel_send.setOnClickListener(new View.OnClickListener() {//取消事件
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = (XListView) findViewById(R.id.xlistview);//根据id找到XListView
        // Created before createDates so the first handler message has a list to append to.
        datas = new ArrayList<MyFollowBean>();//数据源
        // Used only to delay refresh and load-more by two seconds on the main thread.
        mHandler = new Handler();
        myid= getIntent().getStringExtra("myid");

        // Starts the first fetch; adapter and listeners are set only when message 1 arrives, so
        // the list stays empty until then.
        createDates();
    }
    private void initView() {

        // The constructor already stores datas; setDatas assigns the same list again and notifies.
        mainAdapter = new MyFollowDyAdapter(this, datas);
        mainAdapter.setDatas(datas);
        mListView.setPullLoadEnable(true);//设置支持加载更多
        mListView.setAdapter(mainAdapter);
        mListView.setXListViewListener(this);//设置内容器，和下拉(刷新)，上拉(加载更多)事件监听对象
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions above 0 are reduced by one to offset the list's first row, so position
                // 3 opens datas.get(2); position 0 maps to 0.
                int p = 0;
                if(i > 0 ){
                    p = i-1;
                }else{
                    p = i;
                }
                startActivity(new Intent(MyFollowDyActivity.this,ShowUserInfoOtherActivity.class)
                        .putExtra("uid",datas.get(p).getUid()).putExtra("myid", myid));
            }
        });


        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // Same position mapping and same target as a tap; returning true marks the long
                // press as consumed.
                int p = 0;
                if(arg2 > 0 ){
                    p = arg2-1;
                }else{
                    p = arg2;
                }
                startActivity(new Intent(MyFollowDyActivity.this,ShowUserInfoOtherActivity.class)
                        .putExtra("uid",datas.get(p).getUid()).putExtra("myid", myid));
                return true;
            }
        });

        //滚动停止时自动播放完全可见的视频
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state starts playback; touch scroll and fling are just logged.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        //停止滚动进行视频播放
                        autoPlayVideo(view);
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                MyFollowDyActivity.this.firstVisible = firstVisibleItem;
                MyFollowDyActivity.this.visibleCount = visibleItemCount;
                MyFollowDyActivity.this.totalCount = totalItemCount;
            }
        });


    }


    /**
     * Request code 7 with RESULT_OK only redraws the rows from the current datas; nothing is
     * refetched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7:
                    mainAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    }



    @Override
    public void onRefresh() {
        // The wait runs on the main thread, then the request moves to a new thread because Android
        // forbids network calls on the main thread.
        mHandler.postDelayed(new Runnable() {//下拉和上加载都设置延迟2秒
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always asks for page 1 with refresh type "0".
                        List<Users> list = getItemsFromServer("4", "0", 1);
                        // Null means an IOException: code 5 ends the spinner and keeps the old
                        // rows; any list, even empty, goes to code 3.
                        imgHandler.obtainMessage(list == null ? 5 : 3, list).sendToTarget();
                    }
                }).start();


            }
        }, 2000);
    }

    /**
     * Receives fetch results from worker threads and applies them to datas and the list on the UI
     * thread.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Code 5 carries null, so usersList keeps the previous batch in that case.
            if (msg.obj != null) {
                usersList = (List<Users>) msg.obj;
            }
            switch (msg.what) {
                case 1: {
                    // The handler already runs on the main thread, so runOnUiThread executes these
                    // steps at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMomentDate();
                            //初始化View
                            initView();
                        }
                    });

                }
                break;
                case 2:{
                    // Raised before checking the batch, so an empty page still advances the count.
                    pageCount++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(usersList!=null&&usersList.size()==0){
                                //没有更多数据
                                mListView.mFooterView.setState(3);
                            }else{
                                //初始化数据
                                initMomentDate();
                                //更新视图
                                mainAdapter.notifyDataSetChanged();
                                //关闭加载和刷新
                                onLoad();
                            }
                        }
                    });
                }
                break;
                case 3: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pageCount = 1;
                            // This is the same instance the adapter holds, so clearing it in place
                            // keeps the adapter and datas in step.
                            datas = mainAdapter.getDatas();
                            //清空列表
                            datas.clear();
                            //初始化数据
                            initMomentDate();
                            //更新视图
                            mainAdapter.notifyDataSetChanged();
                            //关闭加载和刷新
                            onLoad();
                        }
                    });
                }
                break;
                case 5: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure path: the data is unchanged; this only ends the refresh or
                            // load-more animation.
                            mainAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    });
                }
                break;
                default:
                    break;
            }
        }
    }

    private void createDates() {//绑定一些数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取数据
                List<Users> list = getItemsFromServer("4", "0",1);
                // On failure the first load gets an empty list, so message 1 still builds the view
                // and initMomentDate never reads null.
                imgHandler.obtainMessage(1, list != null ? list : new ArrayList<Users>()).sendToTarget();
            }
        }).start();
    }

    private void initMomentDate() {
        // Entries that are null or lack an id are skipped, so datas can grow by fewer rows than
        // the batch holds.
        for (int i = 0; i < usersList.size(); i++) {

            if(usersList.get(i)==null||usersList.get(i).getId()==null){
                continue;
            }

            MyFollowBean myfollowDyBean = new MyFollowBean();
            String name=usersList.get(i)==null?"":usersList.get(i).getUsername();
            // The nickname wins when it is non-blank after trimming; a nickname of "  " falls back
            // to the username.
            if(usersList.get(i).getNickname()!=null&&!"".equals(usersList.get(i).getNickname().trim())){
                name=usersList.get(i).getNickname();
            }
            myfollowDyBean.setName(name);
            // When attention is null the fan count shows 0 whatever getFansCount holds.
            if(usersList.get(i).getAttention()==null){
                myfollowDyBean.setFanscount("粉丝数：" + 0);
            }else{
                myfollowDyBean.setFanscount("粉丝数：" + usersList.get(i).getFansCount() );
            }
            myfollowDyBean.setHeadimage(usersList.get(i).getHeaderimg());
            myfollowDyBean.setSex(usersList.get(i).getSex());

            // Stored as text for the profile intent extras and for the adapter's follow request.
            myfollowDyBean.setUid(String.valueOf(usersList.get(i).getId()));
            myfollowDyBean.setFollowstatus(usersList.get(i).getAttention());

            datas.add(myfollowDyBean);
        }
    }

    /**
     * Returns the parsed list on HTTP 200, an empty list on any other status, and null only on an
     * IOException.
     */
    private List<Users>  getItemsFromServer(String type, String refreshType, int pageCount) {
        List<Users> usersList=new ArrayList<>();
        HttpURLConnection conn = null;
        try {
            URL url = null;
            url = new URL("http://203.0.113.10:8083/api/attention/getAttentionList");
            conn
                    = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST"); //使用 POST 方法
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // Both ids are replaced only when both are null; the local user is read from
            // DemoDBManager.
            if(uid==null&&myid==null){
                uid= String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());myid=uid;
            }
            // writeBytes keeps only the low eight bits of each char of the JSON body.
            dos.writeBytes(getMomentTowerParam(String.valueOf(uid), myid, refreshType, pageCount));
            dos.flush();
            dos.close();
            int resCode = conn.getResponseCode();

            if(HttpURLConnection.HTTP_OK == resCode){
                InputStream is = conn.getInputStream();
                String result = NetUtils.readString(is);
                is.close();
                List<Users> usersListLoc = new ArrayList<Users>();
                try {
                    Gson gson = new Gson();

                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    // The reply must be a top-level JSON array; if parsing throws, the entries
                    // added before the failure are kept and the rest are lost.
                    JsonArray array = parser.parse(result).getAsJsonArray();  //创建JsonArray数组，将内容转成数组
                    for (JsonElement obj : array) {  //遍历JsonArray对象
                        Users users = gson.fromJson(obj, Users.class);
                        usersListLoc.add(users);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                usersList=usersListLoc;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Callers turn this null into code 5 or, on the first load, into an empty list.
            usersList = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return usersList;
    }
    /**
     * Builds a JSON object with keys uid, myId, viewType and page; for example ("12", "12", "1",
     * 2) gives page as the number 2 and the others as strings.
     */
    public static String getMomentTowerParam(String uid, String myId, String viewType, int page) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("myId", myId);
            param.put("viewType", viewType);
            param.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    @Override
    public void onLoadMore() {//加载更多

        mHandler.postDelayed(new Runnable() {//下拉和上加载都设置延迟2秒
            @Override
            public void run() {
                // Read when the delayed task runs on the main thread; pageCount itself only
                // advances once message 2 is handled.
                final int page = pageCount + 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<Users> list = getItemsFromServer("4", "1", page);
                        // As in onRefresh, a null result sends code 5 instead of 2.
                        imgHandler.obtainMessage(list == null ? 5 : 2, list).sendToTarget();
                    }
                }).start();

            }
        }, 2000);

    }

    /**
     * Ends both the pull-down and the load-more animation and shows the current time as the last
     * refresh time.
     */
    private void onLoad() {

        mListView.stopRefresh();
        mListView.stopLoadMore();

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String date1 = format.format(date);
        mListView.setRefreshTime(date1);
    }

    /**
     * Each of four permissions is checked on its own and requested with its own request code only
     * if not granted; below API 23 nothing is requested.
     */
    protected void judgePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            boolean isrequest = false;
            if ((ContextCompat.checkSelfPermission(this, permissions[0])) != PackageManager.PERMISSION_GRANTED) {
                isrequest = true;
            }
            if (isrequest) {
                ActivityCompat.requestPermissions(this, permissions, 100);
            }
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            isrequest = false;
            if ((ContextCompat.checkSelfPermission(this, permissions[0])) != PackageManager.PERMISSION_GRANTED) {
                isrequest = true;
            }
            if (isrequest) {
                ActivityCompat.requestPermissions(this, permissions, 200);
            }
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            isrequest = false;
            if ((ContextCompat.checkSelfPermission(this, permissions[0])) != PackageManager.PERMISSION_GRANTED) {
                isrequest = true;
            }
            if (isrequest) {
                ActivityCompat.requestPermissions(this, permissions, 300);
            }
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            isrequest = false;
            if ((ContextCompat.checkSelfPermission(this, permissions[0])) != PackageManager.PERMISSION_GRANTED) {
                isrequest = true;
            }
            if (isrequest) {
                ActivityCompat.requestPermissions(this, permissions, 400);
            }
        }
    }

    /**
     * Mirrors onActivityResult: position 7 with index RESULT_OK only redraws the rows.
     */
    @Override
    public void updateVideoListener(int position, int index) {
        if (index == RESULT_OK) {
            switch (position) {
                case 7:
                    mainAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Scans the visible children in order and acts on the first one whose player is fully visible;
     * if none is, every player is released.
     */
    void autoPlayVideo(AbsListView view) {
        Log.e("videoTest","firstVisiblePos  =  "+this.firstVisible+"visibleItemCount =  "+this.visibleCount);
        for (int i = 0; i < this.visibleCount; i++) {
            if (view == null || view.getChildAt(i) == null) {
                continue;
            }
            if (view.getChildAt(i).findViewById(R.id.rl_dy_video_content) != null) {
                JCVideoPlayerStandard videoView = (JCVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.rl_dy_video_content);
                Rect currentRect = new Rect();
                videoView.getLocalVisibleRect(currentRect);
                int videoheight = videoView.getHeight();
                Log.e("videoTest","i="+i+"===videoheight3:"+videoheight+"===rect.top:"+currentRect.top+"===rect.bottom:"+currentRect.bottom);
                //可见区域刚好填充了整个size
                if (currentRect.top == 0 && currentRect.bottom == videoheight) {
                    //仅在未播放(0)或出错(7)状态时开始播放
                    if (videoView.currentState == 0 || videoView.currentState == 7) {
                        Log.e("videoTest",videoView.currentState+"======================performClick======================");
                        // Starts playback by simulating a tap on the player's start button.
                        videoView.startButton.performClick();

                        // Records the started player in the application-wide field; it is cleared
                        // below when all players are released.
                        BaseApplication.instance.VideoPlaying = videoView;

                       this.adapterPoint=this.firstVisible + this.visibleCount;

                    }
                    // Returns even when the fully visible player is already playing, so that
                    // player is not released.
                    return;
                }
            }
        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no visible row has a fully visible player.
        JCVideoPlayer.releaseAllVideos();

        BaseApplication.instance.VideoPlaying = null;
    }
    /**
     * ListView#getChildAt(int) 只能获取当前可见区域（列表可滚动）的子项，
     * 用这个函数根据position获取任意子项view
     */
    private View getViewByPosition(int pos, XListView listView) {
        // With the first visible position 5 and 4 children, the visible range is 5 to 8: position
        // 7 returns child 2, while position 10 makes the adapter build a new view with no recycled
        // view.
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition =  listView.getChildCount() + firstListItemPosition - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        }  else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Opens PublishedActivity; it takes a View so it can act as a click handler.
     */
    public void publishDnamic(View view) {
        startActivity(new Intent(MyFollowDyActivity.this, PublishedActivity.class));
    }
}
