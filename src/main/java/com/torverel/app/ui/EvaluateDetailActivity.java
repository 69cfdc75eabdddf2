/*
 * Shows the message text passed in the "content" extra, such as the one sent by
 * EvaluateSuccessActivity, under a header titled 留言.
 */
package com.torverel.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;

/**
 * @描述 查看留言细节
 */
public class EvaluateDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_evaluate_detail,LAYOUT_TYPE_HEADER);
		setHeaderBar("留言");
		TextView tv_content=(TextView) findViewById(R.id.tv_content);
		String content=getIntent().getStringExtra("content");
		tv_content.setText(content);
		
	}
}
