/*
 * Loads one exchangeable product by the id from the launching intent and shows its name,
 * description, current price, struck-through original price and first photo. The redeem button
 * asks the server whether the exchange is allowed. If it is, the screen forwards id, name and
 * price to the address screen; if not, it shows a dialog with the user's balance. The redeem path
 * reads name and sell_price, which only the detail response fills, so that load must finish first.
 */
package com.selradex.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.selradex.R;
import com.selradex.adapter.ExchangeMallDetailBean;
import com.selradex.app.MyApplication;
import com.selradex.util.HttpUtil;
import com.selradex.view.GoldInsufficientDialog;
import com.selradex.view.MultiStateView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.exchange_mall_detail_view)
public class ExchangeMallDetailActivity extends BaseActivity {
	/**
	 * Product id from the "id" extra, used in both the detail query and the redeem request.
	 */
	private String id;
	private String name;
	/**
	 * Set by a successful detail response and passed on as the "price" extra when the exchange is
	 * approved.
	 */
	private String sell_price;
	@ViewById(R.id.photo)
	public ImageView photo;
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	@ViewById(R.id.price)
	public TextView price;
	@ViewById(R.id.before_price)
	public TextView before_price;
	@ViewById(R.id.spsm)
	public TextView spsm;
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	
	@AfterViews
	public void initView() {
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			if(mBundle.containsKey("id")){
				id = mBundle.getString("id");
			}
		}
		
		price.getPaint().setFakeBoldText(true);
		// The strike-through marks before_price as the original price shown beside the current
		// one.
		before_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Built after id is read from the extras, because the query needs it together with the api
		// key and the user id.
		String url  = "http://www.agri-service.example/apps_2/index.php?c=goods&m=product&apikey="+MyApplication.apikey+"&id="+id+"&userid="+MyApplication.user_id;
		getData(url);
	}
	
	private void getData(String url) {
		httpUtil.getData(url, new HttpUtil.ResultCallBack(){

			@Override
			public void initResult(String result) {
				getResult(result);
			}}, null);
		
	}
	
	private void getResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code = jsonObject.getInt("code");
			// Any code other than 1 changes nothing, so the content state is set only when the
			// detail loads.
			if(code == 1){
				sell_price = jsonObject.getString("sell_price");
				name = jsonObject.getString("name");
				String market_price = jsonObject.getString("market_price");
				String content = jsonObject.getString("content");
				title.setText(name);
				spsm.setText(content);
				price.setText(sell_price);
				before_price.setText("￥"+market_price);
				JSONArray photoJA = jsonObject.getJSONArray("photo");
				// Each entry of the photo array is parsed into a bean, but only the first entry's
				// image path is shown, prefixed with the uploads base address.
				ArrayList<ExchangeMallDetailBean> listbean = (ArrayList<ExchangeMallDetailBean>) JSON.parseArray(photoJA.toString(), ExchangeMallDetailBean.class);
				ImageLoader.getInstance().displayImage("http://www.agri-service.example/apps_2/uploads/" +listbean.get(0).getImg(), photo);
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Click(R.id.ljdh)
	public void ljdh(){
			// A user_id of "0" sends the user to login instead of redeeming.
			if("0".equals(MyApplication.user_id)){
				Intent intent =new Intent(ExchangeMallDetailActivity.this , LoginActivity_.class);
				startActivity(intent);
			}else{
				// Every outcome below dismisses this dialog: approval, refusal, a code other than
				// 1, a parse failure and a network error.
				showProgressDialog("请稍等");
				String url  = "http://www.agri-service.example/apps_2/index.php?c=goods&m=dh_product";
				HashMap<String, String> onlyparams = new HashMap<String, String>();
				onlyparams.put("apikey", MyApplication.apikey);
				onlyparams.put("id", id);
				onlyparams.put("userid", MyApplication.user_id);
				httpUtil.getData(url, new HttpUtil.ResultCallBack(){
					@Override
					public void initResult(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if(code == 1){
								// An exchange_pass of 1 lets the redeem go on; any other value
								// shows the userpoint balance in a dialog instead.
								int exchange_pass = jsonObject.getInt("exchange_pass");
								String userpoint = jsonObject.getString("userpoint");
								if(exchange_pass == 1){
									Intent intent = new Intent(ExchangeMallDetailActivity.this ,IntegralAddressActivity_.class);
									intent.putExtra("id", id);
									intent.putExtra("name", name);
									intent.putExtra("price", sell_price);
									dismissProgressDialog();
									startActivity(intent);
								}else{
									dismissProgressDialog();
									showDialog(userpoint);
								}
							}else{
								dismissProgressDialog();
								// For codes other than 1 the server's own msg text is shown.
								showShortToast(jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDialog();
						}
					}}, new HttpUtil.ErrorCallBack() {
						@Override
						public void initError(VolleyError error) {
							dismissProgressDialog();
						}
					}, onlyparams);
			}
	}
	
	private void showDialog(String userpoint) {
		// Cancel only closes the dialog; confirm closes it and opens the rules screen.
		GoldInsufficientDialog goldInsufficientDialog = new GoldInsufficientDialog(ExchangeMallDetailActivity.this).setContentText("你的农人币:" +userpoint).setCancelClickListener(new GoldInsufficientDialog.OnCustomClickListener() {
			
			@Override
			public void onClick(GoldInsufficientDialog customDialog) {
				customDialog.dismiss();
			}
		}).setConfirmClickListener(new GoldInsufficientDialog.OnCustomClickListener() {
			
			@Override
			public void onClick(GoldInsufficientDialog customDialog) {
				customDialog.dismiss();
				Intent intent = new Intent(ExchangeMallDetailActivity.this ,IntegralRuleActivity_.class);
				startActivity(intent);
			}
		});
		// Touches outside the dialog do not close it, so the user must press one of its two
		// buttons.
		goldInsufficientDialog.setCanceledOnTouchOutside(false);
		goldInsufficientDialog.show();
		
	}

	@Click(R.id.back)
	public void back(){
		finish();
	}
}
