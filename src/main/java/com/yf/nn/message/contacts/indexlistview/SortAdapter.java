/*
 * Shows Users in the order given and puts a catalog header above the first user of each first
 * letter, so the list must already be grouped by letter for each header to appear once. A
 * protected constructor lets subclasses supply their own row layout and name and picture view ids.
 * The header id is R.id.catalog in every layout. A picture is either a numeric resource id or
 * something Glide loads.
 */
package com.yf.nn.message.contacts.indexlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;

import java.util.List;

/**
 * 按字母排好的联系人，每个字母的第一个联系人上方显示该字母。
 * 头像是网络地址，或数字形式的本地图片资源 id。
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    /**
     * Protected so subclasses can reorder the same list in place.
     */
    protected List<User> list;
    /**
     * The row layout and the ids of its name and image views, fixed at construction.
     */
    private final int layout, nameId, imgId;

    public SortAdapter(Context context, List<User> list) {
        this(context, list, R.layout.sort_contact_adapter, R.id.contact_name, R.id.contact_img);
    }

    protected SortAdapter(Context context, List<User> list, int layout, int nameId, int imgId) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        this.nameId = nameId;
        this.imgId = imgId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public User getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and every part of it, including header visibility, is rebound
        // below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        User user = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        catalog.setText(user.getFirstLetter());
        // The header shows when this user's letter differs from the previous row's; for example,
        // the letters A, A, B give headers on rows 0 and 2 only.
        catalog.setVisibility(position == 0 || !user.getFirstLetter().equals(list.get(position - 1).getFirstLetter()) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(nameId)).setText(user.getName());
        ImageView img = (ImageView) view.findViewById(imgId);
        String src = user.getImg();
        // A string made only of digits is used as a drawable resource id; anything else, including
        // null or empty, is handed to Glide.
        if (!TextUtils.isEmpty(src) && TextUtils.isDigitsOnly(src)) {
            img.setImageResource(Integer.parseInt(src));
        } else {
            Glide.with(context).load(src).into(img);
        }
        return view;
    }
}
