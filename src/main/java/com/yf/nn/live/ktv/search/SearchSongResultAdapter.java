/*
 * Binds a list of MusicServer search results to RecyclerView rows, each showing song name, singer,
 * a sung-count line and a cover image loaded with Glide. A row's button reads 已点歌 when
 * isInPlayList equals 1 and 点歌 otherwise. Tapping the button reports the row position to the
 * listener stored by setHottalkOprInterface, which must be set before any tap because the click
 * calls it without a null check.
 */
package com.yf.nn.live.ktv.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.live.bean.MusicServer;

import java.util.ArrayList;
import java.util.List;

public class SearchSongResultAdapter extends RecyclerView.Adapter<SearchSongResultAdapter.Holder> {

    private List<MusicServer> data = new ArrayList<>();
    private Context context;
    public SearchResultOprInterface searchResultOprInterface;


    /**
     * Keeps the caller's list reference rather than the empty default, so changes the caller makes
     * appear after a notify call.
     */
    public SearchSongResultAdapter(Context context, List<MusicServer> data) {
        this.context = context;
        this.data = data;
    }

    public void setHottalkOprInterface(SearchResultOprInterface searchResultOprInterface) {
        this.searchResultOprInterface = searchResultOprInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_song_result_adapter, parent, false));

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.song_name.setText(data.get(position).getMname());
       holder.singer_name.setText(data.get(position).getMauthor());
        // Appends a sung-times suffix to the count, so 5 shows as "5次演唱".
        holder.choose_times.setText(data.get(position).getMusecount()+"" + "次演唱");
        Glide.with(context).load(data.get(position).getMimgurl()).into(holder.item_head_img);
        // The null check comes first because comparing a null Integer with 1 would throw while
        // unboxing; null or any value other than 1 shows 点歌.
        if (data.get(position).getIsInPlayList()!=null && data.get(position).getIsInPlayList()==1){
            holder.diange.setText("已点歌");
        }else {
            holder.diange.setText("点歌");
        }
        // The listener gets the position captured when this row was bound.
        holder.diange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchResultOprInterface.onSearchResultOprClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        private TextView song_name;
        private TextView singer_name;
        private TextView choose_times;
        private TextView diange;
        private ImageView item_head_img;

        public Holder(View itemView) {
            super(itemView);
            song_name = (TextView) itemView.findViewById(R.id.song_name);
            singer_name= (TextView) itemView.findViewById(R.id.singer_name);
            choose_times= (TextView) itemView.findViewById(R.id.choose_times);
            diange= (TextView) itemView.findViewById(R.id.diange);
            item_head_img= (ImageView) itemView.findViewById(R.id.item_head_img);
        }
    }

    /**
     * Callback the host implements to act on a button tap, receiving the adapter position of the
     * tapped row.
     */
    public interface SearchResultOprInterface{
        void onSearchResultOprClick(int position);
    }
}
