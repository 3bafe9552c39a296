/*
 * Shows the confirmation for a just-submitted order from the raw submit response that
 * OrderFormActivity passes under the "response" extra. initView parses it only when the extra
 * exists and is non-empty; otherwise the labels keep their layout text. The buttons lead to the
 * order list, the main screen or another activity.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selradex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_order_form_success)
public class OrderFormSuccessActivity extends BaseActivity{
	
	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;
	
	@ViewById(R.id.address)
	public TextView address;
	
	@ViewById(R.id.name)
	public TextView name;
	@ViewById(R.id.phone)
	public TextView phone;
	@ViewById(R.id.sfk)
	public TextView sfk;
	@AfterViews
	public void initView(){
		top_bar_tv.setText("下单成功");
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey("response")){
			String result = bundle.getString("response");
			if(!TextUtils.isEmpty(result)){
				parseResult(result);
			}
		}
	}
	
	/**
	 * Reads sjname, receiveaddress, zje and phone from the nested order object. A JSONException
	 * stops at the first missing key, so labels set before it keep their new values and the rest
	 * keep their layout text.
	 */
	private void parseResult(String result) {
		JSONObject object;
		try {
			object = new JSONObject(result);
			JSONObject orderobject = object.getJSONObject("order");
			name.setText(orderobject.getString("sjname"));
			address.setText(orderobject.getString("receiveaddress"));
			sfk.setText("￥"+orderobject.getString("zje"));
			phone.setText(orderobject.getString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Click(R.id.ddxq)
	public void ddxq(){
		Intent intent = new Intent(this,MyOrderFormActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.fhsy)
	public void fhsy(){
		// This handler and back finish the success screen, while ddxq leaves it on the back stack.
		Intent intent = new Intent(this,MainActivity_.class);
		intent.putExtra("showpage", 0);
		startActivity(intent);
		finish();
	}
	
	@Click(R.id.details_top_bar_back)
	public void back(){
		Intent intent = new Intent(this,MedicamentariusActivity_.class);
		startActivity(intent);
		finish();
	}
}
