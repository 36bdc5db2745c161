/*
 * Binds a list of Customentity seats to rows that show a seat label and a head image, and reports
 * a tap on a row's mic_index view through MicOprInterface with the tapped position. Each bind also
 * records which Holder currently shows which position in micHolderMap. getMicHolderMap exposes
 * that map so callers can reach the visible row views by position. The data list is held by
 * reference, so callers change it and then notify the adapter.
 */
package com.yf.nn.live.gift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.entity.Customentity;
import com.yf.nn.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicUserAdapter extends RecyclerView.Adapter<MicUserAdapter.Holder> {

    private List<Customentity> data = new ArrayList<>();
    private Context context;

    /**
     * Maps each bound position to the holder last bound there. A rebind overwrites the entry, and
     * drops any older entry that still points to the same holder.
     */
    private Map micHolderMap = new HashMap<>();
    public MicOprInterface micOprInterface;
    /**
     * Keeps the caller's list itself rather than a copy; getItemCount tolerates a null list and
     * reports zero rows.
     */
    public MicUserAdapter(Context context,List data) {
        this.context = context;
        this.data = data;
    }
    public void setMicOprInterface(MicOprInterface micOprInterface) {
        this.micOprInterface = micOprInterface;
    }

    public Map getMicHolderMap() {
        return micHolderMap;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row layout's own size
        // parameters and leaves attaching the view to RecyclerView.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_buy_gift_micuser_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(final Holder holder,  int position) {
        // The removal must run before the put; in the other order it would find and delete the
        // entry just added.
        micHolderMap.values().remove(holder);
        micHolderMap.put(position,holder);
        // Position 0 is the owner's seat; any other position is shown as its number plus one, so
        // position 2 reads as 3 followed by the mic suffix.
        if(position==0){
            holder.owner_name.setText("房主");
        }else{
            holder.owner_name.setText((position+1) + "麦");
        }

        // A URL that StringUtils.isEmpty rejects falls back to the add-mic drawable, so unoccupied
        // seats still show an image.
        if(!StringUtils.isEmpty(data.get(position).getHeadImgUrl()))
            Glide.with(context).load(data.get(position).getHeadImgUrl()).into(holder.owner_item_head_img);
        else
            Glide.with(context).load(R.drawable.add_mic_pic).into(holder.owner_item_head_img);
        holder.mic_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this holder was bound with; setMicOprInterface must be
                // called before any tap, because the callback is used without a check.
                micOprInterface.onMicClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  data == null ? 0: data.size();
    }

    public interface MicOprInterface {
        void onMicClick(int position);
    }
     public class Holder extends RecyclerView.ViewHolder {
        public  TextView textView;
        public TextView owner_name;
        public LinearLayout mic_index;
        public ImageView owner_item_head_img;
        public RelativeLayout home_rankingr;
        public Holder(View view) {
            super(view);
            owner_name =  (TextView) view.findViewById(R.id.owner_name);
            mic_index = (LinearLayout) view.findViewById(R.id.mic_index);
            owner_item_head_img = (ImageView) view.findViewById(R.id.owner_item_head_img);
            home_rankingr =view.findViewById(R.id.home_rankingr);
        }

    }
}
