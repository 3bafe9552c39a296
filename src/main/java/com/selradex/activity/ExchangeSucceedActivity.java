/*
 * A static confirmation screen: it sets its title on load, opens the exchange mall from one button
 * and closes from back.
 */
package com.selradex.activity;

import android.content.Intent;
import android.widget.TextView;

import com.selradex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.exchange_succeed_view)
public class ExchangeSucceedActivity extends BaseActivity{
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	@AfterViews
	public void InitView() {
		title.setText("提交成功");
	}
	@Click(R.id.go_excahnge)
	public void go_excahnge(){
		// Opens the mall as a new screen on top, while this one stays in the back stack.
		Intent mIntent = new Intent(ExchangeSucceedActivity.this ,ExchangeMallActivity_.class);
		startActivity(mIntent);
	}
	@Click(R.id.back)
	public void back(){
		finish();
	}
}
