/*
 * Hosts four tab fragments (home, cart, discover, personal center) in one container and switches
 * between them by hiding and showing, never by replacing. init creates and adds all four in one
 * transaction, and initView commits that same transaction, so init must run first. initView also
 * starts a ServiceManager for logged-in users, where a user_id of "0" marks a guest. It then
 * checks the installed versionCode against a version endpoint and either downloads silently on
 * Wi-Fi or offers an update dialog. The back key must be pressed twice within 2000 ms to exit.
 */
package com.selradex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.fragment.DiscoverFragment;
import com.selradex.fragment.DiscoverFragment_;
import com.selradex.fragment.HomeFragment;
import com.selradex.fragment.HomeFragment_;
import com.selradex.fragment.PersonalCenterFragment;
import com.selradex.fragment.PersonalCenterFragment_;
import com.selradex.fragment.ShoppingCartFragment;
import com.selradex.fragment.ShoppingCartFragment_;
import com.selradex.util.HttpUtil;
import com.selradex.util.UpdataService;

import java.io.File;
import java.net.URLEncoder;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.farmers.xmpp.client.ServiceManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.main_view)
public class MainActivity extends BaseActivity {
	
	@ViewById(R.id.main_view_butt1)
	public RadioButton butt_one;
	@ViewById(R.id.main_view_butt2)
	public RadioButton butt_two;
	@ViewById(R.id.main_view_butt3)
	public RadioButton butt_three;
	@ViewById(R.id.main_view_butt4)
	public RadioButton rbutton_four;
	@ViewById(R.id.main_view_butt4)
	public RadioButton butt_four;
	

	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
	 * the toast.
	 */
	private long mExitTime;
	
	private FragmentManager fManager;
	/**
	 * Shared by every tab switch and replaced with a fresh transaction before each one. The one
	 * begun in init stays open until initView commits it.
	 */
	private FragmentTransaction transaction;
	private HomeFragment homeFragment;
	private PersonalCenterFragment userInfoFragment;
	private ShoppingCartFragment shoppingFragment;
	private DiscoverFragment discoverFragment;
	
	private ServiceManager serviceManager;
	
	/**
	 * Runs after injection and before views are bound. The null checks reuse existing fragment
	 * instances, and all four are added to main_content but not yet committed.
	 */
	@AfterInject
	public void init() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment_();
		}
		if (userInfoFragment == null) {
			userInfoFragment = new PersonalCenterFragment_();
		}
		if (shoppingFragment == null) {
			shoppingFragment = new ShoppingCartFragment_();
		}
		if (discoverFragment == null) {
			discoverFragment = new DiscoverFragment_();
		}
		fManager = getSupportFragmentManager();
		transaction = fManager.beginTransaction();
		transaction.add(R.id.main_content, homeFragment);
		transaction.add(R.id.main_content, userInfoFragment);
		transaction.add(R.id.main_content, shoppingFragment);
		transaction.add(R.id.main_content, discoverFragment);
	}
	
	@AfterViews
	public void initView(){
		// Finishes the transaction begun in init, so only the home tab is visible at start.
		transaction.hide(userInfoFragment).hide(shoppingFragment).hide(discoverFragment).show(homeFragment);
		transaction.commit();
		getVersion();
		try {
			// The try swallows any exception from creating or starting the ServiceManager, so a
			// failure there never stops startup.
			if(!(MyApplication.user_id.equals("0"))){
				serviceManager = new ServiceManager(this);
				serviceManager.setNotificationIcon(R.drawable.ico_48);
				serviceManager.startService();
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * The installed versionCode, set by getVersion and compared with the server's version in
	 * getResult. It is 0 until read.
	 */
	private int version=0;
	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bd = intent.getExtras();
		if((bd!=null)&&bd.containsKey("showpage")){
			transaction = fManager.beginTransaction();
			showpage = bd.getInt("showpage");
			switch (showpage) {
			case 0:
				transaction.hide(userInfoFragment).hide(shoppingFragment).hide(discoverFragment).show(homeFragment);
				break;
			case 1:
				
				break;

			default:
				transaction.hide(userInfoFragment).hide(shoppingFragment).hide(discoverFragment).show(homeFragment);
				break;
			}
			transaction.commitAllowingStateLoss();
			butt_one.setChecked(true);
		}
		// A true "isRefreshing" extra asks the home fragment to reload.
		if((bd!=null)&&bd.containsKey("isRefreshing")){
			boolean isRefreshing = bd.getBoolean("isRefreshing");
			if(isRefreshing){
				homeFragment.setRefreshing();
			}
		}
		super.onNewIntent(intent);
	}

	@Click(R.id.go_answer)
	public void go_answer(){
		// Guests are sent to login instead of the question screen.
		if("0".equals(MyApplication.user_id)){
			Intent intent = new Intent(this,LoginActivity_.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,QuestionActivity_.class);
			startActivity(intent);
		}
	}
	
	private int showpage=0;
	/**
	 * Last tab shown, numbered like the buttons (1 to 4). The cart branch of onClick uses it to
	 * restore the radio check.
	 */
	private int checked_butt=1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onClick(View v) {
		// Each click opens a new transaction, which is committed either inside the guest branch or
		// at the end.
		transaction = fManager.beginTransaction();
		switch (v.getId()) {
		case R.id.main_view_butt1:
			transaction.hide(userInfoFragment).hide(discoverFragment).hide(shoppingFragment).show(homeFragment);
			checked_butt = 1;
			break;
		case R.id.main_view_butt2:
			// Guests cannot open the cart. They are sent to login, the previous tab's button is
			// re-checked and an empty transaction is committed, so the visible fragment does not
			// change. For example, on tab 4 a guest tap re-checks butt_four and discover stays
			// shown.
			if("0".equals(MyApplication.user_id)){
				Intent intent2 = new Intent(this, LoginActivity_.class);
				startActivity(intent2);
				switch (checked_butt) {
				case 1:
					butt_one.setChecked(true);
					transaction.commit();
                    break;
				case 2:
					butt_two.setChecked(true);
            		transaction.commit();
                    break;
				case 4:
					butt_four.setChecked(true);
					transaction.commit();
                    break;
                default:
                	transaction.commit();
                	break;
				}		
				return;
			}
			transaction.hide(homeFragment).hide(userInfoFragment).hide(discoverFragment).show(shoppingFragment);
			checked_butt = 2;
			break;
		case R.id.main_view_butt4:
			transaction.hide(homeFragment).hide(shoppingFragment).hide(userInfoFragment).show(discoverFragment);
			checked_butt = 4;
			break;
		case R.id.main_view_butt3:
			transaction.hide(homeFragment).hide(discoverFragment).hide(shoppingFragment).show(userInfoFragment);
			checked_butt = 3;
			break;
		default:
			break;
		}
		transaction.commit();
	}
	/**
	 * 返回到首页
	 */
	public void showhomeFragment(){
		// Also checks butt_one so the radio group matches the fragment now shown.
		transaction = fManager.beginTransaction();
		transaction.hide(userInfoFragment).hide(shoppingFragment).hide(discoverFragment).show(homeFragment);
		transaction.commit();
		butt_one.setChecked(true);
	}
	
	
	/**
	 * downurl下载地址
	 */
	private String downurl;
	
	/**
	 *检查最新版本
	 */
	public void getVersion() {
		// Reads versionCode before the network check, so the comparison has a value even when
		// offline. A missing package only shows a toast.
		try {
			
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
			if(hasNetWork()){
				initUpdateVersion();
			}
		} catch (PackageManager.NameNotFoundException e) {
			showShortToast("获取版本号失败!");
		}
	}

	public void initUpdateVersion() {
		// The network is checked again because this method is public. The raw response body goes
		// to getResult.
		if (hasNetWork()) {
			String url = "http://203.0.113.10/apps/getversion.php";
			httpUtil.getData(url,
					new HttpUtil.ResultCallBack() {
						@Override
						public void initResult(String result) {
							getResult(result);
						}
					}, null);
		}
	}
	
	public void showDialog(String content) {
    	// Tapping outside cannot dismiss the dialog. Cancel only closes it, and confirm closes it
    	// and starts the background download.
    	UpgradeDialog dialog = new UpgradeDialog(this)
				.setTitleText("发现新版本")
				.setContentText(content)
				.setCancelClickListener(new UpgradeDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(UpgradeDialog customDialog) {
                    	customDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new UpgradeDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(UpgradeDialog customDialog) {
                    	customDialog.dismiss();
                    	startService();
                    }
                });
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    }
	
	@UiThread
	public void startService() {
		// Passes downurl, set in getResult, to UpdataService under "downloadUrl". The inner
		// startService(intent) is Context's overload, not a recursive call.
		Intent intent = new Intent(this, UpdataService.class);
		intent.putExtra("downloadUrl", downurl);
		startService(intent);
		showShortToast("正在后台下载");
	}
	
	
	private long lastUpdateTime;
	@UiThread
	public void getResult(String result) {
		try {
			// Expects a JSON array whose first object has id "1"; any other id is ignored. Any
			// stored file named after the URL-encoded download address is deleted before versions
			// are compared.
			JSONObject json = (JSONObject)(new JSONArray(result)).get(0);
			if (json.getString("id").equals("1")) {
				int new_version=Integer.parseInt(json.getString("version"));
				int isshow = json.getInt("isshow");
				final String content = json.getString("instructions");
				String filename = URLEncoder.encode(json.getString("downurl"));
				//判断下载文件是否存在
				File updateFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Selradex"+"/download"+"/"+filename);
				if(updateFile.exists()){
					updateFile.delete();
				}            
				// For example, server version "12" against installed 11 triggers the update. An
				// isshow of 0 downloads only when on Wi-Fi and does nothing otherwise, while any
				// other value shows the dialog after 2000 ms.
				if(new_version > version){
						//提示框	
						downurl=json.getString("downurl");
						if(isshow==0){
							//不需要解析下载地址直接下载
							if(this.hasNetWork()){
								if(this.iswifi()){
									//wifi下直接下载
									startService();
								}
							}
						}else{
							downurl=json.getString("downurl");
							// getResult runs on the UI thread, so this Handler posts the delayed
							// dialog back to it.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {	
									showDialog(content);
								}
							}, 2000);	
						}
					}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * 点按两次退出程序
	 */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // For example, a press 1500 ms after the previous one exits, while one after 2500 ms only
		 // shows the toast and restarts the window. Other keys go to the default handling.
		 boolean ret = true;
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if ((System.currentTimeMillis() - mExitTime) > 2000) {
		       Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		       mExitTime = System.currentTimeMillis();
		    } else {
		    	((MyApplication)getApplication()).exit();
		    }
		    } else {
		       ret = super.onKeyDown(keyCode, event);}
		 return ret;
	 }
	 
		@Override
		protected void onDestroy() {
			// not started for guests
			if (serviceManager != null) {
				serviceManager.stopService();
			}
			super.onDestroy();
		}
	

}
