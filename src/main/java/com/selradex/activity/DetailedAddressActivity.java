/*
 * Form for creating or editing a shipping address. initView pre-fills the fields from an
 * "addressbean" extra and keeps its id, so saving updates that record. Without the extra the id
 * stays empty. The region comes back from SelectAddressActivity_ through onActivityResult.
 * sendAddress copies the fields, validates them and sets type from the default checkbox.
 * saveAddress then posts everything and, when the reply code is 1, returns RESULT_OK to the
 * caller.
 */
package com.selradex.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.AdressBean;
import com.selradex.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_detailed_address)
public class DetailedAddressActivity extends BaseActivity {
	@ViewById(R.id.name)
	public EditText name;
	@ViewById(R.id.phone)
	public EditText phone;
	@ViewById(R.id.address_text)
	public TextView address_text;
	@ViewById(R.id.detail_address_text)
	public EditText detail_address_text;
	
	private String name_text;
	private String phone_text;
	private String address;
	private String detail_address;
	private static final int GET_TEXT = 1;
	 @ViewById(R.id.send_btn)
	 public TextView sure;
	  @ViewById(R.id.ischecked)
	  public CheckBox ischecked;
	  @ViewById(R.id.details_top_bar_tv)
	  public TextView top_bar_tv;
	  private RequestQueue mRequestQueue;
	  /**
	   * Sent as "id"; it is empty for a new address and holds the edited record's id otherwise.
	   */
	  private String addressid="";//ID
	  private String type="0";//默认状态
	@AfterViews
	public void initView() {
		mRequestQueue = Volley.newRequestQueue(this);
	    sure.setText("确定");
	    top_bar_tv.setText("收货地址");
	    //编辑收货地址
	    AdressBean bean=(AdressBean) getIntent().getSerializableExtra("addressbean");
	    if(bean!=null){
	    	addressid=bean.getId();
	    	name.setText(bean.getXm());
	    	phone.setText(bean.getMobile());
	    	address_text.setText(bean.getArea());
	    	detail_address_text.setText(bean.getAddress());
	    	// Type "1" marks the default address, so the checkbox starts checked.
	    	if(bean.getType().equals("1")){
	    		ischecked.setChecked(true);
	    	}
	    }
	}
	
	@Click(R.id.select_image)
	public void selectAddress() {
		Intent intent = new Intent(this, SelectAddressActivity_.class);
		startActivityForResult(intent, GET_TEXT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode alone; requestCode is not checked.
		switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					if (data.getExtras().containsKey("text")) {
						address_text.setText(data.getExtras().getString("text"));
					}
					
				}
				
			break;

		default:
			break;
		}
	}

	private void gettext() {
		name_text = name.getText().toString().toString();
		phone_text = phone.getText().toString().toString();
		address = address_text.getText().toString().toString();
		detail_address = detail_address_text.getText().toString();
	}

	@Click(R.id.send_btn)
	public void sendAddress() {
		gettext();
		if (TextUtils.isEmpty(name_text)) {
			showShortToast("姓名不能为空");
			return ;
		}
		if (TextUtils.isEmpty(phone_text)) {
			showShortToast("电话号码不能为空");
			return ;
		}
		// Only the length is checked, not that every character is a digit, so a 10-character entry
		// is rejected and 11 letters pass.
		if(phone_text.length()!=11){
			showShortToast("内地电话号码为11位数字");
			return ;
		}
		if (TextUtils.isEmpty(address)) {
			showShortToast("地址不能为空");
			return ;
		}
		if (TextUtils.isEmpty(detail_address)) {
			showShortToast("详细地址不能为空");
			return ;
		}
		//保存收货地址
		String url="http://203.0.113.10/apps/cart/saveaddress.php";
		  AdressBean bean=new AdressBean();
	      bean.setXm(name_text);
	      bean.setMobile(phone_text);
	      bean.setAddress(detail_address);
	      bean.setArea(address);
	      // type must be set here, before saveAddress reads it into the request.
	      if(ischecked.isChecked()){//默认地址Y
	    	  bean.setType("1");
	    	  type="1";
	      }else{//非默认地址N
	    	  bean.setType("0");
	    	  type="0";
	      }
		if(hasNetWork()){
        	// The dialog is dismissed in the response callback, whether or not the save succeeded.
        	showProgressDialog("正在提交");
        	saveAddress(url);
        }
        else{
        	showShortToast("当前没有网络");
        }
	}
	public void saveAddress(String url) {
		Map<String, String> map = new HashMap<String, String>();
		// Every form value plus the user id and record id goes in as a parameter map.
		map.put("userid", MyApplication.user_id);
		map.put("address", detail_address);
		map.put("area", address);
		map.put("mobile", phone_text);
		map.put("xm", name_text);
		map.put("type", type);
		map.put("id", addressid);
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			
			@Override
			public void initResult(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					// Only code 1 closes the form; any other code keeps the user on it with their
					// input intact.
					if (code == 1) {
						setResult(RESULT_OK);
	    				finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDialog();
			}
		}, null, map);
	}
	@Click(R.id.topbar_btn_left)
	public void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestQueue.stop();
	}
}
