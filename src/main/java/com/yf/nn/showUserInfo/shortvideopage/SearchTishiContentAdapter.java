/*
 * ListView adapter that shows each string of the given list as one row in the platform's
 * single-line text layout. The list is kept by reference, so callers change it and then notify the
 * adapter.
 */
package com.yf.nn.showUserInfo.shortvideopage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索提示列表：每行一个话题名或用户名
 */
public class SearchTishiContentAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> datas;

    public SearchTishiContentAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The cast below relies on this layout's root being a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(datas.get(position));
        return convertView;
    }
}
