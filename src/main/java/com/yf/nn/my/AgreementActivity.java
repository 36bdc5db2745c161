/*
 * Asks the user to accept or decline the user agreement with two radio buttons and acts on the
 * choice when confirm is pressed. Accepting opens the verification-code login screen. Declining
 * asks for confirmation first; if the user confirms, it calls ExitApplication's exit() and then
 * ends the process. The activity adds itself to ExitApplication in onCreate so that exit() covers
 * it too.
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

public class AgreementActivity extends BaseActivity{

	private RadioButton agree;
	private RadioButton unagree;
	private boolean isConfirm = false;
	private boolean isChecked = false;
	private static final String TAG = "AgreementActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		ExitApplication.getInstance().addActivity(this);
		agree = (RadioButton) findViewById(R.id.agree);
		unagree = (RadioButton) findViewById(R.id.unagree);
	}

	public void confirmButton(View view) {
		// With neither button checked there is no choice yet, so only a toast is shown. isConfirm
		// is true only when the agree button is the one checked.
		isChecked = agree.isChecked() || unagree.isChecked();
		isConfirm = agree.isChecked();
		if(!isChecked) {
			Toast.makeText(getApplicationContext(), "请勾选同意条款", Toast.LENGTH_LONG).show();
			return;
		} else {
			if(isConfirm) {
				new Thread(new Runnable() {
					@Override 
					public void run() {
						Intent intent = new Intent(AgreementActivity.this, LoginByVericationCodeActivity.class);
						startActivity(intent);
					}
				}).start();
				
			} else {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
				mBuilder.setTitle("提示：");
				mBuilder.setMessage("您确定退出？");
				mBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						Toast.makeText(getApplicationContext(), "您将退出应用", Toast.LENGTH_LONG).show();
						ExitApplication.getInstance().exit();
						System.exit(0);
						finish();
					}
				});
				// The positive button has no listener, so it only dismisses the dialog and leaves
				// the user on this screen.
				mBuilder.setPositiveButton("容我再想想", null);
				mBuilder.show();
			}
		}
	}
	
	public void back(View view) {
		finish();
	}
}
