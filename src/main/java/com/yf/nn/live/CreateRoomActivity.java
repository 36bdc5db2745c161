/*
 * Loads background choices on a worker thread when created and fills the horizontal list on the UI
 * thread. Tapping a tile stores its background and recolors the tiles. createRoom checks the name,
 * posts the form on a new thread and, on a reply with an id, opens the room screen with the room
 * as JSON and finishes itself. All UI changes go back through runOnUiThread.
 */
package com.yf.nn.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.live.adapter.SetRoomBgAdapter;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.ktv.KtvRoomDetailActivity;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.StringUtils;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 创建房间：名称、公告、密码、类型（KTV 1 / 交友 2）、背景（/api/liveRoom/bgList），创建后以房主身份进入 */
public class CreateRoomActivity extends BaseActivity implements SetRoomBgAdapter.SettingRoomBgInterface {
    /**
     * Shared by the worker threads; LocalDateTime fields in replies go through LocalDateAdapter.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create();
    private EditText room_name_edit, room_describe_edit, room_password_edit;
    private RadioButton type_ktv;
    private List<String> bgList = new ArrayList<>();
    private SetRoomBgAdapter bgAdapter;
    /**
     * Sent unchanged when no tile was tapped.
     */
    private String background = "";
    /**
     * Set while a create request is in flight, so repeated taps send only one request; it is
     * cleared only on failure, because success finishes the activity.
     */
    private boolean creating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        room_name_edit = (EditText) findViewById(R.id.room_name_edit);
        room_describe_edit = (EditText) findViewById(R.id.room_describe_edit);
        room_password_edit = (EditText) findViewById(R.id.room_password_edit);
        type_ktv = (RadioButton) findViewById(R.id.type_ktv);
        RecyclerView bgView = (RecyclerView) findViewById(R.id.bg_list_recyclerView);
        bgView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgAdapter = new SetRoomBgAdapter(this, bgList);
        bgAdapter.setRoomBgInterface(this);
        bgView.setAdapter(bgAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.create_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoom();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> result = null;
                try {
                    // The reply is parsed as a JSON list of strings; on any failure result stays
                    // null and the list stays empty.
                    result = gson.fromJson(post("bgList", new JSONObject()), new TypeToken<List<String>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<String> list = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) bgList.addAll(list);
                        bgAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSetRoomBgClick(int index) {
        background = bgList.get(index);
        // Walks every holder the adapter has recorded, colors the one whose key equals the tapped
        // index and clears the rest.
        for (Object key : bgAdapter.getViewHolderMap().keySet()) {
            SetRoomBgAdapter.Holder holder = (SetRoomBgAdapter.Holder) bgAdapter.getViewHolderMap().get(key);
            holder.bg_index.setBackgroundColor(key.equals(index) ? 0xFFFF5FB0 : 0);
        }
    }

    private void createRoom() {
        final String name = room_name_edit.getText().toString().trim();
        // The name is checked before the creating flag, so an empty name only shows a toast and
        // never blocks later attempts.
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入房间名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (creating) return;
        creating = true;
        final JSONObject param = new JSONObject();
        try {
            param.put("uid", DemoDBManager.getInstance().getUserLocal().getId());
            param.put("lname", name);
            param.put("ldescribe", room_describe_edit.getText().toString().trim());
            param.put("lpassword", room_password_edit.getText().toString().trim());
            param.put("ltype", type_ktv.isChecked() ? 1 : 2);
            param.put("lbackGround", background);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiveRoomDetails room = null;
                try {
                    room = gson.fromJson(post("createRoom", param), LiveRoomDetails.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final LiveRoomDetails created = room;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request, an unparsable reply and a reply without an id all
                        // count as failure; creating is cleared so the user can retry.
                        if (created == null || created.getId() == null) {
                            creating = false;
                            Toast.makeText(CreateRoomActivity.this, "创建房间失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A null type also opens RoomDetailActivity.
                        Intent intent = new Intent(CreateRoomActivity.this, created.getLtype() != null && created.getLtype() == 1 ? KtvRoomDetailActivity.class : RoomDetailActivity.class);
                        // Passed under "roomListdetail", the key RoomDetailActivity reads in
                        // onCreate.
                        intent.putExtra("roomListdetail", new Gson().toJson(created));
                        intent.putExtra("ownername", DemoHelper.getInstance().getCurrentUserNickName());
                        startActivity(intent);
                        // Finishing means going back from the room does not return to this form.
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the JSON body to the liveRoom endpoint named by path and returns the reply, so it must
     * run off the UI thread.
     */
    private String post(String path, JSONObject param) {
        return MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/liveRoom/" + path, param.toString());
    }
}
