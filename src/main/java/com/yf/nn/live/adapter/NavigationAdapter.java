/*
 * Builds a grid of navigation entries from Customentity items, each showing a name and an icon.
 * The icon's drawable resource id is stored as text in the head image field. Tapping an entry
 * passes its position as a string to the NavigationOprInterface registered through
 * setNavigationOprInterface.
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

import com.yf.nn.R;
import com.yf.nn.entity.Customentity;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.Holder> {
    private Context context;
    private List<Customentity> data = new ArrayList<Customentity>();
    public NavigationOprInterface navigationOprInterface;


    public NavigationAdapter(Context context, List<Customentity> data) {
        this.context = context;
        this.data = data;
    }

    public void setNavigationOprInterface(NavigationOprInterface navigationOprInterface) {
        this.navigationOprInterface = navigationOprInterface;
    }

    @Override
    public NavigationAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new Holder(layoutInflater.inflate(R.layout.first_navigationarea_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {

        // The position is kept as a final string for the callback; for example, entry 0 reports
        // "0".
        final String temp = "" + i;
        holder.textView.setText(data.get(i).getUname());
        // here the head image field carries a drawable resource id
        holder.owner_item_head_img.setImageResource(Integer.valueOf(data.get(i).getHeadImgUrl()));
        // The whole mic_index container takes the tap, and its listener is replaced on each bind
        // so a recycled cell reports its current position.
        holder.mic_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationOprInterface.onNavigationOprClick(temp);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Receives the tapped entry's position as a decimal string.
     */
    public interface NavigationOprInterface {
        void onNavigationOprClick(String position);
    }

    /**
     * Looks up the views once per inflated cell; owner_name is declared but not looked up.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView owner_name;

        private LinearLayout mic_index;
        private ImageView owner_item_head_img;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.mic_name);
            mic_index = (LinearLayout) itemView.findViewById(R.id.mic_index);
            owner_item_head_img = (ImageView) itemView.findViewById(R.id.owner_item_head_img);
        }
    }
}
