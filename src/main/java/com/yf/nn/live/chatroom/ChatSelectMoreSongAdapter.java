/*
 * ListView adapter for one song-ranking list, binding StringsEntity rows whose generic string
 * fields carry the cover URL, song name, singer, count text, added state and liked state. Tapping
 * the add area forwards the row position to AddMusicListener, and tapping the like area forwards
 * it to LikeMusicInterface; both must be set before rows are tapped. setDatas swaps the whole
 * list. A Handler built in the constructor removes a row when it receives message 0 carrying that
 * row's index.
 */
package com.yf.nn.live.chatroom;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.entity.StringsEntity;

import java.util.List;

public class ChatSelectMoreSongAdapter extends BaseAdapter implements View.OnClickListener {
    private AddMusicListener mListener;
    private Context mContext;

    private MediaPlayer mMediaPlayer;
    private List<StringsEntity> datas;

    private int mVideoCount=0;
    /**
     * Shared across getView calls and reassigned on each one; the click listeners capture the
     * position, not this field.
     */
    MyViewHolder myViewHolder = null;
    private Context context;
    private MHandler mHandler;
    String isDolikesucc;
    public LikeMusicInterface likeMusicInterface;

    public ChatSelectMoreSongAdapter(Context context, List<StringsEntity> datas, AddMusicListener onPlayORStopClickListene) {
        // The no-argument Handler binds to the Looper of the thread that builds the adapter, so
        // construction must happen on a thread with a Looper. Messages are then handled on that
        // thread.
        mHandler = new MHandler();
        this.context = context;
        this.datas = datas;
        mListener = onPlayORStopClickListene;
    }

    public void setAddMusicListener(AddMusicListener onPlayORStopClickListener) {
        mListener = onPlayORStopClickListener;
    }

    public interface LikeMusicInterface {
        void onLikeMusicClick(int position);
    }

    public void setLikeMusicInterface(LikeMusicInterface likeMusicInterface) {
        this.likeMusicInterface = likeMusicInterface;
    }

    public interface AddMusicListener {
        void clickListener(int position);
    }

    /**
     * Replaces the whole list and redraws; a null list is allowed and gives zero rows.
     */
    public void setDatas(List<StringsEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public StringsEntity getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is a recycled row, and the holder kept in its tag avoids repeated
        // findViewById calls. Because rows are reused, every view below is rebound on each call so
        // no old values remain.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_select_more_song_content_adapter, parent,false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        }else{
            myViewHolder = (MyViewHolder)convertView.getTag();
        }

        // Str1 is the cover URL, and Str2 to Str4 are the song name, singer and count text.
        Glide.with(context).load(datas.get(position).getStr1()).into(myViewHolder.song_img);
        myViewHolder.song_name.setText(datas.get(position).getStr2());
        myViewHolder.singer_name.setText(datas.get(position).getStr3());
        myViewHolder.song_times.setText(datas.get(position).getStr4());
        myViewHolder.select_state.setText(datas.get(position).getStr5());
        // Only the exact text "已添加" shows the added icon; null or any other text shows the grey
        // icon. The text set just above is then cleared, so only the background shows the state.
        if(datas.get(position).getStr5()!=null && datas.get(position).getStr5().equals("已添加")){
            myViewHolder.select_state.setText("");
            myViewHolder.select_state.setBackground(context.getResources().getDrawable(R.drawable.im_add_icon_ok));
        }else{
            myViewHolder.select_state.setText("");
            myViewHolder.select_state.setBackground(context.getResources().getDrawable(R.drawable.im_add_icon_huise));
        }



        myViewHolder.temp_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickListener(position);
            }
        });

        // Str6 equal to "已收藏" shows a filled heart. The heart is not flipped on tap; it changes
        // only after the listener updates Str6 and the list is redrawn.
        if(datas.get(position).getStr6()!=null && datas.get(position).getStr6().equals("已收藏")){
            myViewHolder.like_music.setImageResource(R.drawable.im_like_true);
        }else{
            myViewHolder.like_music.setImageResource(R.drawable.im_like_false_huise);
        }

        myViewHolder.like_music_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeMusicInterface.onLikeMusicClick(position);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 with an Integer obj removes that index, so obj 2 drops the third row. With
            // a null obj it only refreshes, and an out-of-range index throws from List.remove.
            if (msg.what == 0) {
                if (msg.obj != null) {
                    int positionS = (Integer) msg.obj;
                    datas.remove(positionS);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the looked-up row views; the RecyclerView.ViewHolder base only stores the row view
     * here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ListView listView;
        public ImageView song_img;
        public TextView song_name;
        public TextView singer_name;
        public TextView song_times;
        public TextView select_state;
        public RelativeLayout temp_state;
        public RelativeLayout like_music_re;
        public ImageView like_music;


        MyViewHolder(View view) {
            super(view);
            song_img = (ImageView) view.findViewById(R.id.song_img);
            song_name = (TextView) view.findViewById(R.id.song_name);
            singer_name = (TextView) view.findViewById(R.id.singer_name);
            song_times = (TextView) view.findViewById(R.id.song_times);
            select_state = (TextView) view.findViewById(R.id.select_state);
            like_music = (ImageView) view.findViewById(R.id.like_music);
            like_music_re = (RelativeLayout) view.findViewById(R.id.like_music_re);
            temp_state = (RelativeLayout) view.findViewById(R.id.temp_state);
        }
    }

}
