package com.yf.nn.message.contacts.indexlistview;

import android.content.Context;

import com.yf.nn.R;

import java.util.Collections;
import java.util.List;

/**
 * Singers in letter order, with the letter shown above the first singer of each letter.
 */
public class SortSingerAdapter extends SortAdapter {

    public SortSingerAdapter(Context context, List<User> list) {
        super(context, list, R.layout.sort_singer_adapter, R.id.singer_name, R.id.singer_img);
        Collections.sort(list);
    }

    @Override
    public void notifyDataSetChanged() {
        Collections.sort(list);
        super.notifyDataSetChanged();
    }
}
