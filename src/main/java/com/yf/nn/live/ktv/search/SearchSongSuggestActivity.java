/*
 * Runs KTV song searches and queues picked songs. Each search starts its own worker thread that
 * calls fetchMusics with one filter: keyword for typed text, or singerId when the intent carries
 * one. The answer then replaces the whole list on the UI thread. Tapping a row hands that song to
 * ShowMusicByTypeActivity.chooseSong with the room id from the "micinfo" preferences.
 */
package com.yf.nn.live.ktv.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.live.ktv.ShowMusicByTypeActivity;
import com.yf.nn.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Song search for the KTV room: finds songs by name or singer (or lists a singer's songs when
 * started with a "singerId"), and "点歌" adds one to the room's queue.
 */
public class SearchSongSuggestActivity extends BaseActivity implements SearchSongResultAdapter.SearchResultOprInterface {
    private List<MusicServer> musicList = new ArrayList<>();
    private SearchSongResultAdapter adapter;
    private EditText search_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_song_suggest);
        search_edit = (EditText) findViewById(R.id.search_edit);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchSongResultAdapter(this, musicList);
        adapter.setHottalkOprInterface(this);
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
                search("keyword", search_edit.getText().toString().trim());
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other actions return false and
                // are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search("keyword", search_edit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        String singerId = getIntent().getStringExtra("singerId");
        // A singerId extra lists that singer's songs at once, without typing.
        if (singerId != null) {
            search("singerId", singerId);
        }
    }

    private void search(final String key, final String value) {
        // Searches are not numbered, so if two overlap, the answer that arrives last fills the
        // list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MusicServer> list = ShowMusicByTypeActivity.fetchMusics(key, value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicList.clear();
                        musicList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // fetchMusics answers failures with an empty list, so the no-result view
                        // shows both when nothing matches and when the request failed.
                        findViewById(R.id.no_result).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSearchResultOprClick(int position) {
        // The done callback only redraws. chooseSong has already set the song's isInPlayList to 1,
        // so the redraw sees the flag.
        ShowMusicByTypeActivity.chooseSong(this, new SharedPreferencesUtil(this, "micinfo").getString("roomId"), musicList.get(position), new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
