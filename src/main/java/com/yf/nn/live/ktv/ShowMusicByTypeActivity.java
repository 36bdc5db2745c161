/*
 * Lists the songs of one music type and queues a picked song in the KTV room. The static
 * fetchMusics posts a filtered query, and the chart tabs and the search screen use it too. The
 * static chooseSong, also shared by those screens, downloads a song's files on a worker thread and
 * posts the choice. Then, on the UI thread, it marks the song, runs the caller's callback and
 * tells diangeInterface. The static choosing set and diangeInterface are shared by every caller of
 * chooseSong.
 */
package com.yf.nn.live.ktv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.live.ktv.search.SearchSongResultAdapter;
import com.yf.nn.util.FileUtils;
import com.yf.nn.util.HttpDownloader;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Songs of one music type (from the song type screen); "点歌" adds a song to the KTV room's queue.
 */
public class ShowMusicByTypeActivity extends BaseActivity implements SearchSongResultAdapter.SearchResultOprInterface {
    /**
     * Set from outside through setShowMusicByTypeDiangeInterface; null means nobody is told. Being
     * static, it stays set after the activity closes until it is replaced.
     */
    private static ShowMusicByTypeDiangeInterface diangeInterface;
    /** Song ids whose choose request is still running; touched on the UI thread only. */
    private static final Set<Object> choosing = new HashSet<>();
    private List<MusicServer> musicList = new ArrayList<>();
    private SearchSongResultAdapter adapter;

    /** Told (with a chat line such as 点了《X》) when a song is chosen outside the room screen. */
    public interface ShowMusicByTypeDiangeInterface {
        void onShowMusicByTypeChooseClick(String musicNameContent);
    }

    public static void setShowMusicByTypeDiangeInterface(ShowMusicByTypeDiangeInterface i) {
        diangeInterface = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_music_by_type);
        ((TextView) findViewById(R.id.type_name)).setText(getIntent().getStringExtra("typeName"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.music_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchSongResultAdapter(this, musicList);
        adapter.setHottalkOprInterface(this);
        recyclerView.setAdapter(adapter);
        // The type id is passed on as the string from the intent.
        final String typeId = getIntent().getStringExtra("musicTypeId");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MusicServer> list = fetchMusics("musicTypeId", typeId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends without clearing; this single load is the only thing that fills
                        // the list.
                        musicList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSearchResultOprClick(int position) {
        // The room id comes from the "micinfo" preferences. On success only the list is redrawn,
        // since chooseSong has already marked the song.
        chooseSong(this, new SharedPreferencesUtil(this, "micinfo").getString("roomId"), musicList.get(position), new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Blocking: /api/music/toGetMusics, first page, filtered by key (musicTypeId, singerId, keyword, rankType). */
    public static List<MusicServer> fetchMusics(String key, Object value) {
        try {
            JSONObject body = new JSONObject();
            // viewType and page go as the strings "0" and "1". key and value are added last, so a
            // key with the same name as one of these fixed fields replaces it.
            body.put("viewType", "0");
            body.put("page", "1");
            body.put("uid", DemoDBManager.getInstance().getUserLocal().getId());
            body.put(key, value);
            String json = post("http://203.0.113.10:8083/api/music/toGetMusics", body);
            List<MusicServer> list = new Gson().fromJson(json, new TypeToken<List<MusicServer>>() {
            }.getType());
            // Any failure, including a null answer from post or an unparsable body, ends in a new
            // empty list.
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Turns a null response into an exception, so callers handle a failed request in their catch
     * blocks.
     */
    private static String post(String url, JSONObject body) throws Exception {
        String json = MyTaskIsFinishUtil.post(url, body.toString());
        if (json == null) {
            throw new Exception("request failed");
        }
        return json;
    }

    /**
     * Adds the song to the room's queue the way the room screen does: downloads the song, its
     * accompaniment and lyrics, then posts /api/playlist/choose with the local paths.
     */
    public static void chooseSong(final Activity activity, final String roomId, final MusicServer m, final Runnable done) {
        // Only a user on the mic may choose songs; otherwise the user gets a toast and nothing
        // else happens.
        if (!new SharedPreferencesUtil(activity, "micinfo").getBoolean("ismic")) {
            Toast.makeText(activity, "请先申请上麦才能点歌", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m.getIsInPlayList() != null && m.getIsInPlayList() == 1) {
            return;
        }
        final String name = m.getMname();
        // The name becomes file names in the media folder, so it must be a bare file name. For
        // "a/b", getName() gives "b", which differs, so the song is ignored.
        if (name == null || !new File(name).getName().equals(name)) {
            return;
        }
        // add returns false when the id is already present, so a request already running for this
        // song stops a second one.
        if (!choosing.add(m.getMid())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dir = FileUtils.getMediaMusicPath();
                HttpDownloader load = new HttpDownloader();
                // The song, its accompaniment (prefixed 伴奏_) and its lyrics are downloaded in that
                // order under the song name. The paths posted below are built from the same names
                // under dir.
                load.downloadFiles(m.getMurl(), name + ".mp3", activity);
                load.downloadFiles(m.getMpreMaPath(), "伴奏_" + name + ".mp3", activity);
                load.downloadFiles(m.getMpreLyPath(), name + ".lrc", activity);
                boolean ok = false;
                try {
                    JSONObject body = new JSONObject();
                    body.put("uid", DemoDBManager.getInstance().getUserLocal().getId());
                    body.put("musicId", m.getMid());
                    body.put("roomId", roomId);
                    body.put("localLyPath", URLEncoder.encode(dir + name + ".lrc", "utf-8"));
                    body.put("localAccompany", URLEncoder.encode(dir + "伴奏_" + name + ".mp3", "utf-8"));
                    body.put("localMusic", URLEncoder.encode(dir + name + ".mp3", "utf-8"));
                    // Success means only that post returned a non-null body; the body itself is
                    // not read.
                    post("http://203.0.113.10:8083/api/playlist/choose", body);
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean chosen = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removed before the result is checked, so a failed song can be tried
                        // again.
                        choosing.remove(m.getMid());
                        if (!chosen) {
                            Toast.makeText(activity, "点歌失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Marked before done runs, so the callback's redraw shows the song as
                        // queued.
                        m.setIsInPlayList(1);
                        done.run();
                        if (diangeInterface != null) {
                            diangeInterface.onShowMusicByTypeChooseClick("点了《" + name + "》");
                        }
                    }
                });
            }
        }).start();
    }
}
