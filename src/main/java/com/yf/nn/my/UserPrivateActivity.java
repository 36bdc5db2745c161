/*
 * Asks the user to agree or disagree to terms with two radio buttons. Confirming with agree opens
 * the verification-code login screen. Confirming with disagree asks for confirmation, then exits
 * every activity registered with ExitApplication and ends the process; confirming with neither
 * button chosen shows a reminder toast.
 */
package com.yf.nn.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.application.ExitApplication;
import com.yf.nn.login.LoginByVericationCodeActivity;

public class UserPrivateActivity extends BaseActivity {
	private static final String TAG = "AgreementActivity";
	//两个单选按钮
	private RadioButton unagree;
	private RadioButton agree;
	//分别代表：未确认，未同意。两种状态
	private boolean isConfirm = false;
	private boolean isChecked = false;//是否勾选
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_private);
		//收集活动
		ExitApplication.getInstance().addActivity(this);
		agree = (RadioButton) findViewById(R.id.agree);
		unagree = (RadioButton) findViewById(R.id.unagree);

	}

	/**
	 * 确定按钮
	 * 
	 * @param view
	 */
	public void confirmButton(View view) {
		// Both flags are recomputed on every press from the current button states, so earlier
		// presses have no effect.
		isChecked = agree.isChecked() || unagree.isChecked();
		isConfirm = agree.isChecked();
		if (isChecked) {
			if (isConfirm) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(UserPrivateActivity.this, LoginByVericationCodeActivity.class);
						startActivity(intent);
					}
				}).start();
			} else {
				AlertDialog.Builder exitdialog = new AlertDialog.Builder(this);
				exitdialog.setTitle("提示：");
				exitdialog.setMessage("您确定退出？");
				exitdialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity registered itself in onCreate, so exit() also covers this
						// screen.
						Toast.makeText(getApplicationContext(), "您将退出应用", Toast.LENGTH_LONG).show();
						//退出所有正在运行的activity
						ExitApplication.getInstance().exit();
						System.exit(0);
						finish();
					}
				});
				// A null listener only dismisses the dialog, leaving the user on this screen to
				// choose again.
				exitdialog.setPositiveButton("容我再想想", null);
				exitdialog.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "请勾选同意条款", Toast.LENGTH_LONG).show();
		}
	}

	public void back(View view) {
		finish();
	}
}
