/*
 * Reuses the parent's song list and add handling to show the songs of one music type. It hides the
 * search bar, titles the screen with typeName and starts one loadSongs for the type. Because
 * loadSongs raises the sequence number, the answer to any singer search started by the parent's
 * onCreate is discarded.
 */
package com.yf.nn.live.chatroom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yf.nn.R;

import java.net.URLEncoder;

import org.json.JSONObject;

/** 聊天房间按歌曲分类点歌：列出 typeName 分类的歌（/api/musicType/getMusicWithType），点“添加”加入已点列表 */
public class ChatShowMusicByTypeActivity extends ChatSearchSongSuggestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeName = getIntent().getStringExtra("typeName");
        findViewById(R.id.search_lay).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText(typeName);
        JSONObject param = new JSONObject();
        try {
            param.put("musicType", URLEncoder.encode(typeName == null ? "" : typeName, "utf-8"));
            // If musicTypeId is missing or not a number, parseInt throws, viewType and page are
            // skipped, and the request still goes out.
            param.put("typeId", Integer.parseInt(getIntent().getStringExtra("musicTypeId")));
            param.put("viewType", "0");
            param.put("page", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadSongs("musicType/getMusicWithType", param);
    }
}
