/*
 * Shows the user's owned gifts as rows with each gift's image, name, cost and owned count. Each
 * Sack wraps a Gift and a count. A tap on a row's room_list_adapter view is reported through
 * GiftShopClickInterface with the tapped position. Each bind records a position-to-holder entry in
 * viewHolderMap, which getViewHolderMap exposes, so callers can reach the visible row views.
 * ImageHandler redraws every row on a message with what 0, on the thread that created the adapter.
 */
package com.yf.nn.live.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.my.entity.Sack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMyGiftAdapter extends RecyclerView.Adapter<RoomMyGiftAdapter.MyHolder> {
    private List<Sack> datas;
    private int baseWidth = 0;
    private Context context;
    private RoomMyGiftAdapter.flashCallBack mCallBack;
    public GiftShopClickInterface giftShopClickInterface;
    private RoomMyGiftAdapter.ImageHandler imgHandler = new RoomMyGiftAdapter.ImageHandler();
    /**
     * 视图所加点赞数
     */
    private int likeCountTemp = 0;
    /**
     * 点赞数
     */
    private List<Integer> like_countadd = new ArrayList<>();

    /**
     * Maps an adapter position to the holder last bound there; onBindViewHolder removes a holder's
     * older entry before adding the new one, so a holder is never listed twice.
     */
    private Map viewHolderMap = new HashMap<>();
    public RoomMyGiftAdapter(Context context, List<Sack> datas) {
        this.context = context;
        this.datas = datas;
        // The context must be an Activity, because it is cast to read the default display's width
        // in pixels.
        this.baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    public void setGiftShopClickInterface(RoomMyGiftAdapter.GiftShopClickInterface giftShopClickInterface) {
        this.giftShopClickInterface = giftShopClickInterface;
    }

    public Map getViewHolderMap() {
        return viewHolderMap;
    }

    @Override
    public RoomMyGiftAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the my-gift row layout, which adds the gift_num view; the null root means the
        // layout's root size attributes are ignored and the layout manager supplies the row's
        // parameters.
        View view = View.inflate(context, R.layout.pop_my_gift_gfitlist_adapter, null);
        return new RoomMyGiftAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomMyGiftAdapter.MyHolder holder, final @SuppressLint("RecyclerView") int position) {
        // Order matters: putting first and then removing would delete the entry just added, and
        // skipping the removal would leave a holder moved from position 3 to 7 listed under both.
        viewHolderMap.values().remove(holder);
        viewHolderMap.put(position,holder);
        // Every Sack must hold a Gift, because the image, the name and the cost are all read
        // through getGift without a check.
        Glide.with(context).load(datas.get(position).getGift().getGimg()).into(holder.gift_img);
        holder.gift_name.setText(datas.get(position).getGift().getGname());
        holder.gift_coin.setText(String.valueOf(datas.get(position).getGift().getGcost()));
        // The count follows a fixed label, so a Sack holding 5 shows that label followed by 5.
        holder.gift_num.setText("数量： "+datas.get(position).getNum());
        holder.room_list_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound position; setGiftShopClickInterface must be called before any
                // tap, because the callback is used without a check.
                giftShopClickInterface.onGiftClick(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView gift_img;
        public TextView gift_name;
        public TextView gift_coin;
        public TextView buy_click;
        public TextView gift_num;
        public RelativeLayout room_list_adapter;
        public RelativeLayout gift_bg;
        public MyHolder(@NonNull View view) {
            super(view);
            gift_img = (ImageView) view.findViewById(R.id.gift_img);
            gift_name = (TextView) view.findViewById(R.id.gift_name);
            gift_coin = (TextView) view.findViewById(R.id.gift_coin);
            room_list_adapter = view.findViewById(R.id.room_list_adapter);
            gift_bg = view.findViewById(R.id.gift_bg);
            gift_num = view.findViewById(R.id.gift_num);
        }
    }

    /**
     * Bound to the Looper of the thread that creates the adapter; what 0 rebinds all rows through
     * notifyDataSetChanged.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                case 1:
                    RoomMyGiftAdapter.MyHolder viewHolder = (RoomMyGiftAdapter.MyHolder) msg.obj;
                    break;

            }
        }
    }


    protected class LikeResult {
        String result;
        public String getResult() {
            return result;
        }
        public void setResult(String result) {
            this.result = result;
        }
    }

    public interface flashCallBack {
        public void onItemClick(int position);
    }
    public interface GiftShopClickInterface {
        void onGiftClick(int position);
    }
}
