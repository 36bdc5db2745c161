/*
 * A BaseAdapter that shows topic search results, one row per Topic with its name and join count.
 * The caller replaces the whole list through setDatas or refreshAdapter, and both notify the view.
 * Rows reuse convertView, and each inflated row keeps its views in a holder stored in its tag.
 */
package com.yf.nn.showUserInfo.testpic.topticfragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.showUserInfo.testpic.entity.Topic;
import com.yf.nn.util.myview.TextDrawable;

import java.util.List;

public class SearchTopicContentAdapter extends BaseAdapter {
    private Context context;
    private List<Topic> datas;

    /**
     * A shared field, reassigned on every getView call to the holder of the row being bound.
     */
    MyViewHolder myViewHolder = null;

    public SearchTopicContentAdapter(Context ctx, List<Topic> datas) {
        this.context = ctx;
        this.datas = datas;
    }

    public void setDatas(List<Topic> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public synchronized void refreshAdapter(List<Topic> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if(datas != null){
            return datas.size();
        }

       return 0;
    }

    @Override
    public Topic getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_result, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
            // The holder is also tagged on the text view, so code holding only that view can reach
            // its row's holder.
            myViewHolder.search_result_tv.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        myViewHolder.search_result_tv.setText(getItem(position).getTname());
        //显示参与次数

        myViewHolder.usecount.setText(getItem(position).getTjoinCount() == null ? "0" : getItem(position).getTjoinCount()+"次");

        return convertView;

    }


    /**
     * Finds the two row views once per inflated row, so getView does not have to look them up
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView search_result_tv;
        private TextDrawable usecount;

        MyViewHolder(View v) {
            super(v);
            search_result_tv = (TextView) v.findViewById(R.id.search_result_tv);
            usecount = (TextDrawable) v.findViewById(R.id.usecount);
        }
    }


}
