/*
 * Shows room background images in a RecyclerView and reports the tapped position to a
 * SettingRoomBgInterface callback. It also keeps a map from adapter position to the holder
 * currently bound there, which callers read through getViewHolderMap to reach a row's views
 * directly.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.yf.nn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetRoomBgAdapter extends RecyclerView.Adapter<SetRoomBgAdapter.Holder> {
    private Context context;
    private List<String> data=new ArrayList<String>();
    /**
     * Keys are Integer positions and values are holders; each holder appears under at most one
     * key.
     */
    private Map  viewHolderMap = new HashMap();
    public SetRoomBgAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public SettingRoomBgInterface settingRoomBgInterface;

    public void setRoomBgInterface(SettingRoomBgInterface settingRoomBgInterface) {
        this.settingRoomBgInterface = settingRoomBgInterface;
    }
    public  interface SettingRoomBgInterface{
        void onSetRoomBgClick(int index);
    }

    public Map getViewHolderMap() {
        return viewHolderMap;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_detail_setroom_bg_adapter, parent,  false));
        return holder;
    }

    @Override
    public void onBindViewHolder(SetRoomBgAdapter.Holder holder, final int position) {
        //根据位置获取要绑定的视图
        viewHolderMap.values().remove(holder);
        viewHolderMap.put(position, holder);
        Glide.with(context).load(data.get(position)).into(holder.bg_listingr);
        holder.bg_listingr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // settingRoomBgInterface must be set through setRoomBgInterface before any tap,
                // because it is called without a null check.
                settingRoomBgInterface.onSetRoomBgClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {

        if (null == data) {
            return 0;
        } else {
            return data.size();
        }
    }


    public class Holder extends RecyclerView.ViewHolder{
        public ImageView bg_listingr;
        public LinearLayout bg_index;
        public Holder(@NonNull View itemView) {
            super(itemView);
            bg_listingr = (ImageView)itemView.findViewById(R.id.bg_listingr);
            bg_index = (LinearLayout)itemView.findViewById(R.id.bg_index);
        }
    }
}
