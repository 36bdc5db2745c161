/*
 * RecyclerView adapter for a row of sign-in day tiles, each built from one StringsEntity whose
 * string fields drive it. str1 picks the style, str2 is the shown text and str3 is the day number,
 * while str4, str5 and str6 feed the click callback. A tap on a tile whose str1 is not "0" is
 * turned into booleans and passed to the MyNavigationInterface set through
 * setMyNavigationInterface.
 */
package com.yf.nn.my.entity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.entity.StringsEntity;

import java.util.ArrayList;
import java.util.List;

public class QiandaoAdapter extends RecyclerView.Adapter<QiandaoAdapter.Holder> {
    private Context context;
    private List<StringsEntity> data = new ArrayList<>();

    /**
     * The parameter is a raw List, so elements that aren't StringsEntity fail only later, with
     * ClassCastException, when a row is bound.
     */
    public QiandaoAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_task_recycle_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        String temp = "" + position;
        // str1 must be non-null. "0" shows the blue tile without text, and anything else shows
        // str2 beside the coin image; both branches label the tile "第" + str3 + "天".
        if (data.get(position).getStr1().equals("0")) {
            //不显示星币
            holder.item_img.setImageResource(R.drawable.my_task_qiandao_true);
            holder.my_task_qiandao_relative.setBackground(context.getResources().getDrawable(R.drawable.mytask_list_4radius_blue));
            holder.item_text.setVisibility(View.GONE);
            holder.qiandao_time.setText("第" + data.get(position).getStr3() + "天");
        } else {
            holder.item_text.setVisibility(View.VISIBLE);
            holder.item_text.setText(data.get(position).getStr2());
            holder.item_img.setImageResource(R.drawable.im_my_gold_coin);
            holder.my_task_qiandao_relative.setBackground(context.getResources().getDrawable(R.drawable.mytask_list_4radius));
            holder.qiandao_time.setText("第" + data.get(position).getStr3() + "天");
        }
        holder.my_task_qiandao_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tiles whose str1 is "0" ignore taps.
                if (!data.get(position).getStr1().equals("0")) {
                    Boolean clickCheck = false;
                    // onecheck is true only when str4 is exactly "true".
                    Boolean onecheck = data.get(position).getStr4().equals("true") ? true : false;
                    // Both str3 and str6 must be integer text, or NumberFormatException is thrown
                    // inside the click.
                    int currentDay = Integer.valueOf(data.get(position).getStr3());
                    int currentPerDay = Integer.valueOf(data.get(position).getStr6());
                    Boolean check = false;
                    // True only while the day is below str6: str3 "3" and str6 "5" give true,
                    // while "5" and "5" give false.
                    check = currentDay < currentPerDay ? true : false;
                    //call the navigation interface method
                    myNavigationInterface.onMyNavigationClick(temp, onecheck, check, data.get(position).getStr5());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView item_text,qiandao_time;
        private ImageView item_img;
        private RelativeLayout my_task_qiandao_relative;

        public Holder(View itemView) {
            super(itemView);
            item_text = itemView.findViewById(R.id.item_text);
            qiandao_time = itemView.findViewById(R.id.qiandao_time);
            item_img = itemView.findViewById(R.id.item_img);
            my_task_qiandao_relative = itemView.findViewById(R.id.my_task_qiandao_relative);
        }
    }

    //navigation click interface
    public interface MyNavigationInterface {
        void onMyNavigationClick(String qiandaoday, Boolean onecheck, Boolean check, String everytime);
    }

    public MyNavigationInterface myNavigationInterface;

    public void setMyNavigationInterface(MyNavigationInterface myNavigationInterface) {
        this.myNavigationInterface = myNavigationInterface;
    }


}
