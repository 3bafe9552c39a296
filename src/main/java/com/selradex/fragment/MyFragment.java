/*
 * Shows the signed-in user's profile page from the static fields on MyApplication and sends each
 * tapped entry to its own screen. The generated subclass binds the @ViewById widgets and calls
 * init once they exist. Screens started for a result return through onActivityResult, where a
 * canceled result calls getUserData. getUserData fetches the user record with Volley, writes it
 * into both MyApplication and the loginPreference store, and refreshes the labels. The request
 * queue is created in init and stopped in onDestroyView, so requests live for one view lifetime.
 */
package com.selradex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.activity.ApplyExpertActivity_;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.ConcernActivity_;
import com.selradex.activity.HeadSculptureActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MyOrderFormActivity_;
import com.selradex.activity.MyStateActivity_;
import com.selradex.activity.MyStoreActivity_;
import com.selradex.activity.OpenShopActivity_;
import com.selradex.activity.UserInfoActivity_;
import com.selradex.app.MyApplication;
import com.selradex.been.UserInfoBean;
import com.selradex.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.person_view)
public class MyFragment extends Fragment {
	@ViewById(R.id.myzj_tv)
	public TextView myzj;
	@ViewById(R.id.mynzd_tv)
	public TextView mynzd;
	@ViewById(R.id.person_name)
	public TextView tv_name;
	@ViewById(R.id.person_location)
	public TextView person_location;
	@ViewById(R.id.cover_user_photo)
	public ImageView cover_user_photo;
	/**
	 * Created in init and stopped in onDestroyView; getUserData adds to it, so it must run only
	 * after init.
	 */
	private RequestQueue mRequestQueue;
	@AfterViews
	public void init(){
		mRequestQueue = Volley.newRequestQueue(getActivity());
		tv_name.setText(MyApplication.xm);
		// A null or empty user_tx shows the bundled placeholder; otherwise the stored value is a
		// path relative to the server's grzx folder.
		if (!TextUtils.isEmpty(MyApplication.user_tx)) {
				String url="http://203.0.113.10/apps/grzx/"+MyApplication.user_tx;
				ImageLoader.getInstance().displayImage(url, cover_user_photo);
			
		} else {
			cover_user_photo.setImageResource(R.drawable.photo01);
		}
		
		// An id of "0" means no expert record or no store, and the label keeps its layout text;
		// any other id swaps it. zjid and nzdid must be non-null here, or equals throws.
		if (!MyApplication.zjid.equals("0")) {
			myzj.setText("我是专家");
		}
		
		if (!MyApplication.nzdid.equals("0")) {
			mynzd.setText("我的店铺");
		}
		person_location.setText(MyApplication.location);
		
	}

	@Override
	public void onDestroyView() {
		// Stops the queue's dispatchers so no queued request is sent once the view is gone.
		mRequestQueue.stop();
		super.onDestroyView();
	}

	//我的关注
	@Click(R.id.person_guanzhu)
	public void go_guanzhu(){
		Intent guanzhu = new Intent(getActivity(),ConcernActivity_.class);
		startActivity(guanzhu);
	}
	//我的订单
	@Click(R.id.user_orderform)
	public void user_orderform(){
		Intent myorderform = new Intent(getActivity(),MyOrderFormActivity_.class);
		startActivity(myorderform);
	}
	//我的动态
	@Click(R.id.person_dongtai)
	public void go_dongtai(){
		Intent dongtai = new Intent(getActivity(),MyStateActivity_.class);
		startActivity(dongtai);
	}
	//我的店铺
	@Click(R.id.mystore)
	public void mystore(){
		// A nonzero nzdid opens the store with that id as the "nzdid" extra; "0" opens the
		// shop-opening screen for a result, so coming back re-fetches the profile and may flip the
		// label.
		Intent mystore = null;
		if (!MyApplication.nzdid.equals("0")) {
			mystore = new Intent(getActivity(),MyStoreActivity_.class);
			mystore.putExtra("nzdid", MyApplication.nzdid);
			startActivity(mystore);
		} else {
			mystore = new Intent(getActivity(),OpenShopActivity_.class);
			startActivityForResult(mystore,0);
		}
	}
	
	//进入头像设置界面
	@Click(R.id.cover_user_photo)
	public void login(){
		Intent intent = new Intent(getActivity(),HeadSculptureActivity_.class);
		startActivityForResult(intent,0);
	}
	
	
	//注销用户
	@Click(R.id.exit)
	public void exitUser(){
		// The order matters: preferences and the BaseActivity cache are cleared first, while
		// getActivity still returns the host, then the host finishes and login starts.
		PreferenceUtils.clearPreference(getActivity().getApplicationContext(),PreferenceUtils.getPreference(getActivity().getApplicationContext(),"loginPreference"));//清空用户数据
		PreferenceUtils.getPrefString(getActivity().getApplicationContext(), "loginPreference", "userid", "");
		((BaseActivity)getActivity()).cacheClear();
		getActivity().finish();
		Intent intent = new Intent(getActivity(),LoginActivity_.class);
		startActivity(intent);
	}
	
	//进入申请专家界面
	@Click(R.id.mystore_application)
	public void applicationSpecialist(){
			Intent intent = new Intent(getActivity(),ApplyExpertActivity_.class);
			startActivityForResult(intent,0);
	}
	
	//用户信息
	@Click(R.id.setting)
	public void setUserInfo(){
		Intent userinfo = new Intent(getActivity(),UserInfoActivity_.class);
		startActivityForResult(userinfo,0);
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any requestCode is accepted. A screen left with back returns RESULT_CANCELED, so
		// returning from any screen started here refreshes first from the current statics, then
		// again when the response arrives. Labels are only ever switched to their nonzero text,
		// never back.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:			
			getUserData();
			if (!MyApplication.zjid.equals("0")) {
				myzj.setText("我是专家");
			}
			
			if (!MyApplication.nzdid.equals("0")) {
				mynzd.setText("我的店铺");
			}
			person_location.setText(MyApplication.location);
			break;
		default:
			break;
		}
	}
	
	//获取并解析用户信息
		private void getUserData() {
			// Without a network the request is skipped and the screen keeps the values it already
			// shows.
			if (((BaseActivity) getActivity()).hasNetWork()) {
				String getuserbyidurl= "http://203.0.113.10/apps/grzx/getUserInfo.php?userid="+MyApplication.user_id;
				StringRequest stringRequest= new StringRequest(StringRequest.Method.GET,getuserbyidurl,
						new Response.Listener<String>(){
							@Override
							public void onResponse(String response) {
								// The response can arrive after the fragment has detached;
								// getActivity is then null and the preference writes below would
								// fail, so the callback returns early.
								if (getActivity() == null) return;
								try {
									JSONObject json = new JSONObject(response);
									int code = json.getInt("code");
									// Any code other than 1 is ignored silently. Only code 1 reads
									// the "user" object, which fastjson maps onto UserInfoBean.
									if (code==1) {
										String jsonstr = json.getString("user");
										UserInfoBean userbean = JSON.parseObject(jsonstr, UserInfoBean.class);
										String usertxurl="http://203.0.113.10/apps/grzx/"+userbean.getUsertx();
										ImageLoader.getInstance().displayImage(usertxurl, cover_user_photo);
										String xm = userbean.getXm();
										String user_tx = userbean.getUsertx();
										String location = userbean.getLocation();
										String nzdid = userbean.getNzdid();
										String zjid = userbean.getZjid();
										// Writing both the statics and loginPreference keeps the
										// in-memory session and the saved login in step, so later
										// launches see the same values.
										MyApplication.xm=xm;
										MyApplication.user_tx=user_tx;
										MyApplication.location=location;
										MyApplication.nzdid=nzdid;
										MyApplication.zjid=zjid;
										PreferenceUtils.setPrefString(getActivity().getApplicationContext(), "loginPreference", "usertx", user_tx);
										PreferenceUtils.setPrefString(getActivity().getApplicationContext(), "loginPreference", "xm", xm);
										PreferenceUtils.setPrefString(getActivity().getApplicationContext(), "loginPreference", "location", location);
										PreferenceUtils.setPrefString(getActivity().getApplicationContext(), "loginPreference", "nzdid", nzdid);
										PreferenceUtils.setPrefString(getActivity().getApplicationContext(), "loginPreference", "zjid", zjid);
										if (!zjid.equals("0")) myzj.setText("我是专家");
										if (!nzdid.equals("0")) mynzd.setText("我的店铺");
										person_location.setText(location);
									}
								} catch (JSONException e) {
									// A missing "code" or "user" key lands here and shows a
									// parse-error toast.
									Toast.makeText(getActivity(),"数据解析异常_json", Toast.LENGTH_LONG).show();
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								error.toString();
							}
						});
				// 将请求添加到请求队列中
				mRequestQueue.add(stringRequest);
			}
		}
	
}
