/*
 * Edits a personal signature. The "data" extra, when present, seeds the field. save returns the
 * current text under "data" with RESULT_OK. back closes without setting a result.
 */
package com.yf.nn.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;

public class EditPersonalSignatureActivity extends BaseActivity {

	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_editpersonalsignature);
		editText = (EditText) findViewById(R.id.editPersonalsignature);
		String data = getIntent().getStringExtra("data");
		if (data != null){
			editText.setText(data);
		}
	}

	public void save(View view) {
		setResult(RESULT_OK, new Intent().putExtra("data",editText.getText().toString()));
		hideInput();
		finish();
	}

	public void back(View view) {
		hideInput();
		finish();
	}
	
	/**
	 * Hides the soft keyboard through the window's decor view. If peekDecorView returns null
	 * because no decor view exists yet, nothing is done.
	 */
	protected void hideInput(){
		InputMethodManager inputManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		View v=getWindow().peekDecorView();
		if(null!=v){
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
