/*
 * Shows the user's saved addresses and lets the user pick, edit, add or delete one. getdata posts
 * the user id through HttpUtil, and getResult turns the reply's list array into beans for
 * MyAdapter and picks the empty, content or error view. Tapping a row tells the server it is
 * selected and returns the bean to the caller. Long-pressing a row asks before deleting it, and
 * the delete reply rebuilds the list through getResult. Editing and adding open
 * DetailedAddressActivity_, and a RESULT_OK from there reloads the list.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.AdressBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.AddressDialog;
import com.selradex.view.MultiStateView;
import com.selradex.view.XListView;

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

@EActivity(R.layout.activity_address_list)
public class AddressListActivity extends BaseActivity implements XListView.IXListViewListener {
    @ViewById(R.id.address_list)
    public XListView listview;
    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;
    @ViewById(R.id.details_top_bar_tv)
    public TextView top_bar_tv;
    private MyAdapter adapter;
    /**
     * Replaced by getResult on each load; back and onBackPressed read its size to report an empty
     * list.
     */
    private ArrayList<AdressBean> list = new ArrayList<AdressBean>();
    /**
     * List endpoint used by the first load, by refresh and by the reload after an edit.
     */
    String url = "http://203.0.113.10/apps/cart/getaddresslist.php";

    @AfterViews
    public void initView(){
    	top_bar_tv.setText("选择地址");
    	adapter = new MyAdapter();
		adapter.setData(list);
		listview.setAdapter(adapter);
		listview.setXListViewListener(this);
		// Load-more is off because the whole list arrives in one reply.
		listview.setPullLoadEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AdressBean bean = (AdressBean) parent.getItemAtPosition(position);
				// The select request is sent and not awaited; the bean goes back to the caller at
				// once under RESULT_OK.
				String url = "http://203.0.113.10/apps/cart/selectaddress.php";
				selectAddress(bean.getId(),url);
				Intent intent = new Intent();
				intent.putExtra("addressbean", bean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				AdressBean bean = (AdressBean) parent.getItemAtPosition(position);
				showAddressDialog(bean.getId());
				return true;
			}
		});
		getdata(url);
    }
    
    @Click(R.id.back)
    public void back(){
    	// With no addresses loaded, the caller gets result code 100 and isempty=true; otherwise no
    	// result is set before finishing.
    	if(list.size()<=0){
    		Intent intent = new Intent();
    		intent.putExtra("isempty", true);
    		setResult(100,intent);
    	}
		finish();
	}
    
    @Override
	public void onBackPressed(){
    	if(list.size()<=0){
    		Intent intent = new Intent();
    		intent.putExtra("isempty", true);
    		setResult(100,intent);
    	}
		finish();
	}
    
    @Click(R.id.add_address)
	public void add_address(){
		Intent intent = new Intent(this,DetailedAddressActivity_.class);
		startActivityForResult(intent, 100);
	}
    
    /**
     * 选择默认地址
     */
    public void selectAddress(String addressId,String url){
    	// Posts ischeck=1 for the address; the reply's code is only parsed, and a bad reply is
    	// only printed.
    	Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.user_id);
		map.put("id", addressId);
		map.put("ischeck","1");
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null,map);
    }
    
    /**
     * 保存默认地址
     */
    public void saveAddress(String addressId,String url){
    	// Same request shape as selectAddress but with type=1; the reply is only parsed and not
    	// acted on.
    	Map<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.user_id);
		map.put("id", addressId);
		map.put("type","1");
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null,map);
    }
    
  //显示删除确认对话框
	public void showAddressDialog(final String addressId) {
			// The dialog stays open on outside taps, so only the two buttons close it.
			AddressDialog dialog = new AddressDialog(this)
					.setTitleText("是否删除该地址")
					.setCancelText("取消")
					.setConfirmText("确定")
					.setCancelClickListener(new AddressDialog.OnCustomClickListener() {
						@Override
						public void onClick(AddressDialog customDialog) {
							customDialog.dismiss();
						}
					})
					.setConfirmClickListener(new AddressDialog.OnCustomClickListener() {
						@Override
						public void onClick(AddressDialog customDialog) {
							customDialog.dismiss();
							String url = "http://203.0.113.10/apps/cart/deleteaddress.php";
							// The network is checked only when the user confirms, not when the
							// dialog opens.
							if (hasNetWork()) {
								 delete(url,addressId);
							}else {
								showShortToast("当前没有网络");
							}
						}
					});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
	}
		 /**
	     *  删除地址
	     */
	    public void delete(String url,String addressId) {
			// The reply goes to getResult, so the screen is rebuilt from its list array; a reply
			// without that array shows the error state.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", MyApplication.user_id);
			map.put("id", addressId);
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				@Override
				public void initResult(String result) {
					getResult(result);	
				}
			},null,map);
	    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reload covers both the add and edit screens, since both start with request
		// 100.
		switch (resultCode) {
		case RESULT_OK:
			getdata(url);
			break;
		}
	}
    /**
     *  获取地址列表
     */
    public void getdata(String url) {
    	// Without network, only the refresh indicator is stopped and the current list stays.
    	if (hasNetWork()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", MyApplication.user_id);
			map.put("mobile", MyApplication.mobile);
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				@Override
				public void initResult(String result) {
					getResult(result);	
					onLoad();
				}
			},null,map);
		}
		else {
			onLoad();
		}
    }
    
    /**
     * 处理结果
     * @param result
     */
    private void getResult(String result) {
    	// The code field is read, but the list is parsed whatever its value. A reply missing code
    	// or list throws JSONException and shows the error view.
    	try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
				JSONArray jsonarray = object.getJSONArray("list");
				list = (ArrayList<AdressBean>) JSON.parseArray(jsonarray.toString(), AdressBean.class);
				adapter.setData(list);
				// An empty array shows the empty view. Otherwise setNoMore(true) marks the list as
				// complete and the content view is shown.
				if(list.size()<1){
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				else{
					listview.setNoMore(true);
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}
		} catch (JSONException e) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}
    
    private void onLoad() {
		listview.stopRefresh();
	}

    @Override
	public void onRefresh() {
		// The reload waits 2000 ms. setNoMore(false) first clears the end marker that getResult
		// sets on a non-empty list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setNoMore(false);
				if(hasNetWork()){
					getdata(url);
				}
				else{
					showShortToast("当前没有网络");
				}
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
	}
    
	 /**
	  * Holds its own list reference; setData swaps it and redraws, so it must be called after each
	  * reload.
	  */
	 class MyAdapter extends BaseAdapter {
			private ArrayList<AdressBean> list;
			private void setData(ArrayList<AdressBean> list){
				this.list = list;
				notifyDataSetChanged();
			}
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.address_list_item, null);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.phone = (TextView) convertView.findViewById(R.id.phone);
					holder.address = (TextView) convertView.findViewById(R.id.address);
					holder.box = (CheckBox) convertView.findViewById(R.id.ischecked);
					holder.layout_address_change = (LinearLayout) convertView.findViewById(R.id.layout_address_change);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.name.setText(list.get(position).getXm());
				holder.phone.setText(list.get(position).getMobile());
				String address = list.get(position).getArea()+list.get(position).getAddress();
				// Default addresses (type "1") get a four-character prefix, coloured over indices
				// 0–4, which covers that prefix exactly.
				if (list.get(position).getType().equals("1")) {
					SpannableStringBuilder style = new SpannableStringBuilder("[默认]" + address);
			    	style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_yellow)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    	holder.address.setText(style);
				} else {
					holder.address.setText(address);
				}
				final AdressBean addressbean = list.get(position);
				// Both branches set the box because rows are reused, so a reused row would
				// otherwise keep the previous row's check state.
				if (addressbean.getIscheck().equals("1")) {
					holder.box.setChecked(true);
				}
				else 
				{
					holder.box.setChecked(false);
				}
				holder.layout_address_change.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Edit uses request 100 too, so a RESULT_OK from editing reloads the list.
						Intent intent = new Intent(getApplicationContext(),DetailedAddressActivity_.class);
						intent.putExtra("addressbean", addressbean);
						startActivityForResult(intent, 100);
					}
				});
				return convertView;
			}

			class ViewHolder {
				private TextView name;
				private TextView phone;
				private TextView address;
				private CheckBox box;
				private LinearLayout layout_address_change;
			}
		}
}
