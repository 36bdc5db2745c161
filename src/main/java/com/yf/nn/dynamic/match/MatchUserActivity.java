/*
 * Hosts ImMatchFragment as the whole screen. startMatch and back take a View so layout onClick
 * attributes can call them. startMatch finishes this screen after launching the next one, so
 * pressing back there skips this screen.
 */
package com.yf.nn.dynamic.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yf.nn.BaseActivity;
import com.yf.nn.dynamic.ImMatchFragment;

/**
 * 即时语音匹配的开始页 (ImMatchFragment)，点“开始匹配”进入 MatchUserThreeActivity
 */
public class MatchUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ImMatchFragment()).commit();
    }

    public void startMatch(View view) {
        startActivity(new Intent(this, MatchUserThreeActivity.class));
        finish();
    }

    public void back(View view) {
        finish();
    }
}
