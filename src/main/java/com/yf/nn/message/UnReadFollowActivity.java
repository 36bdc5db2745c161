/*
 * Shows one of three notification lists, picked by the Intent's "type" extra, which indexes both
 * the title array and the endpoint path array. onCreate looks up both a ListView and a
 * RecyclerView. A worker thread then posts the current user's id, parses the reply with Gson into
 * a bean list chosen by the same index, and passes that list to the UI thread. Type 0 fills the
 * ListView and hides the RecyclerView. Types 1 and 2 fill the RecyclerView with the like adapter
 * or the comment adapter.
 */
package com.yf.nn.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.dynamic.comments.bean.MomentStorey;
import com.yf.nn.message.adapter.UnReadFollowAdapter;
import com.yf.nn.message.adapter.UnreadLikeAdapter;
import com.yf.nn.message.adapter.UnreadStoreyAdapter;
import com.yf.nn.my.MyTaskIsFinishUtil;
import com.yf.nn.my.entity.Likemoment;
import com.yf.nn.my.entity.MyUnReadFollowBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 通知列表。Intent 参数 type: 0 新粉丝(可回粉), 1 收到的赞, 2 收到的评论(可回复)
 * (/api/message/newFollowers, /api/message/likes, /api/message/comments)
 */
public class UnReadFollowActivity extends BaseActivity {
    /**
     * TITLES and PATHS are parallel arrays, so one index picks both the header text and the last
     * path segment; for example, type 1 gives "赞" and ".../likes".
     */
    private static final String[] TITLES = {"新粉丝", "赞", "评论"};
    private static final String[] PATHS = {"newFollowers", "likes", "comments"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_unread_follow);
        // The default is 0 when the extra is absent; the value must be 0, 1 or 2 to index TITLES
        // and PATHS.
        final int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.title_name)).setText(TITLES[type]);
        final ListView listView = (ListView) findViewById(R.id.follow_list);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.notice_list);
        // The layout manager is set before any adapter so the RecyclerView can lay out rows as
        // soon as data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post is a blocking network call, so it runs off the main thread; the body is
                // a JSON object whose only key is "uid".
                String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/message/" + PATHS[type], "{\"uid\":\"" + MyTaskIsFinishUtil.myId() + "\"}");
                // Gson needs the full generic type, so the TypeToken picked for 0, for 1, or for
                // anything else matches the adapter chosen for the same value below.
                Type listType = type == 0 ? new TypeToken<List<MyUnReadFollowBean>>() {
                }.getType() : type == 1 ? new TypeToken<List<Likemoment>>() {
                }.getType() : new TypeToken<List<MomentStorey>>() {
                }.getType();
                // The list is raw because its element type depends on type; each adapter receives
                // the list parsed for its own bean.
                final List list;
                try {
                    list = new Gson().fromJson(result, listType);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UnReadFollowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Gson returns null for an empty reply, and then the screen simply stays empty
                // with no message.
                if (list == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For types 1 and 2, visibility is left as the layout declares it.
                        if (type == 0) {
                            listView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            listView.setAdapter(new UnReadFollowAdapter(UnReadFollowActivity.this, list));
                        } else if (type == 1) {
                            recyclerView.setAdapter(new UnreadLikeAdapter(UnReadFollowActivity.this, list));
                        } else {
                            recyclerView.setAdapter(new UnreadStoreyAdapter(UnReadFollowActivity.this, list));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Its public (View) signature suits a layout click handler; it closes the screen.
     */
    public void back(View view) {
        finish();
    }
}
