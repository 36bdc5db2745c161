/*
 * A RecyclerView adapter that shows a list of topic name strings, one row each, with a divider
 * above every row except the first. Tapping a name hands the full name back to the hosting
 * ShowTopicConentActivity: the adapter sets result code 3 with the extra "result" and then
 * finishes that activity. The context passed in must be that activity, or the cast in the click
 * handler fails.
 */
package com.yf.nn.showUserInfo.testpic.topticfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.showUserInfo.testpic.ShowTopicConentActivity;

import java.util.List;

public class FragmentTopicAdapter extends RecyclerView.Adapter<FragmentTopicAdapter.MyHolder> {
    private Context context;
    private List<String> datas;

    public FragmentTopicAdapter(Context context, List<String> topicData) {
        this.context = context;
        datas = topicData;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.im_fragment_topic_adapter, null);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, int i) {
        final String topicData = datas.get(i);
        String topicclassifyname = topicData;
        int position = i;
        // The first row has nothing above it, so its divider is hidden. Rows are recycled, so each
        // other row sets it back to visible.
        if(position==0){
            myHolder.fengexian.setVisibility(View.GONE);
        }else{
            myHolder.fengexian.setVisibility(View.VISIBLE);
        }
        // Names over 30 characters keep their first 27 and gain "...", for 30 in total. For
        // example, a 35-character name shows its first 27 characters plus "...".
        if (!TextUtils.isEmpty(topicclassifyname) && topicclassifyname.length() > 30) {
            topicclassifyname = topicclassifyname.substring(0, 27) + "...";
        }
        myHolder.topic_name.setText(topicclassifyname);
        myHolder.topic_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns the full, untruncated name, using the position captured when the row was
                // bound.
                data.putExtra("result",datas.get(position));
                ((ShowTopicConentActivity)context).setResult(3,data);
                //通知finish 自己
                ((ShowTopicConentActivity)context).finish();
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        int size = datas == null ? 0 : datas.size();
        return size;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView topic_name;
        public View fengexian;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            topic_name = itemView.findViewById(R.id.topic_name);
            fengexian = itemView.findViewById(R.id.fengexian);
        }
    }

}
