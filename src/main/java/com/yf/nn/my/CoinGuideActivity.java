/*
 * Displays a static coin guide layout and closes when back is pressed.
 */
package com.yf.nn.my;

import android.os.Bundle;
import android.view.View;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;

public class CoinGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_coin_guide);
	}
	
	public void back(View view) {
		finish();
	}
}
