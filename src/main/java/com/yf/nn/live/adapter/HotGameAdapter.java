/*
 * Lists game entries held as StringsEntity: str3 holds a drawable resource id in text form, str1
 * is the title and str2 the button text. The first row gets a different button background from the
 * rest. A tap on a row's container reports the row position, as a string, to the listener
 * registered through setHotGameOprInterface.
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
import com.yf.nn.entity.StringsEntity;

import java.util.ArrayList;
import java.util.List;

public class HotGameAdapter extends RecyclerView.Adapter<HotGameAdapter.Holder>{

    private Context context;
    private List<StringsEntity> data=new ArrayList<>();
    public HotGameOprInterface hotGameOprInterface;

    public HotGameAdapter(Context context, List list) {
        this.context = context;
        this.data=list;
    }

    public void setHotGameOprInterface(HotGameOprInterface hotGameOprInterface){
        this.hotGameOprInterface=hotGameOprInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_gametypearea_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int temp) {
        // The position is turned into a string at bind time, so row 2 reports "2".
        final String index=""+temp;
        // Integer.valueOf parses str3 as a decimal number; a non-numeric or null value throws a
        // NumberFormatException during binding.
        holder.owner_item_head_img.setImageResource(Integer.valueOf(data.get(temp).getStr3()));
        holder.ktemp.setText(data.get(temp).getStr1());
        holder.joingame.setText(data.get(temp).getStr2());

        // Only position 0 gets the first background; every other row gets the second.
        if(temp==0){
            holder.joingame.setBackground(context.getResources().getDrawable(R.drawable.bg_7radius_zise));
        }else {
            holder.joingame.setBackground(context.getResources().getDrawable(R.drawable.bg_7radius_shuihongse));
        }

        // hotGameOprInterface must be set before a tap, or the click throws.
        holder.mic_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hotGameOprInterface.onHotGameOprClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0:data.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView ktemp;
        private TextView joingame;
        private LinearLayout mic_index;
        private ImageView owner_item_head_img;

        public Holder(View itemView) {
            super(itemView);
            ktemp=itemView.findViewById(R.id.ktemp);
            joingame=itemView.findViewById(R.id.joingame);
            mic_index=itemView.findViewById(R.id.mic_index);
            owner_item_head_img=itemView.findViewById(R.id.owner_item_head_img);
        }
    }

    public interface HotGameOprInterface{
        public void onHotGameOprClick(String index);
    }


}
