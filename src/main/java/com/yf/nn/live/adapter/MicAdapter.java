/*
 * Binds Customentity users to mic seat cells. Each cell shows a name, a head frame, an avatar and
 * a mute icon, and a tap sends the seat position as a string to the MicOprInterface. A seat with
 * no avatar and no user name shows the add_mic_pic picture. A named user without an avatar gets a
 * default picture by sex.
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
import com.yf.nn.entity.Customentity;
import com.yf.nn.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MicAdapter extends RecyclerView.Adapter<MicAdapter.Holder> {
    private Context context;
    private List<Customentity> data = new ArrayList<Customentity>();
    public MicOprInterface micOprInterface;


    public MicAdapter(Context context, List<Customentity> data) {
        this.context = context;
        this.data = data;
    }

    public void setMicOprInterface(MicOprInterface micOprInterface) {
        this.micOprInterface = micOprInterface;
    }

    @Override
    public MicAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new Holder(layoutInflater.inflate(R.layout.room_detail_micarea_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int i) {
        // The position is turned into a final string because the callback takes a String.
        final String temp = "" + i;
        holder.textView.setText(data.get(i).getUname());
        // The frame URL is trimmed before it is compared with "null", so " null " counts as
        // missing. Missing frames get an empty load that replaces a recycled frame.
        if (!StringUtils.isEmpty(data.get(i).getHeadFrameUrl()) && !data.get(i).getHeadFrameUrl().trim().equals("null")) {
            Glide.with(context).load(data.get(i).getHeadFrameUrl()).into(holder.head_area);
        } else {
            Glide.with(context).load("").into(holder.head_area);
        }
        // A user without an avatar but with a sex of "男" gets im_default_nan_headimg. A user with
        // a null or other sex gets im_default_nv_headimg. An entry with neither a name nor an
        // avatar falls to the add picture.
        if (!StringUtils.isEmpty(data.get(i).getHeadImgUrl()) && !data.get(i).getHeadImgUrl().trim().equals("null")) {
            Glide.with(context).load(data.get(i).getHeadImgUrl()).into(holder.owner_item_head_img);
        } else if (!StringUtils.isEmpty(data.get(i).getUname())) {
                if (data.get(i).getSex() == null){
                    Glide.with(context).load(R.drawable.im_default_nv_headimg).into(holder.owner_item_head_img);
                }else if (data.get(i).getSex().equals("男")){
                    Glide.with(context).load(R.drawable.im_default_nan_headimg).into(holder.owner_item_head_img);
                }else {
                    Glide.with(context).load(R.drawable.im_default_nv_headimg).into(holder.owner_item_head_img);
                }
        } else {
            // empty seat
            Glide.with(context).load(R.drawable.add_mic_pic).into(holder.owner_item_head_img);
        }
        // The listener is set on every bind so a recycled cell reports its current position.
        holder.mic_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                micOprInterface.onMicClick(temp);
            }
        });
        // The mute icon is set on every bind, mic_icon_close when muted and mic_icon_open
        // otherwise, so recycled cells never show a stale state.
        if (data.get(i).getIsmuted()) {
            holder.mic_icon_status.setBackground(context.getResources().getDrawable(R.drawable.mic_icon_close));
        } else {
            holder.mic_icon_status.setBackground(context.getResources().getDrawable(R.drawable.mic_icon_open));
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Receives the tapped seat's position as a decimal string.
     */
    public interface MicOprInterface {
        void onMicClick(String position);
    }

    /**
     * The views are looked up once per inflated cell; owner_name is looked up but never written by
     * this adapter's bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView owner_name;
        private LinearLayout mic_index;
        private ImageView owner_item_head_img;
        private TextView mic_icon_status;
        private ImageView head_area;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.mic_name);
            owner_name = (TextView) itemView.findViewById(R.id.owner_name);
            mic_index = (LinearLayout) itemView.findViewById(R.id.mic_index);
            owner_item_head_img = (ImageView) itemView.findViewById(R.id.owner_item_head_img);
            mic_icon_status = (TextView) itemView.findViewById(R.id.mic_icon_status);
            head_area = (ImageView) itemView.findViewById(R.id.head_area);
        }
    }
}
