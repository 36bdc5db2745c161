/*
 * Shows one row per song category: each row holds the category name and a nested three-column grid
 * RecyclerView, which Song_type_content_Adapter fills from that category's content list. setDatas
 * swaps in a new backing list and redraws. getView reuses a MyViewHolder stored in the row view's
 * tag. MHandler runs on the looper of the thread that built the adapter; it can drop a row by
 * index and then redraw.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.live.bean.SongTypeList;

import java.util.List;

public class AllSongTypeAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Shared across calls: getView overwrites it with the holder of whichever row it is binding,
     * so it points at the current row only during that call.
     */
    MyViewHolder myViewHolder = null;

    private List<SongTypeList> datas;
    // 注册一个接口，通知点击事件（view点击协议）
    private MyClickListener mListener;

    private Context mContext;
    private int mVideoCount = 0;
    private MHandler mHandler = new MHandler();

    public AllSongTypeAdapter(Context context, List<SongTypeList> datas, MyClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
    }

    public void setDatas(List<SongTypeList> datas) {
        this.datas = datas;
        AllSongTypeAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index the list directly and
        // need it to be non-null.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public SongTypeList getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    String isDolikesucc;
    private MediaPlayer mMediaPlayer=null;
    // 显示的参数
    @Override
    public View getView(final int finalI, View convertView, ViewGroup parent) {
        final int position = finalI;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder cached in the tag. A recycled row reuses the holder and skips the findViewById
        // lookups.
        if (convertView == null) {
            //给这个页面添加的布局服务
            convertView = LayoutInflater.from(context).inflate(R.layout.all_song_type_content_adapter, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.song_type_name.setText(datas.get(position).getTypename());
        // A fresh inner adapter and GridLayoutManager are built on every bind, recycled rows
        // included, so the nested grid always shows this position's getTypeContent list, three
        // cells per line.
        final Song_type_content_Adapter songTypeContentAdapter=new Song_type_content_Adapter(context,datas.get(position).getTypeContent());
        myViewHolder.song_type_name_recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        myViewHolder.song_type_name_recyclerView.setAdapter(songTypeContentAdapter);
        return convertView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView song_type_name;

        public RecyclerView song_type_name_recyclerView;
        MyViewHolder(View view) {
            super(view);
            song_type_name = (TextView) view.findViewById(R.id.song_type_name);
            song_type_name_recyclerView = (RecyclerView) view.findViewById(R.id.song_type_name_recyclerView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public interface MyClickListener {
        public void clickListener(View v);
    }
    // 通过handler更新UI
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 0 are handled, and obj, if present, is an Integer row
            // index. The cast to int makes datas.remove call remove(int index) rather than
            // remove(Object), so an obj of 2 drops the third category. With a null obj the list is
            // unchanged and only redrawn.
            if (msg.what == 0) {
                int position;
                if (msg.obj != null) {
                    position = (int) msg.obj;
                    datas.remove(position);
                }
                AllSongTypeAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
