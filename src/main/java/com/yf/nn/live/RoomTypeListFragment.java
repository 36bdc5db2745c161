/*
 * Loads one room type's rooms from the live-room API in pages and shows them in a pull-to-refresh
 * list. Pull-to-refresh, load-more and every onResume call loadRooms, which sends the request on a
 * new thread. The parsed list is passed to the handler in a Message whose arg1 is the requested
 * page. The handler then replaces or extends the shared rooms list on the main thread.
 */
package com.yf.nn.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.live.adapter.RoomListAdapter;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 直播页的一个房间类型页签：按 roomTypeName 拉取房间列表（/api/liveRoom/roomList），点击进入房间 */
public class RoomTypeListFragment extends Fragment {
    private String roomTypeName;
    private XRecyclerView room_recyclerView;
    private RoomListAdapter adapter;
    /**
     * Backing list shared with the adapter; only the handler changes it, and the adapter sees the
     * change after notifyDataSetChanged.
     */
    private List<LiveRoomDetails> rooms = new ArrayList<>();
    /**
     * Last page loaded with data, so load-more asks for page + 1. It is written on the worker
     * thread inside loadRooms.
     */
    private int page = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 holds the requested page, so 1 means a refresh.
            if (msg.arg1 == 1) {
                // A null obj means the request threw, so the old rooms stay on screen. An empty
                // but non-null list, as after a null response, still clears them.
                if (msg.obj != null) rooms.clear();
                room_recyclerView.refreshComplete();
            } else {
                // Any page above 1 stops the load-more spinner, whether or not data arrived.
                room_recyclerView.loadMoreComplete();
            }
            if (msg.obj != null) rooms.addAll((List<LiveRoomDetails>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments that contain roomTypeName; null arguments would throw here.
        roomTypeName = getArguments().getString("roomTypeName");
        View view = inflater.inflate(R.layout.room_type_list_fragment, container, false);
        room_recyclerView = (XRecyclerView) view.findViewById(R.id.room_recyclerView);
        room_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RoomListAdapter(getActivity(), rooms);
        room_recyclerView.setAdapter(adapter);
        room_recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRooms(1);
            }

            @Override
            public void onLoadMore() {
                loadRooms(page + 1);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so coming back to the tab replaces the list.
        loadRooms(1);
    }

    private void loadRooms(final int p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LiveRoomDetails> list = new ArrayList<>();
                try {
                    JSONObject param = new JSONObject();
                    // Page 1 is sent with viewType 0, and later pages with 1.
                    param.put("viewType", p == 1 ? "0" : "1");
                    param.put("page", p);
                    param.put("roomTypeName", roomTypeName);
                    String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/liveRoom/roomList", param.toString());
                    if (result != null) {
                        Gson gson = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create();
                        // The body must be a JSON array; anything else throws, and the request
                        // counts as failed.
                        for (JsonElement room : new JsonParser().parse(result).getAsJsonArray()) {
                            list.add(gson.fromJson(room, LiveRoomDetails.class));
                        }
                        // page moves forward only when a later page returns rooms. An empty page
                        // leaves it unchanged, so the next load-more asks for the same page again:
                        // page 2, request 3 returns [], page stays 2.
                        if (p > 1 && list.size() > 0) page = p;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // null tells the handler the request failed, which is different from an empty
                    // list.
                    list = null;
                }
                // A page-1 load that did not throw resets page to 1, even when the response was
                // null.
                if (p == 1 && list != null) page = 1;
                Message message = handler.obtainMessage(0, p, 0, list);
                handler.sendMessage(message);
            }
        }).start();
    }
}
