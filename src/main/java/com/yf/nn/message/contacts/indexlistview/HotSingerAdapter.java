/*
 * Binds User rows into a RecyclerView, with a name and a Glide-loaded picture per row. Taps are
 * forwarded to an optional HottalkOprInterface that can be set at any time after construction;
 * while none is set, taps do nothing. A null data list counts as zero rows.
 */
package com.yf.nn.message.contacts.indexlistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;

import java.util.List;

/**
 * The horizontal strip of hot singers: picture and name; a tap is reported with its position.
 */
public class HotSingerAdapter extends RecyclerView.Adapter<HotSingerAdapter.Holder> {
    private Context context;
    private List<User> data;
    /**
     * The listener is optional and may stay null for the adapter's whole life.
     */
    private HottalkOprInterface hottalkOprInterface;

    public interface HottalkOprInterface {
        void onItemClick(View view, int position);
    }

    public HotSingerAdapter(Context context, List<User> data) {
        this.context = context;
        this.data = data;
    }

    public void setHottalkOprInterface(HottalkOprInterface hottalkOprInterface) {
        this.hottalkOprInterface = hottalkOprInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_singer_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.singer_name.setText(data.get(position).getName());
        Glide.with(context).load(data.get(position).getImg()).into(holder.singer_img);
        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so a recycled row reports the position it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check happens at click time, so a listener set after binding still
                // receives taps.
                if (hottalkOprInterface != null) {
                    hottalkOprInterface.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows instead of an exception.
        return data == null ? 0 : data.size();
    }

    /**
     * Caches the two child views so findViewById runs once per created row, not on every bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView singer_img;
        TextView singer_name;

        Holder(View itemView) {
            super(itemView);
            singer_img = (ImageView) itemView.findViewById(R.id.singer_img);
            singer_name = (TextView) itemView.findViewById(R.id.singer_name);
        }
    }
}
