/*
 * Shows the songs already queued for one live room in a pull-to-load list. onCreate reads the room
 * id from the Intent and starts a worker thread that POSTs that id as JSON to the playlist
 * endpoint; the parsed reply replaces the shared livePlaylistList field. Each worker then sends
 * ImageHandler a message code (1 first load, 2 load more, 3 refresh), and the handler turns every
 * playlist entry's music data into a StringsEntity row in datas. The adapter is created only when
 * code 1 runs initView, so codes 2 and 3 rely on the first load having finished.
 */
package com.yf.nn.live.ktv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.live.adapter.SelectMoreSongAdapter;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.SharedPreferencesUtil;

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

import org.json.JSONObject;

/**
 * Implements the XListView listener so the list's pull gestures call onRefresh and onLoadMore.
 */
public class YetSelectSongActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView mListView;
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<StringsEntity> datas;
    private String headerurl = "http://203.0.113.1:8083/api/user/getHeaderImg";

    private ImageHandler imgHandler = new ImageHandler();

    /**
     * Page counter kept across loads: onRefresh resets it to 1 and each onLoadMore raises it by
     * one; the request body built by the fetch carries only roomId.
     */
    private int pageCount = 1;
    private int adapterPoint = 0;
    SharedPreferencesUtil shared;
    private String uid;
    private SelectMoreSongAdapter selectMoreSongAdapter;
    private int roomTypeId = 0;
    private long roomId = 0;
    private List<MusicServer> musicServerList = new ArrayList<MusicServer>();
    /**
     * Latest parsed playlist, written by worker threads in getShowByRankItemsFromServer and read
     * on the main thread by the handler and initMomentDate.
     */
    private List<LivePlaylist> livePlaylistList = new ArrayList<LivePlaylist>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yet_select_song_activty);
        mListView = (XListView) findViewById(R.id.song_listView);
        shared = new SharedPreferencesUtil(this, "micinfo");
        if (getIntent() != null) {
            // The extra arrives as a string, so "42" gives roomId 42; Long.valueOf throws
            // NumberFormatException if it is missing or not numeric.
            roomId = Long.valueOf(getIntent().getStringExtra("roomId")).longValue();
        }
        // 只能上拉加载，不能下拉刷新
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        // Registered before the adapter exists so gestures reach this activity at once; initView
        // registers it again.
        mListView.setXListViewListener(YetSelectSongActivity.this);
        datas = new ArrayList<StringsEntity>();
        createDates();
    }

    /**
     * Runs once, from code 1, after datas holds the first rows; the adapter wraps the same datas
     * list, so later edits to it show after notifyDataSetChanged.
     */
    private void initView() {
        // 以下操作绑定数据到自定义的XListView
        selectMoreSongAdapter = new SelectMoreSongAdapter(YetSelectSongActivity.this, datas, null);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(selectMoreSongAdapter);
        mListView.setXListViewListener(YetSelectSongActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Rows are cleared at once while the refetch waits 2000 ms, so the list shows empty in
        // between.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                datas.clear();
                if (selectMoreSongAdapter != null) {
                    selectMoreSongAdapter.notifyDataSetChanged();
                }
            }
        });
        // The delayed Runnable runs on the main thread, so it starts a new thread for the blocking
        // network call.
        imgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pageCount = 1;
                        getShowByRankItemsFromServer("0", pageCount, roomTypeId, roomId);
                        // Sent after the fetch returns whether it succeeded or not, so the handler
                        // rebuilds rows from whatever livePlaylistList then holds.
                        imgHandler.sendEmptyMessage(3);
                    }
                }).start();
            }
        }, 2000);
    }

    /**
     * 加载更多数据
     *
     * @param point
     * @param pageCount
     */
    private void createMoreDates(final String point, final int pageCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getShowByRankItemsFromServer(point, pageCount, roomTypeId, roomId);
                imgHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * First load: fetches off the main thread, then posts code 1 so the UI thread builds the rows
     * and the adapter.
     */
    private void createDates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getShowByRankItemsFromServer("0", 1, roomTypeId, roomId);
                imgHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Appends one row per playlist entry without clearing datas; callers wanting a fresh list
     * clear it first, as code 3 does. Str4 joins the use count with a play suffix, so 12 becomes
     * "12次播放".
     */
    private void initMomentDate() {
        for (int i = 0; i < livePlaylistList.size(); i++) {
            MusicServer musicServer = livePlaylistList.get(i).getMusicData();
            StringsEntity entity = new StringsEntity();
            entity.setStr1(musicServer.getMimgurl());
            entity.setStr2(musicServer.getMname());
            entity.setStr3(musicServer.getMauthor());
            entity.setStr4(musicServer.getMusecount() + "次播放");
            entity.setStr5("已点歌");
            datas.add(entity);
        }
    }


    /**
     * Blocking, so it must run off the main thread. It POSTs {"roomId":…} and, on HTTP 200 with a
     * JSON array body, replaces livePlaylistList; the field is returned either way, unchanged on
     * any failure.
     */
    private List<LivePlaylist> getShowByRankItemsFromServer(String point, int pageCount, int roomTypeId, long roomId) {
        try {
            URL url = new URL("http://203.0.113.1:8083/api/playlist/list");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");// 提交模式

            conn.setConnectTimeout(6000);//连接超时 单位毫秒

            conn.setDoInput(true);// 是否输入参数
            conn.setDoOutput(true);// 是否输出参数
            conn.setUseCaches(false); // 忽略缓存

            conn.setRequestProperty("ser-Agent", "Fiddler");
            // Asks the server not to keep the connection alive after this one exchange.
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");

            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());// 输出流

            if (uid == null)
                uid = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roomId", roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // writeBytes sends only the low byte of each char, which holds here because the body
            // is digits and JSON punctuation.
            dos.writeBytes(jsonObject.toString());
            dos.flush();
            dos.close();

            // Any other status skips parsing and leaves livePlaylistList as it was.
            if (200 == conn.getResponseCode()) {
                InputStream in = null;
                String responseText = "";
                in = conn.getInputStream();
                try {
                    responseText = NetUtils.readString(in);
                } finally {
                    // Runs even if reading throws, so the stream is closed on both paths.
                    in.close();
                    conn.disconnect();
                }
                List<LivePlaylist> livePlaylists = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    // The response must be a JSON array of playlist objects. If parsing fails
                    // midway, the previous list stays in place.
                    JsonArray jsonArray = parser.parse(responseText).getAsJsonArray();
                    for (JsonElement obj : jsonArray) {
                        livePlaylists.add(gson.fromJson(obj, LivePlaylist.class));
                    }
                    // A new list object is swapped in rather than the old one being edited, so the
                    // UI thread never sees a half-filled list.
                    livePlaylistList = livePlaylists;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return livePlaylistList;
    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Waits 2000 ms, then fetches on a new thread; pageCount grows even when the fetch fails.
        imgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pageCount = pageCount + 1;
                        getShowByRankItemsFromServer("1", pageCount, roomTypeId, roomId);
                        imgHandler.sendEmptyMessage(2);
                    }
                }).start();
            }
        }, 2000);
    }

    /**
     * Ends both pull animations and stamps the header with the current time in the
     * year-month-day-time pattern.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String dateStr = formatter.format(date);
        mListView.setRefreshTime(dateStr);
    }

    public void back(View v) {
        finish();
    }

    /**
     * Built in a field initializer on the main thread, so it binds to the main Looper and
     * handleMessage runs on the UI thread; workers send it codes instead of touching views.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Same row mapping as initMomentDate, followed by adapter creation.
                    for (int i = 0; i < livePlaylistList.size(); i++) {
                        MusicServer musicServer = livePlaylistList.get(i).getMusicData();
                        StringsEntity entity = new StringsEntity();
                        entity.setStr1(musicServer.getMimgurl());
                        entity.setStr2(musicServer.getMname());
                        entity.setStr3(musicServer.getMauthor());
                        entity.setStr4(musicServer.getMusecount() + "次播放");
                        entity.setStr5("已点歌");
                        datas.add(entity);
                    }
                    initView();
                    break;
                case 2:
                    // The handler already runs on the UI thread, so this Runnable executes
                    // immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows footer state 3 when musicServerList is empty; otherwise
                            // appends the current playlist to datas and ends the load animation.
                            if (musicServerList != null && musicServerList.size() == 0) {
                                // 没有更多数据
                                mListView.mFooterView.setState(3);
                            } else {
                                initMomentDate();
                                selectMoreSongAdapter.notifyDataSetChanged();
                                onLoad();
                            }
                        }
                    });
                    break;
                case 3:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes a refresh replace the rows instead of appending
                            // a second copy.
                            datas.clear();
                            initMomentDate();
                            selectMoreSongAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

}
