/*
 * Lists one KTV chart tab. The rankType and roomId come from the fragment arguments. The chart is
 * fetched with fetchMusics on a worker thread and copied into musicList on the UI thread, and show
 * turns musicList into the adapter's row list datas. A tap hands the song at that position to
 * ShowMusicByTypeActivity.chooseSong with this tab's roomId, and the rows are rebuilt once the
 * song is queued.
 */
package com.yf.nn.live.ktv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yf.nn.R;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.live.adapter.SelectMoreSongAdapter;
import com.yf.nn.live.bean.MusicServer;

import java.util.ArrayList;
import java.util.List;

/**
 * One chart tab of the "more songs" screen (roomTypeId 1..6: 推荐, 点唱榜, ...). Tapping a song adds
 * it to the room's queue.
 */
public class SelectMoreSongContentFragment extends Fragment {
    private List<MusicServer> musicList = new ArrayList<>();
    private List<StringsEntity> datas = new ArrayList<>();
    private SelectMoreSongAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_more_song_content, container, false);
        final int rankType = getArguments().getInt("roomTypeId");
        final String roomId = getArguments().getString("roomId");
        ListView listView = (ListView) view.findViewById(R.id.song_listView);
        adapter = new SelectMoreSongAdapter(getContext(), datas, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // chooseSong makes its own checks (on the mic, not yet queued, no request already
                // running for the song) and calls back only on success.
                ShowMusicByTypeActivity.chooseSong(getActivity(), roomId, musicList.get(position), new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MusicServer> list = ShowMusicByTypeActivity.fetchMusics("rankType", rankType);
                // The fragment may be detached by the time the fetch finishes; then getActivity()
                // is null and the result is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            musicList.clear();
                            musicList.addAll(list);
                            show();
                        }
                    });
                }
            }
        }).start();
        return view;
    }

    /**
     * Rebuilds all rows from musicList, so row i always describes musicList.get(i), which the
     * click handler relies on.
     */
    private void show() {
        datas.clear();
        for (MusicServer m : musicList) {
            StringsEntity e = new StringsEntity();
            e.setStr1(m.getMimgurl());
            e.setStr2(m.getMname());
            e.setStr3(m.getMauthor());
            e.setStr4(m.getMusecount() + "次演唱");
            // The row shows 已点歌 when the song is queued and 点歌 otherwise; null counts as not
            // queued.
            e.setStr5(m.getIsInPlayList() != null && m.getIsInPlayList() == 1 ? "已点歌" : "点歌");
            datas.add(e);
        }
        adapter.notifyDataSetChanged();
    }
}
