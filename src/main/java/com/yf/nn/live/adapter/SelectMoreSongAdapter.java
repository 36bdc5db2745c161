/*
 * Supplies rows for a ListView of songs; each row shows a cover image plus song name, singer,
 * duration and selection-state text, taken from the five string fields of a StringsEntity. getView
 * reuses recycled row views through a holder stored as the view's tag, and setDatas or a code-0
 * message to MHandler changes the list and triggers a redraw.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.entity.StringsEntity;

import java.util.List;

public class SelectMoreSongAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<StringsEntity> datas;
    private MyClickListener mListener;
    private Context mContext;

    public SelectMoreSongAdapter(Context context, List<StringsEntity> datas, MyClickListener listener) {
        this.context = context;
        this.datas = datas;
        this.mListener = listener;
    }

    /**
     * Stores the given list reference rather than a copy and redraws immediately; passing null
     * makes getCount return zero.
     */
    public void setDatas(List<StringsEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    public int getCount() {
        return datas != null ? datas.size() : 0;
    }


    public StringsEntity getItem(int position) {
        return datas.get(position);
    }


    /**
     * Every row reports id 0, so row ids cannot tell items apart.
     */
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Shared field reassigned on each getView call; it refers only to the row being bound during
     * that call.
     */
    MyViewHolder myViewHolder = null;

    /**
     * Extends RecyclerView.ViewHolder only as a container for the row's views; it is stored with
     * setTag here, not managed by a RecyclerView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView song_img;
        public TextView song_name;
        public TextView singer_name;
        public TextView song_times;
        public ListView listView;
        public TextView select_state;

        MyViewHolder(View view) {
            super(view);
            song_img = view.findViewById(R.id.song_img);
            song_name = view.findViewById(R.id.song_name);
            singer_name = view.findViewById(R.id.singer_name);
            song_times = view.findViewById(R.id.song_times);
            select_state = view.findViewById(R.id.select_state);
        }
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null convertView means no row can be recycled, so a new one is inflated and its holder
        // attached as the tag; otherwise the existing holder is read back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_more_song_content_adapter, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        // str1 goes to Glide as the image source; str2 to str5 fill the song name, singer, times
        // and select-state text.
        Glide.with(context).load(datas.get(position).getStr1()).into(myViewHolder.song_img);
        myViewHolder.song_name.setText(datas.get(position).getStr2());
        myViewHolder.singer_name.setText(datas.get(position).getStr3());
        myViewHolder.song_times.setText(datas.get(position).getStr4());
        myViewHolder.select_state.setText(datas.get(position).getStr5());


        return view;
    }


    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    private MediaPlayer mMediaPlayer = null;

    private int mVideoCount = 0;

    String isDolikesucc;
    private MHandler mHandler = new MHandler();

    /**
     * Bound to the Looper of the thread that creates the adapter. Message 0 with an Integer obj
     * removes the row at that index, so obj 2 drops the third song; a null obj only redraws.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        int page = (int) msg.obj;
                        datas.remove(page);
                    }
                    notifyDataSetChanged();
                    break;

            }
        }
    }

    public interface MyClickListener {
        void clickListener(View v);
    }
}
