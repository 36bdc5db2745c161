/*
 * Shows a room's audience as a numbered list. onCreate works out the room id and fetches the room
 * details on a background thread. Each audience member becomes a StringsEntity row with rank,
 * avatar, name and integral. The rows are then handed to the UI thread, which appends them to the
 * adapter's list.
 */
package com.yf.nn.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.live.adapter.WatchtRankListAdapter;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 房间观众榜：按 /api/liveRoom/getRoomById 返回的观众列表（audienceList）排名显示 */
public class WatchRankListActivity extends BaseActivity {
    /**
     * Adapter's backing list; items are added to it only on the UI thread, after the fetch
     * finishes.
     */
    private List<StringsEntity> list = new ArrayList<>();
    private WatchtRankListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_rank_list);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.watch_rank_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WatchtRankListAdapter(this, list);
        recyclerView.setAdapter(adapter);
        String roomId = getIntent().getStringExtra("roomId");
        // With no roomId extra, uses the roomId saved in the micinfo preferences instead.
        if (StringUtils.isEmpty(roomId)) {
            roomId = new SharedPreferencesUtil(this, "micinfo").getString("roomId");
        }
        // Final copy so the anonymous Runnable can capture the id.
        final String room = roomId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // Long.valueOf throws for a missing or non-numeric id. The catch below prints
                    // the error and the list stays empty.
                    param.put("roomId", Long.valueOf(room));
                    String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/liveRoom/getRoomById", param.toString());
                    // A null response returns without touching the UI, which leaves the list
                    // empty.
                    if (result == null) return;
                    LiveRoomDetails details = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter())
                            .create().fromJson(result, LiveRoomDetails.class);
                    final List<StringsEntity> rows = new ArrayList<>();
                    if (details != null && details.getAudienceList() != null) {
                        for (Userbasics user : details.getAudienceList()) {
                            StringsEntity row = new StringsEntity();
                            // Rank is the 1-based position in audienceList as returned. No sorting
                            // happens here, so the third member is shown as "3".
                            row.setStr1(String.valueOf(rows.size() + 1));
                            row.setStr2(user.getBheaderimg());
                            // Shows the nickname, or bname when the nickname is empty.
                            row.setStr3(StringUtils.isEmpty(user.getBnickname()) ? user.getBname() : user.getBnickname());
                            // A null integral is shown as 0.
                            row.setStr4(String.valueOf(user.getIntegral() == null ? 0 : user.getIntegral().intValue()));
                            rows.add(row);
                        }
                    }
                    // Rows are built off the main thread and only handed over here, because the
                    // list and adapter are changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.addAll(rows);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
