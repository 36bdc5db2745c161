/*
 * Full-width dialog anchored to the bottom with one text field, which opens with the keyboard
 * showing. The confirm button trims the text and rejects an empty result with a toast. Otherwise
 * it passes the text to the listener, empties the field and dismisses. Every dismissal, after
 * sending or by cancelling, also calls the listener's dismiss callback. Each listener call is
 * skipped while no listener is set.
 */
package com.yf.nn.showUserInfo.shortvideocpmmentdialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.yf.nn.R;

/**
 * 底部评论输入框：点“发送”把文字交给 OnTextSendListener
 */
public class InputTextMsgDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg);

        /**
         * Called from the dismiss listener, so it also runs after a successful send, following
         * onTextSend.
         */
        void dismiss();
    }

    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.im_input_text_msg_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Keeps the keyboard open and resizes the window so the input bar sits above the keyboard
        // instead of under it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText messageTextView = (EditText) findViewById(R.id.et_input_message);
        findViewById(R.id.confrim_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageTextView.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), "请输入文字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg);
                }
                // Emptied before dismissing so a reused dialog starts blank.
                messageTextView.setText("");
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.dismiss();
                }
            }
        });
    }

    /**
     * Can be set after construction; with no listener, sending only clears the field and closes.
     */
    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }
}
