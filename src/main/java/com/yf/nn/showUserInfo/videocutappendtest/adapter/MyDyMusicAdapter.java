/*
 * Shows Music items as cells with a cover image and a name. Covers are loaded asynchronously
 * through Universal Image Loader with memory and disk caching. Cells are recycled through a
 * ViewHolder kept in each cell's tag. A null list given to the constructor is replaced by an empty
 * one, so the adapter shows no cells instead of failing. A null entry in the list is drawn as the
 * nomusic placeholder with an empty name.
 */
package com.yf.nn.showUserInfo.videocutappendtest.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.R;
import com.yf.nn.showUserInfo.videocutappendtest.model.Music;

import java.util.ArrayList;
import java.util.List;

public class MyDyMusicAdapter extends BaseAdapter {
    private Context mContext;
    private List<Music> musicList;
    private List<Bitmap> bitmapList;

    public MyDyMusicAdapter(Context mContext, List<Music> musicList) {
        this.mContext = mContext;
        // A null list becomes a new empty list, so getCount returns 0 rather than throwing.
        if (musicList == null) this.musicList = new ArrayList<>();
        else this.musicList = musicList;
    }


    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {

        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        RelativeLayout view;
        ViewHolder holder;
        if (convertView==null){
            // The root of im_image_item_layout must be a RelativeLayout, since both fresh and
            // recycled views are cast to it.
            view = (RelativeLayout) View.inflate(mContext, R.layout.im_image_item_layout, null);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.top_image);
            holder.music_name = (TextView) view.findViewById(R.id.music_name);
            view.setTag(holder);
        }else{
            view = (RelativeLayout) convertView;
            holder = (ViewHolder) view.getTag();
            Log.e("MyDyMusicAdapter", "正在检测数据来了没有 ");
        }
        Music music = musicList.get(position);
        // A null entry still resets the image and clears the text, so a recycled cell does not
        // keep the previous item's cover or name.
        if (music == null) {
            holder.image.setImageResource(R.drawable.nomusic);
            holder.music_name.setText("");
        }else {
            // The same nomusic drawable is shown while loading, on failure and for an empty URI.
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
            // memory. These options are rebuilt on every getView call.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.nomusic)
                    .showImageOnFail(R.drawable.nomusic)
                    .showImageForEmptyUri(R.drawable.nomusic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(musicList.get(position).getImage(), holder.image,options); // 加载图片
            holder.music_name.setText(musicList.get(position).getName());
        }

        Log.e("MyDyMusicAdapter", "信息来了哦！");
        return view;
    }

    private static class ViewHolder {
        ImageView image;
        TextView music_name;
    }
}
