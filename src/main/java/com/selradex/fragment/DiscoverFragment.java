/*
 * Builds the "discover" tab: a grid of entries that each open another screen, most of them first
 * requiring a logged-in user (a user_id of "0" is treated as a guest and sent to login). On view
 * setup it asks the server for the user's expert-application status and keeps the answer in
 * zj_status. Taps on the invite, shop and expert entries each use the host BaseActivity's
 * httpUtil, share controller and progress dialog, so the fragment must sit inside a BaseActivity.
 * The expert entry fetches the status again on every tap and routes to one of four screens by the
 * returned code.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selradex.R;
import com.selradex.activity.ApplyExpertActivity_;
import com.selradex.activity.ApplyExpertErrorActivity_;
import com.selradex.activity.ApplyExpertSucceedActivity_;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.ExchangeMallActivity_;
import com.selradex.activity.FeedbackActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MyStoreActivity_;
import com.selradex.activity.NearbyStoreActivity_;
import com.selradex.activity.OpenShopActivity_;
import com.selradex.app.MyApplication;
import com.selradex.util.HttpUtil;
import com.selradex.view.ExpertExamineDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 *
 */

@EFragment(R.layout.discover_view)
public class DiscoverFragment extends Fragment {
	/**
	 * Starts as "0" and is overwritten only when the status request answers with code 1; a failed
	 * or malformed reply leaves the previous value.
	 */
	private String zj_status = "0";//0未申请,1审核中,2不通过,3已通过

	@AfterViews
	public void initView(){

		// Runs once per view creation, so the stored status reflects the moment the tab was built,
		// not later changes.
		String url = "http://www.app-server.example/apps_2/index.php?c=wwzj&m=get_zj_status&apikey=" + MyApplication.apikey + "&userid=" + MyApplication.user_id;
		getData(url);
	}
	private  void getData(final String url){
		((BaseActivity) getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				try {
					// A reply that isn't JSON or lacks "code" throws here and is only logged,
					// leaving zj_status unchanged.
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if (code == 1) {
						zj_status = object.getString("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} , null);
	}

	/**
	 * The share text and link are set before the login check, so they are prepared even when a
	 * guest is then redirected to login.
	 */
	@Click(R.id.invite_friends)
	public void inviteFriends(){
		((BaseActivity)getActivity()).setShareContent("" ,"我在用小农人挺不错的哦，一起来吧", "我的邀请码为"+MyApplication.icode+"，挺不错的哦，下载安装后填写邀请码送农人币", "http://www.app-server.example/index.php?userid="+MyApplication.user_id+"&yqcode="+ MyApplication.icode);
		if("0".equals(MyApplication.user_id)){
			Intent intent=new Intent(getActivity(),LoginActivity_.class);
			startActivity(intent);
		}else{
			((BaseActivity) getActivity()).mController.openShare(getActivity(), false);
			String url = "http://www.app-server.example/apps_2/index.php?c=user&m=invite_friends&userid="+MyApplication.user_id+"&ivcode="
					+MyApplication.icode+"&inviteinfo="+MyApplication.username+"邀请好友&apikey="+MyApplication.apikey+"&username="
					+MyApplication.username;
			((BaseActivity) getActivity()).httpUtil.getData(url,new HttpUtil.ResultCallBack() {
				@Override
				public void initResult(String result) {
				}
			} ,null);
		}
	}
	@Click(R.id.discover_banner)
	public void discoverBanner(){
		Intent intent=new Intent(getActivity(),ExchangeMallActivity_.class);
		startActivity(intent);
		
	}
	

	@Click(R.id.exchange_mall)
	public void goExchangeMall(){
		Intent intent=new Intent(getActivity(),ExchangeMallActivity_.class);
		startActivity(intent);
	}
	@Click(R.id.around_shop)
	public void around_shop(){
		Intent intent=new Intent(getActivity(),NearbyStoreActivity_.class);
		startActivity(intent);
	}

	/**
	 * Guests go to login; a user with a non-"0" nzdid already has a shop and goes to it with that
	 * id; otherwise the open-shop screen starts with request code 0.
	 */
	@Click(R.id.open_shop)
	public void openShop(){
		if (MyApplication.user_id.equals("0")) {
			Intent intent = new Intent(getActivity(), LoginActivity_.class);
			startActivity(intent);
		}else {
			if (!MyApplication.nzdid.equals("0")) {
				Intent intent = new Intent(getActivity(), MyStoreActivity_.class);
				intent.putExtra("nzdid", MyApplication.nzdid);
				startActivity(intent);
			}else {
				Intent intent = new Intent(getActivity(), OpenShopActivity_.class);
				startActivityForResult(intent ,0);
			}

		}
	}


	@Click(R.id.aboutus)
	public void aboutUs(){
		Intent intent=new Intent(getActivity(),FeedbackActivity_.class);
		startActivity(intent);
	}

	@Click(R.id.sqzj)
	public void sqzj() {

		if ("0".equals(MyApplication.user_id)) {
			Intent intent = new Intent(getActivity(), LoginActivity_.class);
			startActivity(intent);
		} else {
			((BaseActivity) getActivity()).showProgressDialog("数据获取中");
			String url = "http://www.app-server.example/apps_2/index.php?c=wwzj&m=get_zj_status&userid=" + MyApplication.user_id + "&apikey=" + MyApplication.apikey;
			((BaseActivity) getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {
				@Override
				public void initResult(String result) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("code");
						// Read before the code check, so a reply without "zjid" throws, skips
						// every branch and only dismisses the dialog.
						String zjid = object.getString("zjid");
						if (code == 1) {
							String status = object.getString("status");
							// Only "0" to "3" lead anywhere; any other status just closes the
							// progress dialog. Example: status "2" with zjid "15" opens the error
							// screen carrying "15".
							if (status.equals("0")) {
								Intent intent = new Intent(getActivity(), ApplyExpertActivity_.class);
								startActivity(intent);
							} else if (status.equals("1")) {
								showDialog();
							} else if (status.equals("2")) {
								Intent intent = new Intent(getActivity(), ApplyExpertErrorActivity_.class);
								intent.putExtra("zjid", zjid);
								startActivity(intent);
							} else if (status.equals("3")) {
								// Only an approved status stores the id globally; the rejected
								// branch passes it to the next screen as an extra instead.
								MyApplication.zjid = zjid;
								Intent intent = new Intent(getActivity(), ApplyExpertSucceedActivity_.class);
								startActivity(intent);
							}
						}
						((BaseActivity) getActivity()).dismissProgressDialog();
					} catch (JSONException e) {
						e.printStackTrace();
						((BaseActivity) getActivity()).dismissProgressDialog();
					}
				}
			} ,null);
		}


	}
	/**
	 * Shown for an application still under review; pressing the confirm button only closes the
	 * dialog and leaves the user on this tab.
	 */
	private void showDialog(){
		ExpertExamineDialog dialog = new ExpertExamineDialog(getActivity()).setSureClickListener(new ExpertExamineDialog.OnSureClickListener() {
			@Override
			public void onClick(ExpertExamineDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
