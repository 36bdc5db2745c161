/*
 * Keeps the room's text chat messages in a list and shows them in a ListView with no dividers,
 * scrolling to the newest message each time one is added.
 */
package com.yf.nn.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yf.nn.live.adapter.MessageAdapter;
import com.yf.nn.live.bean.MessageDetail;

import java.util.ArrayList;
import java.util.List;

/** 房间的文字聊天区：消息列表，新消息追加到底部 */
public class TextChatFragment extends Fragment {
    private List<MessageDetail> messageDetailList = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView message_listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        message_listView = new ListView(getContext());
        message_listView.setDivider(null);
        adapter = new MessageAdapter(getContext(), messageDetailList);
        message_listView.setAdapter(adapter);
        return message_listView;
    }

    /**
     * Can be called before onCreateView: the message is stored and appears once the adapter is
     * built over the same list. If the view exists, the list refreshes and jumps to the last row.
     */
    public void addMessage(MessageDetail messageDetail) {
        messageDetailList.add(messageDetail);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            message_listView.setSelection(adapter.getCount() - 1);
        }
    }
}
