/*
 * Lists seven fixed report reasons in a vertical RecyclerView. When the violation click handler
 * runs, it hands the post id and the reported user's id from the intent to the adapter's violation
 * method.
 */
package com.yf.nn.dynamic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.dynamic.adapter.JubaoAdapter;

import java.util.ArrayList;
import java.util.List;

public class JubaoActivity extends BaseActivity {
	JubaoAdapter jubaoAdapter;
	private RecyclerView recyclerView;
	private LinearLayout ll_btn;
	private String towerId;
	private String violationUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_jubao_main);
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		towerId=getIntent().getStringExtra("towerId");
		violationUid=getIntent().getStringExtra("uid");

		List<String> list = new ArrayList<>();
		list.add("辱骂");
		list.add("色情");
		list.add("广告");
		list.add("欺诈");
		list.add("政治");
		list.add("违法");
		list.add("其他违禁（赌博、违禁品、反动）");

		jubaoAdapter = new JubaoAdapter(list,this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(jubaoAdapter);
	}


	/**
	 * Takes a View so it can serve as a click handler. Either id is null if the intent lacked that
	 * extra.
	 */
	public void violation(View view){
		jubaoAdapter.violation(towerId,violationUid)	;
	}

}
