/*
 * Shows one chart tab of the chat room's song picker. onCreateView builds a ListView, then on a
 * worker thread fetches the chart named by the roomTypeId argument through the activity's
 * fetchSongs and posts the result back to the view. musicList holds the songs, and datas holds the
 * rows showRows builds from them, index for index, so a row position picks the same song in both
 * lists. Adding a song and the collect toggle both change a MusicServer and then rebuild every
 * row.
 */
package com.yf.nn.live.chatroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.yf.nn.entity.StringsEntity;
import com.yf.nn.live.bean.MusicServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 聊天房间点歌的一个榜单页签（roomTypeId 1..6），点“添加”把歌加入房间已点列表 */
public class ChatSelectMoreSongContentFragment extends Fragment implements ChatSelectMoreSongAdapter.AddMusicListener,
        ChatSelectMoreSongAdapter.LikeMusicInterface {
    private List<MusicServer> musicList = new ArrayList<>();
    private List<StringsEntity> datas = new ArrayList<>();
    private ChatSelectMoreSongAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ChatSelectMoreSongAdapter(getContext(), datas, this);
        adapter.setLikeMusicInterface(this);
        listView.setAdapter(adapter);
        final JSONObject param = new JSONObject();
        try {
            param.put("viewType", 0);
            param.put("page", 1);
            // The tab's roomTypeId is sent as the rankType of /api/music/toGetMusics.
            param.put("rankType", getArguments().getInt("roomTypeId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MusicServer> list = ChatSearchSongSuggestActivity.fetchSongs(getContext(), "music/toGetMusics", param);
                // View.post runs the update on the UI thread, where the adapter's lists may safely
                // change.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        musicList.clear();
                        musicList.addAll(list);
                        showRows();
                    }
                });
            }
        }).start();
        return listView;
    }

    /**
     * Rebuilds every row from musicList and redraws. A null musecount shows as 0, so 12 gives
     * "12次演唱", and null flags count as not added or not collected.
     */
    private void showRows() {
        datas.clear();
        for (MusicServer music : musicList) {
            StringsEntity row = new StringsEntity();
            row.setStr1(music.getMimgurl());
            row.setStr2(music.getMname());
            row.setStr3(music.getMauthor());
            row.setStr4((music.getMusecount() == null ? 0 : music.getMusecount()) + "次演唱");
            row.setStr5(music.getIsInPlayList() != null && music.getIsInPlayList() == 1 ? "已添加" : "添加");
            row.setStr6(music.getIsInCollect() != null && music.getIsInCollect() == 1 ? "已收藏" : "收藏");
            datas.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickListener(int position) {
        final MusicServer music = musicList.get(position);
        if (music.getIsInPlayList() != null && music.getIsInPlayList() == 1) {
            Toast.makeText(getContext(), "已添加", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context and the current view are taken on the UI thread before the
        // worker starts, so the callback does not go back to the fragment for them.
        final android.content.Context context = getContext().getApplicationContext();
        final View view = getView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = ChatSearchSongSuggestActivity.chooseSong(context, music.getMid());
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, ok ? "点歌成功" : "点歌失败", Toast.LENGTH_SHORT).show();
                        if (ok) music.setIsInPlayList(1);
                        showRows();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onLikeMusicClick(int position) {
        MusicServer music = musicList.get(position);
        music.setIsInCollect(music.getIsInCollect() != null && music.getIsInCollect() == 1 ? 0 : 1);
        // The flag change is local only; rebuilding the rows updates the 收藏 label.
        showRows();
    }
}
