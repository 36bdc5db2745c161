/*
 * Edits a personal statement. The "data" extra, when present, seeds the field. save returns the
 * field's text under "data" with RESULT_OK. back sets no result, so the caller receives the
 * default canceled result.
 */
package com.yf.nn.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;

public class EditPersonalStatementActivity extends BaseActivity {

	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_editpersonalstatement);
		editText = (EditText) findViewById(R.id.editPersonalstatement);
		String data = getIntent().getStringExtra("data");
		if (data != null){
			editText.setText(getIntent().getStringExtra("data"));
		}	
	}
	
	/**
	 * 保存
	 * @param view
	 */
	public void save(View view){
		// The text is returned even if it is empty or unchanged, exactly as it appears in the
		// field.
		setResult(RESULT_OK, new Intent().putExtra("data",editText.getText().toString()));
		hideInput();
		finish();
	}
	
	public void back(View view) {
		hideInput();
		finish();
	}
	

	/**
	 * Called before finish so the keyboard does not stay open over the previous screen. It is
	 * skipped when no decor view exists.
	 */
	protected void hideInput(){
		InputMethodManager inputManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		View v=getWindow().peekDecorView();
		if(null!=v){
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
