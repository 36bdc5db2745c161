/*
 * Each text change and each search-button press posts the trimmed keyword on a new thread and
 * parses the JSON array reply into LiveRoomDetails with Gson. The UI thread then replaces the
 * shown list and notifies the adapter.
 */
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
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 搜索房间：按输入的房间名或房间号查询 /api/liveRoom/roomList（keyword），点击结果进入房间 */
public class AllSearchRoomSuggestActivity extends BaseActivity {
    private EditText search_text;
    /**
     * Shared with RoomListAdapter; it is changed only on the UI thread, each time followed by
     * notifyDataSetChanged.
     */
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
                // Searches on every edit, so typing "abc" starts three requests.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty when the reply is null or parsing fails at once; any exception is
                // only printed, and rooms parsed before it are still shown.
                final List<LiveRoomDetails> list = new ArrayList<>();
                try {
                    JSONObject param = new JSONObject();
                    // The query always asks for page 1 with viewType "0"; only the keyword
                    // changes.
                    param.put("viewType", "0");
                    param.put("page", 1);
                    param.put("keyword", keyword);
                    String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/liveRoom/roomList", param.toString());
                    if (result != null) {
                        // LocalDateTime fields in each room are converted by LocalDateAdapter.
                        Gson gson = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create();
                        // The reply must be a top-level JSON array; anything else throws and falls
                        // into the catch.
                        for (JsonElement room : new JsonParser().parse(result).getAsJsonArray()) {
                            list.add(gson.fromJson(room, LiveRoomDetails.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale replies: typing "a" then "ab" fires two searches, and if the
                        // "a" reply arrives last it is discarded because the box now reads "ab".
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
