/*
 * Displays ranking rows from a shared list of StringsEntity items. Each row shows Str1 as the rank
 * number, Str3 as the name and Str4 as the count, and Glide loads Str2 into the round avatar. The
 * list is kept by reference, so the owner adds or clears items and then calls notifyDataSetChanged
 * to refresh the rows.
 */
package com.yf.nn.ranklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.util.RoundImageView;

import java.util.List;

public class HotRankListAdapter extends RecyclerView.Adapter<HotRankListAdapter.Holder>{


    private Context mContext;
    private List<StringsEntity> list = null;

    public HotRankListAdapter(Context context, List<StringsEntity> stringsEntityList) {


        mContext = context;
        // The list is not copied, so HotRanklistFragment's add and clear calls on
        // stringsEntityList change what this adapter shows.
        list = stringsEntityList;

    }

    @Override
    public HotRankListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while
        // parent still supplies layout params.
        return new HotRankListAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_ranklist_recyclerview_adpter,parent,false));

    }

    @Override
    public void onBindViewHolder(HotRankListAdapter.Holder holder, final int position) {

        holder.rank_index.setText(list.get(position).getStr1());
        holder.rank_username.setText(list.get(position).getStr3());
        holder.rank_count.setText(list.get(position).getStr4());

        // Str2 is passed to Glide as the image source, and Glide loads it asynchronously into the
        // avatar view.
        Glide.with(mContext).load(list.get(position).getStr2()).into(holder.rank_home_item_head);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView rank_index;
        TextView rank_username;
        TextView rank_count;
        RoundImageView rank_home_item_head;

        public Holder(View itemView) {
            super(itemView);
            rank_index = (TextView) itemView.findViewById(R.id.rank_index);
            rank_username = (TextView) itemView.findViewById(R.id.rank_username);
            rank_count = (TextView) itemView.findViewById(R.id.rank_count);
            rank_home_item_head = (RoundImageView) itemView.findViewById(R.id.rank_home_item_head);
        }
    }
}
