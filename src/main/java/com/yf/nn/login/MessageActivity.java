package com.yf.nn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yf.nn.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity {

    private Button mAuthButton;
    private EditText mNumberEt;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        mAuthButton = (Button) findViewById(R.id.auth_btn);
        mNumberEt = (EditText) findViewById(R.id.et_number);

        mAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field makes the tap a no-op, so the screen stays open and sets no
                // result.
                if (!TextUtils.isEmpty(mNumberEt.getText().toString())) {
                    //网络部分未做，返回假数据
                    //假设获取的token
                    String token = UUID.randomUUID().toString();

                    JSONObject result = new JSONObject();

                    try {
                        result.put("account", token);
                        // This constant is sent in place of the number typed into the field.
                        result.put("phoneNumber", "***********");
                    } catch (JSONException e) {
                    }

                    Intent intent = new Intent();
                    intent.putExtra("result", result.toString());
                    // Code 1 is not Activity.RESULT_OK (-1), so a caller must test for 1 to read
                    // this result.
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }
}
