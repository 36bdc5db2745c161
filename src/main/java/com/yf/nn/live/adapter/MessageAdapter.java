/*
 * Feeds a ListView of room chat messages, all built from one layout that holds gift, regular
 * message and custom sections. A message whose user name is exactly "送礼物yf" shows as a gift row
 * with formatted content and an image. Other messages show an optional avatar and either an
 * announcement line or "name: message". The view holder is stored in each row's tag, so a recycled
 * row is rebound and not inflated again.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageDetail> data = new ArrayList<MessageDetail>();
    /**
     * Holder for the row being built; getView sets it on every call before using it, so it carries
     * no state between rows.
     */
    MyViewHolder myViewHolder=null;


    public MessageAdapter(Context context,List<MessageDetail> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Reports five view types to the ListView, although every row here is inflated from the same
     * layout.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public MessageDetail getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the ListView offers no recycled view; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.room_message_adapter,parent,false);
            myViewHolder=new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        }else {
            myViewHolder= (MyViewHolder) convertView.getTag();
        }

        // getUname is dereferenced here, so every message needs a non-null name; only an exact
        // match selects the gift layout.
        if (data.get(position).getUname().equals("送礼物yf")){
            myViewHolder.custom_lay.setVisibility(View.GONE);
            myViewHolder.message_lay.setVisibility(View.GONE);
            myViewHolder.gift_lay.setVisibility(View.VISIBLE);

            // The gift text comes ready-formatted as a spannable, so its styling is kept as is.
            myViewHolder.conent1.setText(data.get(position).getSpannableStringBuilder());
            Glide.with(context).load(data.get(position).getHeadImgUrl()).into(myViewHolder.gift_img);
        }else {

            // The gift section is hidden so a recycled gift row turns back into a plain message.
            myViewHolder.gift_lay.setVisibility(View.GONE);
            myViewHolder.message_lay.setVisibility(View.VISIBLE);

            // An empty head image URL hides the avatar so the row has no blank image slot.
            if (StringUtils.isEmpty(data.get(position).getHeadImgUrl())) {
                myViewHolder.owner_item_head_img.setVisibility(View.GONE);
            } else {
                myViewHolder.owner_item_head_img.setVisibility(View.VISIBLE);
                Glide.with(context).load(data.get(position).getHeadImgUrl()).into(myViewHolder.owner_item_head_img);
            }

            // Any name that contains "公告" turns the row into an announcement. The name is hidden,
            // and the message is shown in yellow after the "公告:" prefix.
            if (data.get(position).getUname().contains("公告")) {
                myViewHolder.owner_name.setVisibility(View.GONE);
                myViewHolder.message_detail.setTextColor(Color.parseColor("#fff6ff00"));
                myViewHolder.message_detail.setText("公告:" + data.get(position).getMessage());
            } else {
                myViewHolder.owner_name.setVisibility(View.VISIBLE);
                // The color is reset to white because a recycled announcement row would otherwise
                // keep its yellow.
                myViewHolder.message_detail.setTextColor(Color.parseColor("#ffffff"));
                // The name is followed by ": ", so a user "Ann" shows as "Ann: ".
                myViewHolder.owner_name.setText(data.get(position).getUname() + ": ");
                myViewHolder.message_detail.setText(data.get(position).getMessage());
            }


        }


        return convertView;
    }


    /**
     * Converts dp to pixels using the screen density and truncates the result; for example, 10dp
     * at density 2.0 gives 20, and 1.5dp at density 1.5 gives 2.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Used here only as a container for the row's views under a ListView.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView owner_item_head_img;

        private TextView owner_name;
        private TextView message_detail;
        private LinearLayout message_lay;

        private LinearLayout custom_lay;

        //礼物消息
        private LinearLayout gift_lay;
        private ImageView gift_img;
        private TextView conent1;

        MyViewHolder(View view) {
            super(view);
            //常规消息----start
            owner_item_head_img = (ImageView) view.findViewById(R.id.owner_item_head_img);
            owner_name = (TextView) view.findViewById(R.id.owner_name);
            message_detail = (TextView) view.findViewById(R.id.message_detail);
            message_lay = (LinearLayout) view.findViewById(R.id.message_lay);
            //常规消息----end
            custom_lay = (LinearLayout) view.findViewById(R.id.custom_lay);
            //礼物消息------start
            gift_lay = (LinearLayout) view.findViewById(R.id.gift_lay);
            gift_img = (ImageView) view.findViewById(R.id.gift_img);
            conent1 = (TextView) view.findViewById(R.id.conent1);
            //礼物消息------end
        }
    }

}
