/*
 * Lists microphone requests as rows, one LiveMicrophoneRow per row, showing the applicant's sex
 * icon, avatar and shortened name from the row's applyData. A row whose mstatus is false gets an
 * agree button. Tapping it builds a ZegoUser from the applicant's id, turned into a string, and
 * name, then hands it with the position and row id to the listener set by setTackMicOprInterface.
 * Rows with mstatus true or null hide the button.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.live.bean.LiveMicrophoneRow;
import com.yf.nn.util.StringUtils;

import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;
import java.util.List;

public class tackMicAdapter extends RecyclerView.Adapter<tackMicAdapter.Holder> {
    /**
     * Replaced by the constructor's list; a null list gives zero rows.
     */
    private List<LiveMicrophoneRow> data=new ArrayList<>();
    private Context context;
    public TackMicOprInterface tackMicOprInterface;
    public tackMicAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }
    public void setTackMicOprInterface(TackMicOprInterface  tackMicOprInterface){
        this.tackMicOprInterface=tackMicOprInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i){
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R
                .layout.room_detail_tackmiclist_adapter,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        //性别
        if(data.get(position).getApplyData().getBsex().contains("男")){
            holder.sex_icon.setBackground(context.getResources().getDrawable(R.drawable.sex_men_icon));
        }else {
            holder.sex_icon.setBackground(context.getResources().getDrawable(R.drawable.sex_women_icon));
        }

         //头像
        if (!StringUtils.isEmpty(data.get(position).getApplyData().getBheaderimg())){
            Glide.with(context).load(data.get(position).getApplyData().getBheaderimg()).into(holder.tack_item_head_img);
        }else {
            Glide.with(context).load(R.drawable.user_head_demo).into(holder.tack_item_head_img);
        }

        //名称
        String name=data.get(position).getApplyData().getBname();
        // Names longer than four characters keep their first two plus "..": "Alexander" (9)
        // becomes "Al..", while "Anna" (4) stays whole, so at most four characters are shown.
        if(name.length()>4){
            name= name.substring(0, 2)+"..";
        }
        holder.tack_user_name.setText(name);

        //处理
        if(data.get(position).getMstatus()!=null&&(data.get(position).getMstatus()==false)){
            holder.tack_agree.setVisibility(View.VISIBLE);
            // The listener is set only here, where the button is visible, and it reads the row
            // when tapped using the bound position.
            holder.tack_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ZegoUser takes its id and name as strings, so the numeric applicant id
                    // is converted first.
                    ZegoUser user=new ZegoUser(String.valueOf(data.get(position).getApplyData().getBid()),data.get(position).getApplyData().getBname());
                    tackMicOprInterface.onTackMicClick(position,data.get(position).getId(),user);
                }
            });

        }else {
            // Hiding the button is enough for a recycled row, because a listener left on it from
            // before cannot be tapped.
            holder.tack_agree.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }



    /**
     * Finds the sex, name, agree and avatar views once per inflated row.
     */
    class Holder extends RecyclerView.ViewHolder{
        private TextView sex_icon,tack_user_name,tack_agree;
        private ImageView tack_item_head_img;
        public Holder(View itemView){
            super(itemView);
            this.sex_icon=(TextView)itemView.findViewById(R.id.sex_icon);
            this.tack_user_name=(TextView)itemView.findViewById(R.id.tack_user_name);
            this.tack_agree=(TextView)itemView.findViewById(R.id.tack_agree);
            this.tack_item_head_img=(ImageView)itemView.findViewById(R.id.tack_item_head_img);

        }
    }

    /**
     * Agree callback, carrying the position, the LiveMicrophoneRow id and the applicant as a
     * ZegoUser.
     */
    public interface  TackMicOprInterface{
        void onTackMicClick(int  pos, int id, ZegoUser user);
    }
}
