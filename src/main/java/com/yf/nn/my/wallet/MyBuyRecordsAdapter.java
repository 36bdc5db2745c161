/*
 * A RecyclerView adapter for the purchase-record list. It shows each Consume entry's name, time
 * and amount. Spending entries are marked with a minus sign and red text, and other entries use
 * blue text. The list is shared with the activity, which appends to it and calls
 * notifyDataSetChanged.
 */
package com.yf.nn.my.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.my.entity.Consume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBuyRecordsAdapter extends RecyclerView.Adapter<MyBuyRecordsAdapter.MyHolder> {
    private List<Consume> datas;
    private Context context;
    /**
     * Screen width read from the window's default display in the constructor. The cast requires
     * the context to be an Activity.
     */
    private int baseWidth = 0;
    private int likeCountTemp = 0;
    private List<Integer> like_countadd = new ArrayList<Integer>();
    /**
     * A raw map from position to the holder last bound there. A rebind only overwrites that key.
     */
    private Map viewHolderMap = new HashMap();
    public MyBuyRecordsAdapter(Context context, List<Consume> datas) {
        this.context = context;
        this.datas = datas;
        baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.im_my_buyrecords_adapter, null);
        MyHolder viewHolder = new MyHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        viewHolderMap.put(position, viewHolder);
        viewHolder.reward_type.setText(datas.get(position).getConsumeName());
        viewHolder.reward_time.setText(datas.get(position).getTimeStr());
        // A ctype of 2 marks spending, so a crecord of 50 is shown as "-50" in red. Any other
        // ctype shows the bare value in the fixed blue color.
        if (datas.get(position).getCtype() == 2) {
            viewHolder.reward_value.setText("-" + datas.get(position).getCrecord());
            viewHolder.reward_value.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            viewHolder.reward_value.setTextColor(Color.parseColor("#ff4275ff"));
            viewHolder.reward_value.setText(String.valueOf(datas.get(position).getCrecord()));
        }



    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return datas == null ? 0 : datas.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView reward_type;
        public TextView reward_time;
        public TextView reward_value;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            reward_type = itemView.findViewById(R.id.reward_type);
            reward_time = itemView.findViewById(R.id.reward_time);
            reward_value = itemView.findViewById(R.id.reward_value);
        }
    }
}
