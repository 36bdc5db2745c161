/*
 * Shows an about screen where two text entries open the agreement and privacy screens, and a label
 * shows the app's version name from ImSystemUtil after a fixed prefix.
 */
package com.yf.nn.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.util.ImSystemUtil;

public class AboutXintianActivity extends BaseActivity{

	private TextView user_xieyi;
	private TextView user_private;
	private TextView versionName;
	private String count = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_about_xintian);
		user_xieyi = (TextView) findViewById(R.id.user_xieyi);
		user_private = (TextView) findViewById(R.id.user_private);
		user_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AboutXintianActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
		user_private.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutXintianActivity.this, UserPrivateActivity.class);
				startActivity(intent);
			}
		});
		versionName = (TextView) findViewById(R.id.versionName);
		String mVersionName = ImSystemUtil.getAppVersionName(AboutXintianActivity.this);
		// The version name is joined to the prefix as-is, so a null result would display as the
		// text "null".
		versionName.setText("版本号：" + mVersionName);
	}

	
	/**
	 * Closes this screen and returns to the activity that started it.
	 */
	public void back(View view) {
		finish();
	}
	
}
