/*
 * Binds a list of MusicServer search results into RecyclerView rows that show the song name, the
 * singer, a sung-count label and a cover image loaded with Glide. Each row has two tap targets.
 * The add area reports the row position through SearchResultOprInterface, and the like area
 * reports it through LikeMusicInterface, so the owning screen does the real add or collect work.
 * Both callbacks must be set before rows are tapped, because the click handlers call them
 * directly. Row icons reflect the bound item's isInPlayList and isInCollect flags at bind time.
 */
package com.yf.nn.live.chatroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.live.bean.MusicServer;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchSongResultAdapter extends RecyclerView.Adapter<ChatSearchSongResultAdapter.Holder> {

    private Context context;
    /**
     * The constructor replaces this with its argument. getItemCount treats a null list as empty,
     * but binding a row expects a non-null list.
     */
    private List<MusicServer> data = new ArrayList<>();
    public SearchResultOprInterface searchResultOprInterface;
    public LikeMusicInterface likeMusicInterface;

    public ChatSearchSongResultAdapter(Context context, List<MusicServer> data) {
        this.context = context;
        this.data = data;
    }

    public interface SearchResultOprInterface {
        void onSearchResultOprClick(int position);
    }

    /**
     * Registers the callback for the add area (temp_state); despite its name, it sets
     * searchResultOprInterface.
     */
    public void setHottalkOprInterface(SearchResultOprInterface searchResultOprInterface) {
        this.searchResultOprInterface = searchResultOprInterface;
    }

    public interface LikeMusicInterface {
        void onLikeMusicClick(int position);
    }

    public void setLikeMusicInterface(LikeMusicInterface likeMusicInterface) {
        this.likeMusicInterface = likeMusicInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches rows itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_search_song_result_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.song_name.setText(data.get(position).getMname());
        holder.singer_name.setText(data.get(position).getMauthor());
        // Appends the sung-count suffix to the count, so a count of 12 shows "12次演唱".
        holder.choose_times.setText(data.get(position).getMusecount() + "次演唱");
        Glide.with(context).load(data.get(position).getMimgurl()).into(holder.item_head_img);

        // Only a flag equal to 1 counts as already in the play list; null or any other value shows
        // the grey add icon. The text is cleared in both branches, so only the background shows
        // the state.
        if(data.get(position).getIsInPlayList()!=null && data.get(position).getIsInPlayList()==1){
            holder.diange.setText("");
            holder.diange.setBackground(context.getResources().getDrawable(R.drawable.im_add_icon_ok));
        }else{
            holder.diange.setText("");
            holder.diange.setBackground(context.getResources().getDrawable(R.drawable.im_add_icon_huise));
        }


        holder.temp_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                searchResultOprInterface.onSearchResultOprClick(position);
            }
        });

        if(data.get(position).getIsInCollect()!=null && data.get(position).getIsInCollect() == 1){
            holder.like_music.setImageResource(R.drawable.im_like_true);
        }else{
            holder.like_music.setImageResource(R.drawable.im_like_false_huise);
        }

        holder.like_music_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the heart right away from the item's current collect flag without changing
                // the item, so the next rebind shows whatever the callback leaves in isInCollect.
                if(data.get(position).getIsInCollect()!=null && data.get(position).getIsInCollect() == 1){
                    holder.like_music.setImageResource(R.drawable.im_like_false_huise);
                }else{
                    holder.like_music.setImageResource(R.drawable.im_like_true);
                }
                likeMusicInterface.onLikeMusicClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView song_name;
        private TextView singer_name;
        private TextView choose_times;
        private TextView diange;
        private ImageView item_head_img;
        public RelativeLayout like_music_re;
        public RelativeLayout temp_state;
        private ImageView like_music;


        public Holder(View v) {
            super(v);
            song_name = (TextView) v.findViewById(R.id.song_name);
            singer_name = (TextView) v.findViewById(R.id.singer_name);
            choose_times = (TextView) v.findViewById(R.id.choose_times);
            diange = (TextView) v.findViewById(R.id.diange);
            item_head_img = (ImageView) v.findViewById(R.id.item_head_img);
            like_music_re = (RelativeLayout) v.findViewById(R.id.like_music_re);
            temp_state = (RelativeLayout) v.findViewById(R.id.temp_state);
            like_music = (ImageView) v.findViewById(R.id.like_music);

        }
    }

}
