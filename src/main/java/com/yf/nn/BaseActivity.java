package com.yf.nn;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {

    /**
     * 当前页面的根布局
     */
    public View getContentView() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        return content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }
}
