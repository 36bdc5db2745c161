/*
 * Shows the ranking guide screen from the rank_list_guide layout, and its back(View) method
 * finishes the activity.
 */
package com.yf.nn.ranklist;

import android.os.Bundle;
import android.view.View;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;

/**
 * 排行榜指南
 */

public class RanklistGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rank_list_guide);

    }

    public void back(View v) {
        finish();
    }
}
