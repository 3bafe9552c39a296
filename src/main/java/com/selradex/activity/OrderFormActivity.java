/*
 * Loads the current user's pre-order summary from the server and fills in the delivery contact,
 * item count, amounts and product thumbnails, then submits the order. initView starts the request
 * through getdata. Its callback passes the JSON to getResult, which sets the MultiStateView to
 * ERROR or CONTENT and keeps the raw "list" array for goDetailList. The address picker started by
 * goChooseAddress can overwrite the contact fields through onActivityResult. send reads the fields
 * back from the screen, so whichever path filled name, phone, address and detail_address last
 * decides what is posted.
 */
package com.selradex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.AdressBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_order_form)
public class OrderFormActivity extends BaseActivity{
	
	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;
	
	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;
	
	@ViewById(R.id.name)
	public TextView name;
	
	@ViewById(R.id.phone)
	public TextView phone;
	
	@ViewById(R.id.address)
	public TextView address;
	
	@ViewById(R.id.count)
	public TextView count;
	
	@ViewById(R.id.detail_address)
	public TextView detail_address;
	
	@ViewById(R.id.spje)
	public TextView spje;
	
	@ViewById(R.id.spyf)
	public TextView spyf;
	
	@ViewById(R.id.tishi)
	public LinearLayout tishi;
	
	@ViewById(R.id.fyzj)
	public TextView fyzj;
	
	@ViewById(R.id.add_image)
	public LinearLayout add_image;
	
	
	/**
	 * Raw JSON text of the summary's "list" array, passed unchanged to the detail list screen; it
	 * stays null until getResult reaches the line that reads it.
	 */
	private String listJson;
	
	/**
	 * Parsed from the summary's "count" string and used only for the count label.
	 */
	private int  totalsize;
	@AfterViews
	public void initView(){
		top_bar_tv.setText("确认订单");
		String url = "http://203.0.113.10/apps/cart/preOrder.php?userid=" + MyApplication.user_id;
		// With no network the request is skipped and the state view keeps whatever state the
		// layout gave it.
		if(hasNetWork()){
		getdata(url);
		}else{
			showShortToast("当前没有网络");
		}
	}
	
	
	
	/**
	 * No error callback is passed, so only a response delivered to initResult reaches getResult.
	 */
	public void getdata(final String url) {
		httpUtil.getData(url,new HttpUtil.ResultCallBack(){
			@Override
			public void initResult(String result) {
        		getResult(result);
			}

		}, null);
	}
	
	
	/**
	 * Any code other than 1, or any JSONException from a missing or mistyped field, shows ERROR;
	 * only a full pass through the parsing reaches CONTENT.
	 */
	public void getResult(String result){
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if(code!=1){
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				return;
			}
			totalsize = Integer.parseInt(object.getString("count"));
			count.setText("共"+totalsize+"件");
			spje.setText("￥"+object.getString("zje"));
			JSONArray jsonarray = object.getJSONArray("prepics");
			String name_text = object.getString("xm");
			String phone_text = object.getString("mobile");
			String address_text = object.getString("address");
			// The contact is filled and the tishi hint hidden only when xm, mobile and address are
			// all non-empty; otherwise the fields keep their layout text and the hint stays
			// visible.
			if(!TextUtils.isEmpty(name_text)&&!TextUtils.isEmpty(phone_text)&&!TextUtils.isEmpty(address_text)){
				name.setText(name_text);
				phone.setText(phone_text);
				detail_address.setText(address_text);
				tishi.setVisibility(View.GONE);
			}
			
			// The prepics array is re-parsed with fastjson into a list of image path strings for
			// addImages.
			ArrayList<String> list =(ArrayList<String>) JSON.parseArray(jsonarray.toString(), String.class);
			addImages(list);
			// This is read after the thumbnails are added, so a missing "list" key leaves the
			// images on screen while the state switches to ERROR.
			listJson = object.getJSONArray("list").toString();
			fyzj.setText("￥"+object.getString("zje"));
		} catch (JSONException e) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			return;
		}
		mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	}

	/**
	 * Inserts at most three thumbnails at indexes 0 to 2 of add_image, plus a fixed "more" image
	 * at index 3 when there are more than three paths. For example, five paths give three loaded
	 * images and the marker, and two paths give two images and no marker. Each image is a square
	 * of the order_form_width size, and every image after the first gets leftMargin.
	 */
	private void addImages(ArrayList<String> list) {
		int width = getResources().getDimensionPixelSize(R.dimen.order_form_width);
		int leftMargin = getResources().getDimensionPixelSize(R.dimen.leftMargin);
		int listsize = list.size();
		for(int i=0;i<listsize&&i<3;i++){
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
			if(i!=0)
				params.leftMargin = leftMargin;
			// Each path is appended to the fixed image base address and loaded asynchronously by
			// the shared ImageLoader instance.
			ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/yp/"+list.get(i), image);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			add_image.addView(image,i);
		}
		if(listsize>3){
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
			params.leftMargin = leftMargin;
			image.setImageResource(R.drawable.fill_order_product_list_more);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			add_image.addView(image,3);
		}
	}
	
	/**
	 * Request code for the address picker; onActivityResult looks only at the result code.
	 */
	private static final int GET_ADDRESS = 1;
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// The detail line joins the bean's area and address with no separator, so area "X" and
			// address "Y" show as "XY".
			if(data!=null&&data.getExtras().containsKey("addressbean")){
				tishi.setVisibility(View.GONE);
				AdressBean bean = (AdressBean) data.getExtras().getSerializable("addressbean");
				name.setText(bean.getXm());
				phone.setText(bean.getMobile());
				detail_address.setText(bean.getArea()+bean.getAddress());
			}
			break;
		default:
			break;
		}
	}
	
	
	@Click(R.id.address)
	public void goChooseAddress(){
		Intent intent = new Intent(this,AddressListActivity_.class);
		startActivityForResult(intent, GET_ADDRESS);
	}
	
	@Click(R.id.send)
	public void send(){
		// The progress dialog is dismissed on every branch that follows: the empty-name check,
		// after the result callback parses, and in the error callback.
		if(hasNetWork()==false){
			showShortToast("网络受限制或者无连接");
		}else{
			showProgressDialog("正在提交");
			String name_text = name.getText().toString().trim();
			String phone_text = phone.getText().toString().trim();
			String address_text = address.getText().toString().trim();
			String detail_address_text = detail_address.getText().toString().trim();
			String spje_text = spje.getText().toString().trim();
			String spyf_text = spyf.getText().toString().trim();
			// Only the name is checked before posting, so phone and address may go out empty.
			if(TextUtils.isEmpty(name_text)){
				dismissProgressDialog();
				showShortToast("请编辑配送信息");
			}else{
				 // Spaces are stripped from the address label before it is joined with
				 // detail_address to form xxdz, so "A B" and "C" give "ABC".
				 address_text = address_text.replaceAll(" ", "");
				String url = "http://203.0.113.10/apps/cart/submitorders.php";
				Map<String,String> map = new HashMap<String,String>();
				map.put("userid", MyApplication.user_id);
				// payway, carryway and address are sent as fixed values for every order.
				map.put("payway", "1001");
				map.put("carryway", "11");
				map.put("name", name_text);
				map.put("phone", phone_text);
				map.put("address", "");
				map.put("xxdz", address_text+detail_address_text);
				map.put("yf", spyf_text);
				httpUtil.getData(url,new HttpUtil.ResultCallBack(){
					@Override
					public void initResult(String result) {
		        		try {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("code");
							// On code 1 the whole raw response goes to the success screen, which
							// reads its order object, and this screen finishes; any other code
							// shows the server's msg text.
							if(code == 1){
								showShortToast("订单提交成功");
								Intent intent = new Intent(OrderFormActivity.this,OrderFormSuccessActivity_.class);
								intent.putExtra("response", result);
								startActivity(intent);
								finish();
							}else{
								showShortToast(object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showShortToast("订单提交失败");
						}
		        		// This runs after both branches, so on success it runs after finish() has
		        		// already been called.
		        		dismissProgressDialog();
					}
				}, new HttpUtil.ErrorCallBack() {
					@Override
					public void initError(VolleyError error) {
						dismissProgressDialog();
					}
				}, map);
			}
		}
	}
	
	
	@Click(R.id.goDetailList)
	public void goDetailList(){
		Intent intent = new Intent(this,DetailedListActivity_.class);
		intent.putExtra("list", listJson);
		startActivity(intent);
	}
	
	/**
	 * Started without a request code, so nothing from the payment screen comes back here.
	 */
	@Click(R.id.goPayWay)
	public void goPayWay(){
		Intent intent = new Intent(this,PayWayActivity_.class);
		startActivity(intent);
	}
	
	@Click(R.id.details_top_bar_back)
	public void back(){
		finish();
	}
}
