/*
 * Shows short comments under a feed item, one TextView per map, using each map's "Name" value as
 * the text. Rows are plain TextViews built in code with fixed size, colour and padding.
 */
package com.yf.nn.dynamic.comments.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 动态列表项下的简短评论（每项的 "Name" 为 "昵称:内容"）
 */
public class CommnetListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;

    public CommnetListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so an item's ID changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only if it is already a TextView; otherwise a new one is created.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setTextSize(13);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setPadding(0, 4, 0, 4);
        // String.valueOf turns a missing "Name" key into the text "null".
        tv.setText(String.valueOf(list.get(position).get("Name")));
        return tv;
    }
}
