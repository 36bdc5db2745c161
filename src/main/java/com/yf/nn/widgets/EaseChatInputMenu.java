/*
 * Inflates the room's bottom input bar and routes taps on its controls to a single listener. The
 * constructor registers the bar as click handler for seven views, and onClick maps each view id to
 * its own listener callback. The send button also empties the text field before handing the typed
 * text on. No callback runs until setChatInputMenuListener has been given a non-null listener.
 */
package com.yf.nn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yf.nn.R;

/** 房间底部的输入栏：文字发送、送礼、点赞、开关麦、调音/点歌、更多 */
public class EaseChatInputMenu extends LinearLayout implements View.OnClickListener {
    public View btn_more;
    public View microphoneMuted;
    private EditText editText;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        btn_more = findViewById(R.id.btn_more);
        microphoneMuted = findViewById(R.id.btn_mic);
        int[] ids = {R.id.btn_send, R.id.btn_gift, R.id.btn_heart, R.id.btn_mic, R.id.btn_music, R.id.btn_set_more, R.id.et_sendmessage};
        // Every id here must exist in the inflated layout, otherwise findViewById returns null and
        // the constructor throws.
        for (int id : ids) findViewById(id).setOnClickListener(this);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are dropped, not kept for later.
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.btn_send) {
            String content = editText.getText().toString();
            // The field is cleared before the callback, so the listener receives the text,
            // possibly empty, while the field already shows blank.
            editText.setText("");
            listener.onSendMessage(content);
        } else if (id == R.id.btn_gift) {
            listener.onGiftClicked(v);
        } else if (id == R.id.btn_heart) {
            listener.onHeartClicked(v);
        } else if (id == R.id.btn_mic) {
            listener.onMicrophoneMuted();
        } else if (id == R.id.btn_music) {
            listener.onSetMusicAdjust();
        } else if (id == R.id.btn_set_more) {
            listener.onSetMore();
        } else {
            listener.onEditTextClicked();
        }
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
        void onHeartClicked(View v);
        void onGiftClicked(View v);
        void onEditTextClicked();
        void onMicrophoneMuted();
        void onSetMusicAdjust();
        void onSetMore();
    }
}
