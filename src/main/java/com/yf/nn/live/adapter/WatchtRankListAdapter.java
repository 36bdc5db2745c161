/*
 * Shows a ranking list in a RecyclerView: each StringsEntity supplies the rank text from str1, an
 * avatar image from str2 loaded by Glide, the user name from str3 and a count from str4.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class WatchtRankListAdapter extends RecyclerView.Adapter<WatchtRankListAdapter.Holder> {

    private Context mContext;
    private List<StringsEntity> list = null;

    public  WatchtRankListAdapter(Context mContext, List<StringsEntity> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hot_watchranklist_recyclerview_adpter, parent,  false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // All four values are taken from the entity as strings, so the caller must supply the rank
        // and count already formatted.
        holder.rank_index.setText(list.get(position).getStr1());
        holder.rank_username.setText(list.get(position).getStr3());
        holder.rank_count.setText(list.get(position).getStr4());
        Glide.with(mContext).load(list.get(position).getStr2()).into(holder.rank_home_item_head);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        if (null == list) {
            return 0;
        }else {
            return list.size();
        }
    }

    /**
     * Holds the four views of one row so binding avoids repeated lookups.
     */
    class Holder extends RecyclerView.ViewHolder{
        TextView rank_index;
        TextView rank_username;
        TextView rank_count;
        RoundImageView rank_home_item_head;

        public Holder(@NonNull View itemView) {
            super(itemView);
            rank_index = itemView.findViewById(R.id.rank_index);
            rank_username = itemView.findViewById(R.id.rank_username);
            rank_home_item_head = itemView.findViewById(R.id.rank_home_item_head);
            rank_count = itemView.findViewById(R.id.rank_count);
        }
    }
}
