package com.yf.nn.message.contacts.indexlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;

import java.util.Collections;
import java.util.List;

/**
 * Singers in letter order, with the letter shown above the first singer of each letter.
 */
public class SortSingerAdapter extends BaseAdapter {
    private Context context;
    private List<User> list;

    public SortSingerAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
        Collections.sort(list);
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(list);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sort_singer_adapter, parent, false);
        }
        User user = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        catalog.setText(user.getFirstLetter());
        catalog.setVisibility(position == 0 || !user.getFirstLetter().equals(list.get(position - 1).getFirstLetter()) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.singer_name)).setText(user.getName());
        Glide.with(context).load(user.getImg()).into((ImageView) view.findViewById(R.id.singer_img));
        return view;
    }
}
