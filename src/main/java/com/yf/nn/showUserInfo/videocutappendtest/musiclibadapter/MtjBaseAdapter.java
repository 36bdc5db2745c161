/*
 * Turns a flat list into rows of columns items each, so a list widget shows a grid-like layout.
 * getCount and getItem slice models by row. getView builds a fresh holder and hands it, with that
 * row's items, to the subclass's convert.
 */
package com.yf.nn.showUserInfo.videocutappendtest.musiclibadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 每行放 columns 个条目的列表适配器；convert 收到这一行的条目（arr 长度等于条目数）
 */
public abstract class MtjBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> models;
    private final int layoutId;
    private final int columns;

    public MtjBaseAdapter(Context context, List<T> models, int layoutId, int columns) {
        this.mContext = context;
        this.models = models == null ? new ArrayList<T>() : models;
        this.layoutId = layoutId;
        this.columns = columns;
    }

    public abstract void convert(MtjBaseViewHolder holder, int[] arr, List<T> models);

    @Override
    public int getCount() {
        // Rounds up, so 7 models in 3 columns make 3 rows, the last holding one. columns must be
        // above 0.
        return (models.size() + columns - 1) / columns;
    }

    @Override
    public List<T> getItem(int position) {
        // Returns a copy, so changes made to the row in convert do not reach models.
        return new ArrayList<>(models.subList(position * columns, Math.min(models.size(), (position + 1) * columns)));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 每次新建一行，未用到的格子保持布局里的隐藏状态
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MtjBaseViewHolder holder = MtjBaseViewHolder.get(mContext, null, parent, layoutId);
        List<T> row = getItem(position);
        convert(holder, new int[row.size()], row);
        return holder.getConvertView();
    }
}
