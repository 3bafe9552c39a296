/*
 * Runs account registration: the user enters a mobile number, a password twice and a verification
 * code, then is logged in automatically. The code button sends the number to the server, and only
 * a reply whose code is "1" starts a 60-second countdown that locks the button. The submit button
 * runs checkEdit, disables itself and sends every field URL-encoded in a GET request. A successful
 * reply's "rows" object goes to the handler after two seconds, and autoLogin stores the user in
 * preferences and in MyApplication, then opens the main screen. Every request is tagged with this
 * activity so onDestroy can cancel what is still pending.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.LoginUserInfoBean;
import com.selradex.util.DisplayUtil;
import com.selradex.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * description app register function
 */
public class RegisterActivity extends BaseActivity {

	public LinearLayout top_bar_iv;
	private EditText register_username;
	private EditText register_passwd, confirm_passwd, register_yzm;
	private Button register_submit;
	private Button get_yzm_btn;
	private String mobile = "", password = "", yzm = "", repassword = "";
	/**
	 * Created once in onCreate and started only after the server accepts a code request, so a
	 * failed send leaves the button usable.
	 */
	private TimeCount time;
	/**
	 * Requests added here are tagged with the activity and cancelled with that tag in onDestroy.
	 */
	private RequestQueue mQueue;//网络请求
	private TextView yhxy;

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any listener below can fire, since both click handlers add requests to
        // it.
        mQueue = Volley.newRequestQueue(this);

        DisplayUtil.px2dip(this, 36.0F);
        // Lets work on the main thread pass without StrictMode policy violations for the rest of
        // this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.activity_register);
		top_bar_iv = (LinearLayout) findViewById(R.id.details_top_bar_iv);
		top_bar_iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
		});
		register_username = (EditText) findViewById(R.id.register_username);
		register_passwd = (EditText) findViewById(R.id.register_passwd);
		confirm_passwd = (EditText) findViewById(R.id.confir_password);
		register_yzm  = (EditText) findViewById(R.id.yzm);
		register_submit = (Button) findViewById(R.id.register_submit);
		get_yzm_btn = (Button) findViewById(R.id.yzm_button);
		yhxy = (TextView)findViewById(R.id.yhxy);
			yhxy.setText("<<用户协议>>");
    	//倒计时初始化

		time = new TimeCount(60000, 1000);
		
		//注册密码二次验证提醒
		confirm_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Only warns when focus leaves the confirm field and never blocks; checkEdit
				// repeats the same trimmed comparison before submitting.
				if(!hasFocus){
				if(!confirm_passwd.getText().toString().trim().equals(register_passwd.getText().toString().trim()))
				{
					Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				}
				}
			}
		});
		
		//获取验证码
		get_yzm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only checks for an empty number, not its format; the untrimmed text is what gets
				// encoded below.
				if (register_username.getText().toString().trim().equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!hasNetWork()) {
						showShortToast("网络受限制或者无连接");
						return;
					}

					String httpUrl = "http://www.agri-service.example/apps_2/index.php?c=user&m=sendvcode&apikey="+MyApplication.apikey;
					httpUrl +="&mobile="+encodeParam(register_username.getText().toString());


					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
							httpUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String error = response.getString("msg");
								String code = response.getString("code");
								// Any code other than "1" shows the server's msg text, and a
								// missing "msg" or "code" key throws into the parse-error toast.
								if (code != null && code.equals("1")) {
									time.start();
								} else {
									Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(RegisterActivity.this, "Json数据解析错误", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(RegisterActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
						}
					});
					// The tag matches the cancelAll(this) call in onDestroy.
					jsonObjectRequest.setTag(RegisterActivity.this);
					mQueue.add(jsonObjectRequest);

				}
			}
		});
		
		//用户注册
		register_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// checkEdit shows its own toast for the first failed rule, so nothing else is
				// needed when it returns false.
				if (checkEdit()) {

					if (!hasNetWork()) {
						showShortToast("网络受限制或者无连接");
						return;
					}

					// Disabled to stop duplicate submissions; each response path (success, server
					// error, parse error, network error) enables it again.
					register_submit.setEnabled(false);

					String httpUrl = "http://www.agri-service.example/apps_2/index.php?c=user&m=register";
					// The raw, untrimmed field values are sent, while checkEdit validated their
					// trimmed forms.
					mobile = register_username.getText().toString();
					password = register_passwd.getText().toString();
					repassword = confirm_passwd.getText().toString();
					yzm = register_yzm.getText().toString();
					httpUrl += "&mobile="+encodeParam(mobile);
					httpUrl += "&password="+encodeParam(password);
					httpUrl += "&repassword="+encodeParam(repassword);
					httpUrl += "&yzm="+encodeParam(yzm);
                    httpUrl +="&apikey="+MyApplication.apikey;
					JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
							httpUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							register_submit.setEnabled(true);

							try {
								String error = response.getString("msg");
								String code = response.getString("code");
								if (code != null && code.equals("1")) {

								    register_submit.setEnabled(true);
                                    // getJSONObject throws when "rows" is absent rather than
                                    // returning null, so that case ends in the catch block.
                                    JSONObject userobject = response.getJSONObject("rows");
                                    if(userobject != null){
                                        Message msg = new Message();
                                        msg.what=100;
                                        msg.obj = userobject;

                                        // what=100 is the only value the handler acts on;
                                        // autoLogin runs after a 2000 ms delay.
                                        handler.sendMessageDelayed(msg, 2000);
                                    }

								} else {
									Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
                                register_submit.setEnabled(true);
								e.printStackTrace();
								Toast.makeText(RegisterActivity.this, "Json数据解析错误", Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							register_submit.setEnabled(true);
							Toast.makeText(RegisterActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();

							Log.e("TAG", error.getMessage(), error);
						}
					});
					jsonObjectRequest.setTag(RegisterActivity.this);
					mQueue.add(jsonObjectRequest);
				}
			}

		});
	}

	// 对URL参数进行编码
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Checks run in a fixed order (number, password present, password at least 6 trimmed
	 * characters, passwords match, code present), and only the first failure is toasted. For
	 * example, "12345 " trims to 5 characters and stops at the length check.
	 */
	private boolean checkEdit() {
		boolean can_save = false;
		if (register_username.getText().toString().trim().equals("")) {
			Toast.makeText(RegisterActivity.this, "手机号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			if (register_passwd.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				if (register_passwd.getText().toString().trim().length() < 6) {
					Toast.makeText(RegisterActivity.this, "密码不能小于6个字符",
							Toast.LENGTH_SHORT).show();
				}else{
					if (!register_passwd.getText().toString().trim().equals(confirm_passwd.getText().toString().trim())) 
					{
							Toast.makeText(RegisterActivity.this, "两次密码输入不一致",Toast.LENGTH_SHORT).show();
					}else{
						if (register_yzm.getText().toString().trim().equals(""))
						{
							Toast.makeText(RegisterActivity.this, "验证码不能为空",Toast.LENGTH_SHORT).show();
						}else {
							can_save = true;
						}
					}
					
				}
					
				

			}
		}
		return can_save;
	}



    //保存用户信息自动登陆
    public void autoLogin(JSONObject userobject) {
        try {

            LoginUserInfoBean bean = JSON.parseObject(userobject.toString(), LoginUserInfoBean.class);
            String user_id = bean.getId();
            String mobile = bean.getMobile();
            String location = bean.getLocation();
            String username = bean.getUsername();
            if(TextUtils.isEmpty(username)){
                username = mobile;
            }
            String nzdid = bean.getNzdid();
            String zjid = bean.getZjid();
            String user_tx = bean.getUsertx();

            //保存信息
            PreferenceUtils.setPrefString(getApplicationContext(),"loginPreference", "usertx", user_tx);
            PreferenceUtils.setPrefString(getApplicationContext(),"loginPreference", "userid", user_id);
            PreferenceUtils.setPrefString(getApplicationContext(),"loginPreference", "location", location);
            PreferenceUtils.setPrefString(getApplicationContext(),"loginPreference", "mobile", mobile);
            PreferenceUtils.setPrefString(getApplicationContext(),"loginPreference", "username", username);
            PreferenceUtils.setPrefString(getApplicationContext(),"loginPreference", "nzdid", nzdid);
            PreferenceUtils.setPrefString(getApplicationContext(),"loginPreference", "zjid", zjid);

            // Mirrors the stored values into the in-memory fields before initData runs.
            MyApplication.user_tx = user_tx;
            MyApplication.username = username;
            MyApplication.user_id = user_id;
            MyApplication.mobile = mobile;
            MyApplication.location = location;
            MyApplication.nzdid = nzdid;
            MyApplication.zjid = zjid;

            ((MyApplication) getApplication()).initData();

            // Receivers registered for this action can refresh the shown user info.
            Intent intent = new Intent("android.intent.action.show_userinfo");
            sendBroadcast(intent);

            Toast.makeText(getApplicationContext(),"注册成功",Toast.LENGTH_LONG).show();


            Intent mainIntent = new Intent(RegisterActivity.this, MainActivity_.class);
            startActivity(mainIntent);
            // Finishing removes the register screen, so Back from the main screen does not return
            // here.
            finish();
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(),"登陆失败",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Created on the main thread, so handleMessage and autoLogin run there; messages with any what
     * other than 100 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:

                    autoLogin((JSONObject)msg.obj);
                    break;
            }
        }
    };


    class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button once the 60 seconds have passed.
			get_yzm_btn.setClickable(true);
			get_yzm_btn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-applied on every tick, so the button stays unclickable for the whole countdown.
			get_yzm_btn.setClickable(false);
			get_yzm_btn.setText("还剩(" + millisUntilFinished / 1000 + ")秒");
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// cancelAll(this) drops every request tagged with this activity, so their listeners do not
		// fire after destruction; stop then halts the queue.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

}
