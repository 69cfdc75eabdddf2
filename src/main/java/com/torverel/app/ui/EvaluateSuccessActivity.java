/*
 * Shows the fare, distance, minutes and star rating passed in the intent after an evaluation,
 * along with the left message when there is one. initView reads all the extras once and fills the
 * views, and getSpannableStringBuilder prefixes and colors the message line. Tapping the message
 * opens EvaluateDetailActivity with the full text, and the back views or back key finish the
 * screen.
 */
package com.torverel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.view.MyRatingBar;

/**评价成功页面*/
public class EvaluateSuccessActivity extends BaseActivity {
	private LinearLayout ll_back;
	private ImageView imbtn_back;
	private TextView tv_header_plus;
	private Intent intent;
	private TextView tv_paymoneynum;
	private TextView tv_mileage;
	private TextView tv_minutes;
	private MyRatingBar rating_evaluate;
	private Float ratingnum;
	private String paymoneynum;
	private String mileage;
	private String minutes;
	private String leavemessage;
	private TextView tv_show_evaluate;
	private TextView tv_show_lavaemessage;
	private String showLeavemessage;
	private int bstart;
	private int bend;
	private SpannableStringBuilder style;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_success);
		initView();
		
	} 
	

	private void initView() {
		tv_paymoneynum = (TextView) findViewById(R.id.tv_paymoneynum);
		tv_mileage = (TextView) findViewById(R.id.tv_mileage);
		tv_minutes = (TextView) findViewById(R.id.tv_minutes);
		rating_evaluate = (MyRatingBar) findViewById(R.id.rating_evaluate);
		
		tv_show_evaluate = (TextView) findViewById(R.id.tv_show_evaluate);
		tv_show_lavaemessage = (TextView) findViewById(R.id.tv_show_lavaemessage);
		// Listens for taps even while the message line is not made visible, since it is made
		// visible below only for a non-empty message.
		tv_show_lavaemessage.setOnClickListener(this);
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
		tv_header_plus = (TextView) findViewById(R.id.tv_header_plus);
		imbtn_back.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		
		intent=getIntent();
		tv_header_plus.setText("评价成功");
		tv_header_plus.setTextColor(getResources().getColor(R.color.black));
		paymoneynum=intent.getStringExtra("paymoneynum");
		mileage=intent.getStringExtra("mileage");
		minutes=intent.getStringExtra("minutes");
		leavemessage=intent.getStringExtra("leavemessage");
		// A missing extra gives a rating of 0.
		ratingnum=intent.getFloatExtra("ratingnum", 0);
		
		// A missing extra is printed as text; for example, no paymoneynum gives "￥null".
		tv_paymoneynum.setText("￥"+paymoneynum);
		tv_mileage.setText(mileage+"km");
		tv_minutes.setText(minutes+"分钟");
		rating_evaluate.setRatings(ratingnum);
		if(!TextUtils.isEmpty(leavemessage)){
			tv_show_lavaemessage.setText(getSpannableStringBuilder("留言：",leavemessage));
			tv_show_lavaemessage.setVisibility(View.VISIBLE);
		}
	}
	
	//生成前缀着色的文本
		public SpannableStringBuilder getSpannableStringBuilder(String prefix,String text) {
			showLeavemessage = prefix + text;
			// This is always 0, because the joined string starts with the prefix.
			bstart = showLeavemessage.indexOf(prefix);
			bend = bstart + prefix.length();
			style = new SpannableStringBuilder(showLeavemessage);
			style.setSpan(new ForegroundColorSpan(0xFF333333), bstart, bend,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			return style;
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back ids fall through to the same finish call.
		case R.id.imbtn_back://返回
		case R.id.ll_back://返回
			finish();
			break;
		case R.id.tv_show_lavaemessage://留言内容细节
			Intent intent = new Intent(this, EvaluateDetailActivity.class);
			intent.putExtra("content", leavemessage);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * The back key finishes the screen and is consumed, and every other key goes to BaseActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听 back 键
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
