/*
 * Binds a list of StringsEntity items to RecyclerView rows, each showing str2 as text and an image
 * that Glide loads from str1 read as an integer resource. A tap on a row's my_index layout reports
 * the row position, as a string, through MyNavigationInterface, which must be set before any
 * click.
 */
package com.yf.nn.my;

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
import com.yf.nn.entity.StringsEntity;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.Holder> {


    private List<StringsEntity> data = new ArrayList<>();
    private Context context;
    public MyNavigationInterface myNavigationInterface;

    /**
     * The given raw list replaces the default empty one; a null list gives zero items.
     */
    public NavigationAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public void setMyNavigationInterface(MyNavigationInterface myNavigationInterface) {
        this.myNavigationInterface = myNavigationInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.navigation_recycle_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position is captured as text when the row is bound. str1 must hold a decimal number,
        // or Integer.valueOf throws NumberFormatException.
        final String temp = position + "";
        holder.item_text.setText(data.get(position).getStr2());
        Glide.with(context).load(Integer.valueOf(data.get(position).getStr1())).into(holder.item_img);
        holder.my_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so a click with no listener set throws.
                myNavigationInterface.onMyNavigationClick(temp);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }


    /**
     * Looks up the three row views once per inflated row so binding reuses them.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView item_img;
        private TextView item_text;
        private LinearLayout my_index;
        public Holder(View itemView) {
            super(itemView);
            item_text = (TextView) itemView.findViewById(R.id.item_text);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            my_index = (LinearLayout) itemView.findViewById(R.id.my_index);
        }
    }

    /**
     * 导航项点击回调，参数为点击的位置
     */
    public interface MyNavigationInterface{
        void onMyNavigationClick(String index);
    }
}
