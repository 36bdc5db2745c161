/*
 * Shows the settings screen by placing a FramentContent fragment into the setting_content
 * container and passing it the name extra from the launching intent.
 */
package com.yf.nn.my;

import android.os.Bundle;
import android.view.View;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;

/** 设置: 承载设置宫格 FramentContent */
public class MySettingGridActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_my_setting_activity);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FramentContent content = new FramentContent();
            Bundle args = new Bundle();
            args.putString("name", getIntent().getStringExtra("name"));
            content.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.setting_content, content).commit();
        }
    }

    public void back(View view) {
        finish();
    }
}
