/*
 * Lists local songs from two sources in one list: first the MediaStore audio table, then the mp3
 * files directly inside the public Music folder. MusicAdapter shows the list, and the empty view
 * appears when neither source gives anything. Tapping a row finishes with result code 10000 and
 * that row's path under "music". Back finishes without setting a result.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.showUserInfo.videocutappendtest.adapter.MusicAdapter;
import com.yf.nn.showUserInfo.videocutappendtest.model.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐：媒体库里的歌和 Music 文件夹里的 mp3；点一首以 10000 返回其路径（"music"）
 */
public class MusicActivity extends BaseActivity {
    private final List<Music> musics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_music_activity);
        // A failed query is only logged, so the folder scan below still runs.
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                    null, null, null);
            while (c != null && c.moveToNext()) {
                // Indexes 0 to 3 follow the projection order: id, title, artist and file path. The
                // cover image is left empty.
                musics.add(new Music(c.getString(0), c.getString(1), c.getString(2), c.getString(3), ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.toLowerCase().endsWith(".mp3")) {
                // The id uses the index in the whole folder listing, so mp3 ids can skip numbers,
                // for example file0 and file2 when the second entry is not an mp3. The title drops
                // the four-character extension.
                musics.add(new Music("file" + i, name.substring(0, name.length() - 4), "本地", files[i].getPath(), ""));
            }
        }
        ListView list = (ListView) findViewById(R.id.music_list);
        list.setEmptyView(findViewById(R.id.music_empty));
        list.setAdapter(new MusicAdapter(this, musics));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes musics directly, which works because the adapter was given this
                // same list in the same order.
                setResult(10000, new Intent().putExtra("music", musics.get(position).getSongUrl()));
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
