/*
 * Binds a list of Sack entries to grid cells that show each gift's image, loaded with Glide, and
 * the owned count. A tap anywhere on a cell is forwarded by its position to the registered
 * MyBagClickInterface, which MyBagContentFragment implements. The adapter keeps the caller's list
 * reference, so the caller changes that list and then calls notifyDataSetChanged.
 */
package com.yf.nn.my.bag;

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
import java.util.List;

public class MyBagAdapter extends RecyclerView.Adapter<MyBagAdapter.MyHolder>  {
    private Context context;
    private List<Sack> datas;
    private int baseWidth = 0;
    private ImageHandler imgHandler = new ImageHandler();
    private int likeCountTemp = 0;
    private List<Integer> like_countadd = new ArrayList<Integer>();
    public MyBagAdapter(Context context, List<Sack> datas) {
        this.context = context;
        this.datas = datas;
        //获取屏幕宽度
        baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }
    private flashCallBack mCallBack;

    /**
     * The cell click listener calls this directly, so it has to be set before the first tap; the
     * fragment sets it right after creating the adapter.
     */
    public MyBagClickInterface myBagClickInterface;
    /**
     * 定义callback映射
     */
    public interface flashCallBack {
        public void onItemClick(int _potision);
    }

    /**
     * 回调接口，用于adapter内部控件的回调
     */
    public interface MyBagClickInterface {
        public void onChooseSceneClick(int potision);
    }
    public void setMyBagClickInterface(MyBagClickInterface myBagClickInterface) {
        this.myBagClickInterface = myBagClickInterface;
    }
    @Override
    public MyBagAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.sack_list_adapter, null);
        MyHolder mHolder = new MyHolder(v);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(MyBagAdapter.MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(context).load(datas.get(position).getGift().getGimg()).into(holder.gift_img);
        // Appending an empty string turns the count into text; passing the int itself would make
        // setText treat it as a resource id.
        holder.gift_num.setText(datas.get(position).getNum() + "");
        /* 全屏布局 RelativeLayout*/
        holder.fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBagClickInterface.onChooseSceneClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Created in a field initializer, so it runs on the looper of the thread that built the
     * adapter; message 0 redraws the whole list.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                case 1:
                    MyHolder holder = (MyHolder) msg.obj;
                    break;
            }
        }
    }

    /**
     * Caches the cell's view lookups; fullscreen is the cell's root area that receives the tap.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView gift_img;//礼物图片
        private TextView gift_num;//拥有数量
        private TextView gift_coin;//价钱
        private RelativeLayout fullscreen;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            gift_img = (ImageView) itemView.findViewById(R.id.gift_img);
            gift_num = (TextView) itemView.findViewById(R.id.gift_num);
            fullscreen = itemView.findViewById(R.id.fullscreen);
        }
    }

    /**
     * Plain holder for a single result string.
     */
    protected class LikeResult {
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

}
