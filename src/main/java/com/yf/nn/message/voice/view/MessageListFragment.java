/*
 * Message tab with three notice entries and a conversation list. The notice entries open
 * UnReadFollowActivity with type 0, 1 or 2, following the order of the notice view ids. Tapping a
 * conversation opens the chat detail screen for that peer. The anonymous adapter reads a
 * field-held list directly. flushData fetches conversations on a worker thread, parses them with
 * Gson and replaces the list contents on the UI thread before notifying the adapter. It runs when
 * the view is created and can be called again to refresh.
 */
package com.yf.nn.message.voice.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.R;
import com.yf.nn.message.MessageDialogDetailActivity;
import com.yf.nn.message.UnReadFollowActivity;
import com.yf.nn.my.MyTaskIsFinishUtil;
import com.yf.nn.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：新粉丝、赞、评论三个通知入口和会话列表 (/api/message/conversationList)
 */
public class MessageListFragment extends Fragment {
    /**
     * Indexed by contentType: 1 to 3 give placeholder labels, and slot 0 is null because text
     * messages show their own content.
     */
    private static final String[] TYPE_TEXT = {null, "[语音]", "[视频]", "[图片]"};
    /**
     * The same list object lives as long as the fragment and is changed only on the UI thread, so
     * the adapter never sees a half-filled list.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    /**
     * Null until onCreateView runs, so flushData checks it before notifying.
     */
    private BaseAdapter adapter;

    /** 会话：对方用户和最后一条消息 */
    static class Conversation {
        int uid;
        String nickname;
        String headerimg;
        String content;
        int contentType;
        String time;
        /**
         * Unread count; the badge is hidden at 0 or below.
         */
        int unread;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_message_list_fragment, container, false);
        // Array order becomes the type extra and must match UnReadFollowActivity's title and path
        // order.
        int[] notices = {R.id.notice_follow, R.id.notice_like, R.id.notice_storey};
        for (int i = 0; i < notices.length; i++) {
            // Copied into a final local because the anonymous listener can only capture final
            // variables.
            final int type = i;
            view.findViewById(notices[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), UnReadFollowActivity.class).putExtra("type", type));
                }
            });
        }
        ListView listView = (ListView) view.findViewById(R.id.conversation_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.im_conversation_item, parent, false);
                }
                Conversation c = conversations.get(position);
                Glide.with(MessageListFragment.this).load(c.headerimg).into((ImageView) row.findViewById(R.id.conv_head));
                ((TextView) row.findViewById(R.id.conv_name)).setText(c.nickname);
                ((TextView) row.findViewById(R.id.conv_content)).setText(c.contentType > 0 && c.contentType < 4 ? TYPE_TEXT[c.contentType] : c.content);
                ((TextView) row.findViewById(R.id.conv_time)).setText(TimeUtils.getTimes(c.time));
                TextView unread = (TextView) row.findViewById(R.id.conv_unread);
                // Text and visibility are both set on every bind because a recycled row may still
                // show another conversation's badge.
                unread.setText(String.valueOf(c.unread));
                unread.setVisibility(c.unread > 0 ? View.VISIBLE : View.GONE);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position equals the list index because the ListView has no header rows.
                Conversation c = conversations.get(position);
                // The uid is passed as a String together with the name and avatar for the chat
                // screen.
                startActivity(new Intent(getContext(), MessageDialogDetailActivity.class)
                        .putExtra("uid", String.valueOf(c.uid)).putExtra("username", c.nickname).putExtra("headimg", c.headerimg));
            }
        });
        flushData();
        return view;
    }

    public void flushData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the same request as the notice lists, a JSON object holding uid, as a
                // blocking call on this worker thread.
                String result = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/message/conversationList", "{\"uid\":\"" + MyTaskIsFinishUtil.myId() + "\"}");
                final List<Conversation> list;
                try {
                    list = new Gson().fromJson(result, new TypeToken<List<Conversation>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // getActivity() is null once the fragment is detached, so the result is dropped
                // because there is no UI thread to post to.
                if (list == null || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // clear plus addAll keep the same list object the adapter reads, instead
                        // of assigning a new list.
                        conversations.clear();
                        conversations.addAll(list);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }
}
