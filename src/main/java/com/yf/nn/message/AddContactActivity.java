/*
 * Searches users by name and sends friend requests. search posts the trimmed key on a worker
 * thread, parses the reply into Users, and swaps the results into users on the UI thread before
 * notifying the adapter. Each row's add button posts addFriends with that row's user id, and the
 * toast reports whether the reply was exactly "true". users is only changed on the UI thread, so
 * the adapter never sees it change mid-layout.
 */
package com.yf.nn.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.entity.Users;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加好友：按名字搜索用户 (/api/moment/find/user)，点“添加”加为好友 (/api/friend/addFriends)
 */
public class AddContactActivity extends BaseActivity {
    private static final String API = "http://203.0.113.10:8083/api/";
    /**
     * Backing list for the adapter; it is replaced as a whole on each search.
     */
    private final List<Users> users = new ArrayList<>();
    private EditText searchText;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_add_contact);
        searchText = (EditText) findViewById(R.id.search_text);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return users.size();
            }

            @Override
            public Object getItem(int position) {
                return users.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Recycled rows are reused, but the image, name and listener are all set again
                // below, so a reused row never acts for its previous user.
                if (row == null) {
                    row = LayoutInflater.from(AddContactActivity.this).inflate(R.layout.im_add_contact_item, parent, false);
                }
                final Users user = users.get(position);
                Glide.with(AddContactActivity.this).load(user.getHeaderimg()).into((ImageView) row.findViewById(R.id.add_head));
                ((TextView) row.findViewById(R.id.add_name)).setText(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
                row.findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFriend(user.getId());
                    }
                });
                return row;
            }
        };
        ((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
    }

    public void back(View view) {
        finish();
    }

    public void search(View view) {
        final String key = searchText.getText().toString().trim();
        // An empty or all-space key does nothing and leaves the previous results.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Users> list = null;
                try {
                    JSONObject json = new JSONObject();
                    // The name is URL-encoded before it goes into the JSON, e.g. "a b" is sent as
                    // "a+b".
                    json.put("name", URLEncoder.encode(key, "utf-8"));
                    json.put("uid", MyTaskIsFinishUtil.myId());
                    json.put("viewType", "0");
                    // Only the first page of results is ever requested.
                    json.put("page", 1);
                    list = new Gson().fromJson(MyTaskIsFinishUtil.post(API + "moment/find/user", json.toString()), new TypeToken<List<Users>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed request or parse becomes an empty list, which clears the old results
                // and shows the not-found toast.
                final List<Users> found = list == null ? new ArrayList<Users>() : list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        users.clear();
                        users.addAll(found);
                        adapter.notifyDataSetChanged();
                        if (found.isEmpty()) {
                            Toast.makeText(AddContactActivity.this, "没有找到该用户", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void addFriend(final Integer requestId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is built by string concatenation, with both ids sent as JSON strings.
                String result = MyTaskIsFinishUtil.post(API + "friend/addFriends", "{\"uid\":\"" + MyTaskIsFinishUtil.myId() + "\",\"requestId\":\"" + requestId + "\"}");
                // Only "true" after trimming counts as success; a null reply counts as failure.
                final boolean ok = "true".equals(result == null ? null : result.trim());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddContactActivity.this, ok ? "添加成功！" : "添加失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
