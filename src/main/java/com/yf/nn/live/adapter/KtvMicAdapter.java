/*
 * Binds Customentity users to mic seat cells. Row 0 also gets the "房主" label. Each cell loads a
 * head frame and an avatar. If a user has no avatar, the last row shows the add_mic_pic entry with
 * a background, and any other row shows a default picture picked by sex. A mute icon is also set.
 * Tapping a seat sends its position as a string to the MicOprInterface registered through
 * setMicOprInterface.
 */
package com.yf.nn.live.adapter;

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
import java.util.List;

public class KtvMicAdapter extends RecyclerView.Adapter<KtvMicAdapter.Holder> {
    private Context context;
    private List<Customentity> data = new ArrayList<Customentity>();
    public MicOprInterface micOprInterface;


    public KtvMicAdapter(Context context, List<Customentity> data) {
        this.context = context;
        this.data = data;
    }

    public void setMicOprInterface(MicOprInterface micOprInterface) {
        this.micOprInterface = micOprInterface;
    }

    @Override
    public KtvMicAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new Holder(layoutInflater.inflate(R.layout.ktv_room_detail_micarea_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        // The position is kept as a final string because onMicClick takes a String; for example,
        // row 3 reports "3".
        final String temp = "" + i;
        // The owner label is cleared on every other row because a recycled view could still carry
        // it from row 0.
        if (i==0) {
            holder.owner_name.setText("房主");
        } else {
            holder.owner_name.setText("");
        }
        holder.textView.setText(data.get(i).getUname());

        // A frame URL is used only when it is non-empty and not the literal text "null". Otherwise
        // an empty load is issued into head_area, so the view gets a new request and does not keep
        // a frame from a recycled row.
        if (!StringUtils.isEmpty(data.get(i).getHeadFrameUrl()) && !data.get(i).getHeadFrameUrl().equals("null")) {
            Glide.with(context).load(data.get(i).getHeadFrameUrl()).into(holder.head_area);
        } else {
            Glide.with(context).load("").into(holder.head_area);
        }
        // The background is reset on each bind because only the last-slot branch below sets it;
        // without this reset, a recycled row could keep it.
        holder.home_rankingr.setBackground(null);
        // The avatar is chosen in this order: a real URL, which is trimmed before the "null"
        // check, then the last-row add picture, then a default by sex. With three entries and no
        // avatars, row 2 gets add_mic_pic and rows 0 and 1 get defaults.
        if (!StringUtils.isEmpty(data.get(i).getHeadImgUrl()) && !data.get(i).getHeadImgUrl().trim().equals("null")) {
            Glide.with(context).load(data.get(i).getHeadImgUrl()).into(holder.owner_item_head_img);
        } else if (data.size() > 0 && data.size() - 1 == i) {
            // the last slot is the "add mic" entry
            Glide.with(context).load(R.drawable.add_mic_pic).into(holder.owner_item_head_img);
            holder.home_rankingr.setBackground(context.getResources().getDrawable(R.drawable.room_detai_head_bg));
        } else {
            // A null sex and any value other than "男" both load im_default_nv_headimg; only "男"
            // loads im_default_nan_headimg.
            if (data.get(i).getSex() == null) {
                Glide.with(context).load(R.drawable.im_default_nv_headimg).into(holder.owner_item_head_img);
            } else if (data.get(i).getSex().equals("男")) {
                Glide.with(context).load(R.drawable.im_default_nan_headimg).into(holder.owner_item_head_img);
            } else {
                Glide.with(context).load(R.drawable.im_default_nv_headimg).into(holder.owner_item_head_img);
            }

        }


        holder.mic_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micOprInterface.onMicClick(temp);
            }
        });
        // The icon is set on every bind so a recycled cell shows this seat's mute state,
        // mic_icon_close when muted and mic_icon_open otherwise.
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
     * The views are looked up once per inflated cell and reused on each bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView owner_name;
        private LinearLayout mic_index;
        private ImageView owner_item_head_img;
        private ImageView head_area;
        private TextView mic_icon_status;

        private RelativeLayout home_rankingr;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.mic_name);
            owner_name = (TextView) itemView.findViewById(R.id.owner_name);
            mic_index = (LinearLayout) itemView.findViewById(R.id.mic_index);
            owner_item_head_img = (ImageView) itemView.findViewById(R.id.owner_item_head_img);
            home_rankingr = (RelativeLayout) itemView.findViewById(R.id.home_rankingr);

            head_area = (ImageView) itemView.findViewById(R.id.head_area);
            mic_icon_status = (TextView) itemView.findViewById(R.id.mic_icon_status);
        }
    }
}
