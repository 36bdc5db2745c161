/*
 * Searches songs on the room's server and adds a picked song to the current chat room's chosen
 * list. Typing or the button builds a JSON query and hands it to loadSongs, which fetches on a
 * worker thread and swaps the result into musicList on the UI thread, dropping answers from older
 * requests. Tapping add runs chooseSong on a worker thread and marks the row on success. The
 * static fetchSongs and chooseSong read the user from the local database and the room id from the
 * "micinfo" preferences, and other screens in the package call them directly.
 */
package com.yf.nn.live.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.util.LocalDateAdapter;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天房间搜索点歌：按歌名/歌手搜索（/api/music/search，或按 singerId 列出歌手的歌），点“添加”把歌加入当前房间的已点列表。
 * 列表与点歌请求也供同包的榜单页和分类页使用。
 */
public class ChatSearchSongSuggestActivity extends BaseActivity implements ChatSearchSongResultAdapter.SearchResultOprInterface,
        ChatSearchSongResultAdapter.LikeMusicInterface {
    private EditText search_text;
    private String singerId;
    List<MusicServer> musicList = new ArrayList<>();
    ChatSearchSongResultAdapter adapter;
    /**
     * Counts loadSongs calls. Each fetch remembers its number, and only the fetch whose number
     * still equals this field may write the list. It is read and written on the UI thread only.
     */
    private int loadSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_song_list_activity);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.song_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatSearchSongResultAdapter(this, musicList);
        adapter.setHottalkOprInterface(this);
        adapter.setLikeMusicInterface(this);
        recyclerView.setAdapter(adapter);
        singerId = getIntent().getStringExtra("singerId");
        search_text = (EditText) findViewById(R.id.search_text);
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new request, so several can be in flight at once; loadSeq
                // keeps only the last one's answer.
                search();
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // When opened with a singerId, the singer's songs load at once with an empty name.
        if (!StringUtils.isEmpty(singerId)) search();
    }

    private void search() {
        JSONObject param = new JSONObject();
        try {
            param.put("page", 1);
            // The trimmed text is URL-encoded before it goes into the JSON body, so "a b" is sent
            // as "a+b".
            param.put("name", URLEncoder.encode(search_text.getText().toString().trim(), "utf-8"));
            // A missing singerId is sent as 0. A singerId that is not a number throws here, the
            // exception is printed, and the request goes out without a singerId.
            param.put("singerId", StringUtils.isEmpty(singerId) ? 0 : Long.parseLong(singerId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadSongs("music/search", param);
    }

    /** 在后台线程拉取歌曲列表并刷新本页 */
    void loadSongs(final String path, final JSONObject param) {
        // Example: typing "ab" starts fetch 1 for "a" and fetch 2 for "ab". If fetch 1 answers
        // last, its seq 1 no longer equals loadSeq 2, and it is dropped.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MusicServer> list = fetchSongs(ChatSearchSongSuggestActivity.this, path, param);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != loadSeq) return;
                        musicList.clear();
                        musicList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSearchResultOprClick(final int position) {
        final MusicServer music = musicList.get(position);
        // A null flag counts as not added. A song that is already added only gets a toast, and no
        // request is sent.
        if (music.getIsInPlayList() != null && music.getIsInPlayList() == 1) {
            Toast.makeText(this, "已添加", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = chooseSong(ChatSearchSongSuggestActivity.this, music.getMid());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatSearchSongSuggestActivity.this, ok ? "点歌成功" : "点歌失败", Toast.LENGTH_SHORT).show();
                        // Marking the row locally lets the redraw show it as added without
                        // fetching the list again.
                        if (ok) music.setIsInPlayList(1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onLikeMusicClick(int position) {
        MusicServer music = musicList.get(position);
        // Only flips the local flag, with null counting as 0, so 0 or null becomes 1 and 1 becomes
        // 0; no request is sent.
        music.setIsInCollect(music.getIsInCollect() != null && music.getIsInCollect() == 1 ? 0 : 1);
    }

    /** 歌曲列表：带上当前用户和房间，服务端据此标出已点（isInPlayList）的歌 */
    static List<MusicServer> fetchSongs(Context context, String path, JSONObject param) {
        try {
            param.put("uid", DemoDBManager.getInstance().getUserLocal().getId());
            param.put("roomId", new SharedPreferencesUtil(context, "micinfo").getString("roomId"));
            List<MusicServer> list = new Gson().fromJson(post(path, param), new TypeToken<List<MusicServer>>() {}.getType());
            if (list != null) return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** 把歌加入当前房间的已点列表（/api/playlist/choose） */
    static boolean chooseSong(Context context, Long musicId) {
        // Local file paths are sent empty here. Success means the playlist parsed from the answer
        // holds an entry whose pmusicId compares equal to musicId; a null list or any exception
        // gives false.
        try {
            JSONObject param = new JSONObject();
            param.put("uid", DemoDBManager.getInstance().getUserLocal().getId());
            param.put("musicId", musicId);
            param.put("roomId", new SharedPreferencesUtil(context, "micinfo").getString("roomId"));
            param.put("localLyPath", "");
            param.put("localAccompany", "");
            param.put("localMusic", "");
            List<LivePlaylist> list = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateAdapter()).create()
                    .fromJson(post("playlist/choose", param), new TypeToken<List<LivePlaylist>>() {}.getType());
            for (LivePlaylist playlist : list) {
                if (playlist.getPmusicId() == musicId) return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins path onto the server's /api/ base, so "music/search" becomes .../api/music/search.
     */
    private static String post(String path, JSONObject param) {
        return MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/" + path, param.toString());
    }
}
