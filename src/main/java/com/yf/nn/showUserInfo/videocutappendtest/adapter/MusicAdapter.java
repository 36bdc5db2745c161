/*
 * Binds a list of Music items to list rows that show the track name and the singer name. Rows
 * passed back by the list are reused, so the layout is inflated and its text views are looked up
 * only when a new row is needed. Positions index straight into the list the caller supplied, which
 * is kept by reference rather than copied.
 */
package com.yf.nn.showUserInfo.videocutappendtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.showUserInfo.videocutappendtest.model.Music;

import java.util.List;

/**
 * 音乐数据适配器
 */
public class MusicAdapter extends BaseAdapter {
    private List<Music> mMusics;
    private Context mContext;

    public MusicAdapter(Context context, List<Music> musics) {
        mContext = context;
        mMusics = musics;
    }

    @Override
    public int getCount() {
        return mMusics.size();
    }

    @Override
    public Music getItem(int position) {
        return mMusics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView;
        MusicHolder holder;
        // A null convertView means there is no row to recycle: a new row is inflated, its two text
        // views are found once and stored in a holder set as the row's tag. Otherwise the holder
        // is read back from the recycled row's tag, which skips findViewById.
        if (convertView == null) {
            holder = new MusicHolder();
            // Because the parent is null, the layout_ attributes on the XML root are not applied.
            retView = LayoutInflater.from(mContext).inflate(R.layout.im_adapter_music, null);
            holder.mName = (TextView) retView.findViewById(R.id.name);
            holder.mSingerName = (TextView) retView.findViewById(R.id.singer_name);
            retView.setTag(holder);
        } else {
            retView = convertView;
            holder = (MusicHolder) retView.getTag();
        }
        Music music = getItem(position);
        holder.mName.setText(music.getName());
        holder.mSingerName.setText(music.getSingerName());
        return retView;
    }

    /**
     * Caches the two text views of one row so recycled rows skip findViewById.
     */
    private class MusicHolder {
        private TextView mName;
        private TextView mSingerName;
    }
}
