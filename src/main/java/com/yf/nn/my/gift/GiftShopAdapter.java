/*
 * Shows a list of Gift items as rows, with the image loaded through Glide, the name, and the cost
 * as text. Tapping the image opens GiftShowActivity. Tapping the buy view hands the row position
 * to the GiftShopClickInterface set through its setter, so the owner must register that listener
 * before rows can be bought. A Handler inside the adapter redraws the whole list when it receives
 * message 0.
 */
package com.yf.nn.my.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.my.entity.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftShopAdapter extends RecyclerView.Adapter<GiftShopAdapter.MyHolder> {
    private Context context;
    private List<Gift> datas;
    private int baseWidth = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * construct the adapter on the main thread.
     */
    private ImageHandler imgHandler = new ImageHandler();
    private int likeCountTemp = 0;
    private List<Integer> like_countadd = new ArrayList<>();
    public GiftShopClickInterface giftShopClickInterface;
    public void setGiftShopClickInterface(GiftShopClickInterface giftShopClickInterface) {
        this.giftShopClickInterface = giftShopClickInterface;
    }


    public GiftShopAdapter(Context context, List<Gift> datas) {
        super();
        this.context = context;
        this.datas = datas;
        // The context is cast to Activity to read the screen width, so passing any other kind of
        // Context throws ClassCastException.
        this.baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    private flashCallBack mCallBack;

    public interface flashCallBack {
        void onItemClick(int position);
    }
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.gift_shop_content_adapter, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, @SuppressLint("RecyclerView") final int position) {

        Glide.with(context).load(datas.get(position).getGimg()).into(holder.gift_img);
        holder.gift_name.setText(datas.get(position).getGname());
        // The cost goes through String.valueOf, so a cost of 520, for example, appears as "520".
        holder.gift_coin.setText(String.valueOf(datas.get(position).getGcost()));
        holder.gift_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,GiftShowActivity.class));
            }
        });
        //购买
        holder.buy_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound; if no listener was set
                // through setGiftShopClickInterface, this tap throws NullPointerException.
                giftShopClickInterface.onGiftClick(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView gift_img;
        private TextView gift_name, gift_coin, buy_click;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            gift_img = itemView.findViewById(R.id.gift_img);
            gift_name = itemView.findViewById(R.id.gift_name);
            gift_coin = itemView.findViewById(R.id.gift_coin);
            buy_click = itemView.findViewById(R.id.buy_click);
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

    // 0：刷新列表
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Message 0 rebinds every visible row through notifyDataSetChanged; posting this
                // message lets code on another thread refresh the list on the handler's thread.
                case 0:
                    notifyDataSetChanged();
                    break;
                case 1:
                    MyHolder holder = (MyHolder) msg.obj;

                    break;
            }

        }
    }
    public interface GiftShopClickInterface {
        public void onGiftClick(int pos);
    }

}
