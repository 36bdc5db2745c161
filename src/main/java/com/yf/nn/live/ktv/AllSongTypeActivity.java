/*
 * Loads all music types from the server and shows them grouped in a ListView. initData fetches on
 * a background thread, where getSingerTypeListFromServer stores the parsed MusicType list in
 * musicTypeList; message 0 then makes MHandler build one SongTypeList group for each type whose
 * ttype is 1. Each group's children are all the types whose pid equals that group's tid, and the
 * groups go into datas, which backs AllSongTypeAdapter.
 */
package com.yf.nn.live.ktv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.adapter.AllSongTypeAdapter;
import com.yf.nn.live.bean.MusicType;
import com.yf.nn.live.bean.SongTypeData;
import com.yf.nn.live.bean.SongTypeList;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSongTypeActivity extends BaseActivity {
    private ListView song_type_list;
    private AllSongTypeAdapter allSongTypeAdapter;
    /**
     * Appended to by every message 0 and never cleared.
     */
    private List<SongTypeList> datas = new ArrayList<SongTypeList>();
    /**
     * Starts empty rather than null, so if the fetch fails the handler still installs an adapter
     * over an empty datas.
     */
    private List<MusicType> musicTypeList = new ArrayList<>();
    /**
     * Created while the activity is constructed, which Android does on the main thread, so
     * handleMessage can set the adapter directly.
     */
    private MHandler mHandler = new MHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_song_type);
        song_type_list = (ListView) findViewById(R.id.song_type_list);
        initData();
    }



    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Example: from {tid 3, ttype 1, name "A"}, {tid 7, pid 3, name "B"} and {tid 9,
                // pid 5}, with no type of tid 5 present, comes one group "A" with the single child
                // typeId 7, and tid 9 appears nowhere. The inner loop scans the whole list for
                // each group, so children keep their server order.
                if(musicTypeList != null && musicTypeList.size()>0){
                    for(MusicType musicType :musicTypeList){
                        if(musicType.getTtype() == 1){
                            SongTypeList typeList = new SongTypeList();
                            typeList.setTypename(musicType.getTclassify());
                            List<SongTypeData> typeDataList = new ArrayList<>();
                            for (MusicType musicData :musicTypeList){
                                if(musicData.getPid() == musicType.getTid()){
                                    SongTypeData data = new SongTypeData();
                                    data.setTypeId(musicData.getTid());
                                    data.setTypename(musicData.getTclassify());
                                    typeDataList.add(data);
                                }
                            }
                            typeList.setTypeContent(typeDataList);
                            datas.add(typeList);
                        }
                    }
                }
                allSongTypeAdapter = new AllSongTypeAdapter(AllSongTypeActivity.this,datas,null);
                song_type_list.setAdapter(allSongTypeAdapter);
            }
        }
    }

    /**
     * The fetch runs off the main thread, and message 0 is sent after it returns, whatever the
     * outcome.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSingerTypeListFromServer();
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * POSTs without writing a request body and, on HTTP 200, reads the whole response, closing the
     * stream even if reading throws, then parses it as a JSON array of MusicType. An empty body
     * also sends message 0 here, so the handler runs twice; a parse error is ignored and leaves
     * musicTypeList unchanged.
     */
    private void getSingerTypeListFromServer() {
        DemoDBManager.getInstance().getUserLocal().getId();
        try {

            String url = "http://203.0.113.10:8083/api/musicType/getType";
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 设置请求头
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            try {
            if (200 == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();
                String jsonBack;
                try {
                    jsonBack = NetUtils.readString(is);
                } finally {
                    is.close();
                }
                if (jsonBack == null || "".equals(jsonBack)) {
                    mHandler.sendEmptyMessage(0);
                }
                try {
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                    Type type = new TypeToken<List<MusicType>>(){}.getType();

                    if (!StringUtils.isEmpty(jsonBack)) {
                        musicTypeList = gson.fromJson(jsonBack, type);
                    }
                } catch (Exception e) {

                }
            }
            } finally {
                // Disconnects in finally, whatever the status or parse result; an IOException from
                // connecting or reading the status is printed after that.
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same JSON as AllSingerFragment.getParam: viewType and page always, and singerType
     * only when it is not "1".
     */
    public static String getParam(String viewType,String page,String singerType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("viewType",viewType);
            obj.put("page",page);
            if(!singerType.equals("1")){
                obj.put("singerType",singerType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
