package com.yf.nn.dynamic.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.my.MyTaskIsFinishUtil;

import java.util.Map;

/**
 * 即时语音匹配的开始页：显示通话规则 (/api/liveRoom/matchConfig)，点“开始匹配”进入 MatchUserThreeActivity
 */
public class MatchUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_match_user);
        final TextView matchInfo = (TextView) findViewById(R.id.match_info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<String, Integer> map = new Gson().fromJson(MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/liveRoom/matchConfig", "{}"),
                            new TypeToken<Map<String, Integer>>() {
                            }.getType());
                    if (map != null && map.containsKey("voiceBasics") && map.containsKey("waitTime")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                matchInfo.setText("每次匹配最多等待" + map.get("waitTime") + "秒，通话" + map.get("voiceBasics") + "秒，点爱心可请求无限通话");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void startMatch(View view) {
        startActivity(new Intent(this, MatchUserThreeActivity.class));
        finish();
    }

    public void back(View view) {
        finish();
    }
}
