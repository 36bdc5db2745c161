/*
 * Collects feedback text and optional contact details and sends them as one JSON object to the
 * suggestion endpoint on a worker thread. It reports the outcome with a toast and closes the
 * screen only on success.
 */
package com.yf.nn.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;

import org.json.JSONException;
import org.json.JSONObject;

/** 问题反馈 */
public class SuggestContactActivity extends BaseActivity {
    private EditText suggestContent;
    private EditText suggestContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_suggest_contact);
        suggestContent = (EditText) findViewById(R.id.suggest_content);
        suggestContact = (EditText) findViewById(R.id.suggest_contact);
    }

    public void submit(View view) {
        final String content = suggestContent.getText().toString().trim();
        // Empty or whitespace-only feedback is rejected before any request; the contact field may
        // be left empty.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Built on the UI thread and declared final so the worker thread can read it.
        final JSONObject param = new JSONObject();
        try {
            param.put("uid", MyTaskIsFinishUtil.myId());
            param.put("content", content);
            param.put("contact", suggestContact.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts as success only when the response body is exactly the text true; a null
                // from a failed post, or any other reply, counts as failure.
                final boolean ok = "true".equals(MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/suggest/add", param.toString()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SuggestContactActivity.this, ok ? "提交成功，感谢您的反馈" : "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        // On failure the screen stays open, so the user can retry without
                        // retyping.
                        if (ok) {
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    public void back(View view) {
        finish();
    }
}
