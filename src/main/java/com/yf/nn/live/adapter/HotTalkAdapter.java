/*
 * Lists talk rooms stored as StringsEntity: str1 is shown as the user name, str2 and str3 are
 * image sources that Glide loads into two image views, and str4 is the room name. A tap on a row's
 * container passes its position to the listener registered through setHottalkOprInterface, which
 * must be set before any tap.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.entity.StringsEntity;

import java.util.ArrayList;
import java.util.List;

public class HotTalkAdapter extends RecyclerView.Adapter<HotTalkAdapter.Holder> {

    private Context context;
    private List<StringsEntity> data = new ArrayList<>();
    public HottalkOprInterface hottalkOprInterface;

    /**
     * The list is kept by reference in place of the empty default, and a null list shows zero
     * rows.
     */
    public HotTalkAdapter(Context context, List list) {
        this.context = context;
        this.data = list;
    }

    public void setHottalkOprInterface(HottalkOprInterface hottalkOprInterface) {
        this.hottalkOprInterface = hottalkOprInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_hottalk_recycle_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int temp) {

        holder.room_user_name.setText(data.get(temp).getStr1());
        // Glide loads asynchronously; on a recycled row, each into call replaces the load still
        // pending for that view, so old images do not land on the wrong row.
        Glide.with(context).load(data.get(temp).getStr2()).into(holder.owner_item_head_img);
        Glide.with(context).load(data.get(temp).getStr3()).into(holder.owner_head_img);
        holder.room_name.setText(data.get(temp).getStr4());

        // The position is captured at bind time, so the callback receives the index the row had
        // when it was last bound.
        holder.mic_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hottalkOprInterface.onHottalkOprClick(temp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private LinearLayout mic_index;
        private ImageView owner_item_head_img;
        private TextView room_user_name;
        private ImageView owner_head_img;
        private TextView room_name;

        public Holder(View itemView) {
            super(itemView);
            mic_index = itemView.findViewById(R.id.mic_index);
            owner_item_head_img = itemView.findViewById(R.id.owner_item_head_img);
            room_user_name = itemView.findViewById(R.id.room_user_name);
            room_name = itemView.findViewById(R.id.room_name);
            owner_head_img = itemView.findViewById(R.id.owner_head_img);
        }
    }

    /**
     * Implemented by the host to open or act on the tapped room, given its row position.
     */
    public interface HottalkOprInterface{
        public void onHottalkOprClick(int position);
    }

}
