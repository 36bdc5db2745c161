package com.yf.nn.frame.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.live.adapter.RoomListAdapter;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 搜索房间：按输入的房间名或房间号查询 /api/liveRoom/roomList（keyword），点击结果进入房间 */
public class AllSearchRoomSuggestActivity extends BaseActivity {
    private EditText search_text;
    private List<LiveRoomDetails> rooms = new ArrayList<>();
    private RoomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);
        search_text = (EditText) findViewById(R.id.search_text);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_room_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RoomListAdapter(this, rooms);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(search_text.getText().toString().trim());
            }
        });
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LiveRoomDetails> list = new ArrayList<>();
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL("http://203.0.113.10:8083/api/liveRoom/roomList").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    JSONObject param = new JSONObject();
                    param.put("viewType", "0");
                    param.put("page", 1);
                    param.put("keyword", keyword);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(param.toString().getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        Gson gson = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create();
                        for (JsonElement room : new JsonParser().parse(result).getAsJsonArray()) {
                            list.add(gson.fromJson(room, LiveRoomDetails.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!keyword.equals(search_text.getText().toString().trim())) return;
                        rooms.clear();
                        rooms.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
