/*
 * Shows the friend list sorted by letter, with a side bar for jumping between letters.
 * flushContactData fetches friends on a worker thread, maps each Userbasics to an index-list User
 * (id, display name, avatar), and sorts them by User's own ordering. It then replaces the shared
 * list on the UI thread. Tapping a row opens MessageDialogDetailActivity with the uid, username
 * and headimg extras that the chat screen reads.
 */
package com.yf.nn.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.R;
import com.yf.nn.bean.user.Userbasics;
import com.yf.nn.message.contacts.indexlistview.SideBar;
import com.yf.nn.message.contacts.indexlistview.SortAdapter;
import com.yf.nn.message.contacts.indexlistview.User;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人(好友)列表，按字母排序，点击进入聊天 (/api/friend/list)
 */
public class ContactListFragment extends Fragment {
    /**
     * Same instance held by SortAdapter; its contents are only replaced on the UI thread.
     */
    private final ArrayList<User> list = new ArrayList<>();
    private ListView listView;
    private SortAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_main, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new SortAdapter(getContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The list backs the adapter, so the position indexes it directly.
                User user = list.get(position);
                startActivity(new Intent(getContext(), MessageDialogDetailActivity.class)
                        .putExtra("uid", user.getId()).putExtra("username", user.getName()).putExtra("headimg", user.getImg()));
            }
        });
        ((SideBar) view.findViewById(R.id.side_bar)).setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Jumps to the first entry whose first letter matches, ignoring case, so "a"
                // matches "A"; with no match the list stays where it is.
                for (int i = 0; i < list.size(); i++) {
                    if (selectStr.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
        // Runs each time the view is created, so the list reloads whenever it is recreated.
        flushContactData();
        return view;
    }

    public void flushContactData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/friend/list", "{\"uid\":\"" + MyTaskIsFinishUtil.myId() + "\"}");
                List<Userbasics> friends;
                try {
                    friends = new Gson().fromJson(result, new TypeToken<List<Userbasics>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure the current list is left unchanged.
                    return;
                }
                // getActivity is null once the fragment is detached while the request runs, and
                // the results are then dropped.
                if (friends == null || getActivity() == null) {
                    return;
                }
                final ArrayList<User> users = new ArrayList<>();
                for (Userbasics f : friends) {
                    // Uses the nickname, or bname when the nickname is empty; String.valueOf turns
                    // a null bid into "null".
                    users.add(new User(String.valueOf(f.getBid()), TextUtils.isEmpty(f.getBnickname()) ? f.getBname() : f.getBnickname(), f.getBheaderimg()));
                }
                // Order comes from User's compareTo.
                Collections.sort(users);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        list.addAll(users);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }
}
