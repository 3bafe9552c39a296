/*
 * Resets a password by phone number in two requests sent through a Volley queue. The code button
 * asks the server to send a verification code, and when the reply's code is "1" a 60-second
 * countdown locks that button. The submit button runs checkEdit, then sends mobile, encoded
 * passwords, the code and MyApplication.apikey as query parameters. On "1" it opens LoginActivity_
 * and finishes. Requests are tagged with the activity so that onDestroy can cancel them before
 * stopping the queue.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
    
    /**
     * Holds the phone number that both requests send as "mobile".
     */
    private EditText register_username;
    private EditText register_passwd;
    private EditText confirm_passwd;
    private EditText register_yzm;
    private Button register_submit;
    

    private Button get_yzm_btn;
    

    /**
     * Created in onCreate and stopped in onDestroy; each request is tagged with this activity so
     * cancelAll(this) can drop pending ones.
     */
    private RequestQueue mQueue;
    
    public LinearLayout top_bar_iv;
    
    // 注册手机号码
    private String mobile = "";
    
    // 注册密码
    private String password = "";
    
    // 验证码
    private String yzm = ""; 
   
    //重复密码
    private String repassword = "";
    
    /**
     * Countdown of 60000 ms with 1000 ms ticks that drives the code button's text and
     * clickability.
     */
    private TimeCount time;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);

        DisplayUtil.px2dip(ChangePasswordActivity.this, 36.0f);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_chang_password);
        
        top_bar_iv = (LinearLayout) findViewById(R.id.details_top_bar_iv);
        top_bar_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        register_username = (EditText) findViewById(R.id.register_username);
        register_passwd = (EditText) findViewById(R.id.register_passwd);
        confirm_passwd = (EditText) findViewById(R.id.confir_password);
        register_yzm = (EditText) findViewById(R.id.yzm);
        register_submit = (Button) findViewById(R.id.register_submit);
        get_yzm_btn = (Button) findViewById(R.id.yzm_button);
         time = new TimeCount(60000, 1000);

        // When the confirmation field loses focus, the trimmed values are compared and a mismatch
        // only shows a toast. Here password takes the confirmation field and repassword the first
        // field; submit reassigns both, and checkEdit repeats the comparison.
        confirm_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus){
                    password = confirm_passwd.getText().toString().trim();
                    repassword = register_passwd.getText().toString().trim();
                   if(!password.equals(repassword)){
                       Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                   }
                }
                
            }
        });
        
        get_yzm_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
               // The number is checked after trimming, so a number made only of spaces counts as
               // empty.
               if(register_username.getText().toString().trim().equals("")){
                   Toast.makeText(ChangePasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
               }else{
                   if(!hasNetWork()){
                       showShortToast("网络受限制或者无连接");
                   }else{
                       String httpUrl = "http://api.service.example/apps_2/index.php?c=user&m=sendczvcode&apikey="+MyApplication.apikey+"&mobile="+register_username.getText().toString();
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,httpUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                       String msg = response.getString("msg");
                                       // getString throws JSONException if "msg" or "code" is
                                       // missing, so such replies end in the parse-error toast.
                                       String code = response.getString("code");
                                        //判断验证码是否发送成功
                                        if( (code != null) && (code.equals("1"))){
                                            //开始倒计时并重新设置按钮文字
                                          time.start();
                                          }else{
                                           Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                       }
                                      } catch (JSONException e) {
                                       e.printStackTrace();
                                       Toast.makeText(ChangePasswordActivity.this, "Json数据解析错误", Toast.LENGTH_SHORT).show();
                                      }
                                   }
                                 }, new Response.ErrorListener() {
                                  @Override
                                   public void onErrorResponse(VolleyError error) {
                                   // Every Volley failure shows this same toast, whatever its
                                   // cause.
                                   Toast.makeText(ChangePasswordActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
                               }
                        });
                        jsonObjectRequest.setTag(ChangePasswordActivity.this);
                        mQueue.add(jsonObjectRequest);
                       
                   }
               }
            }
        });
        
        register_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // checkEdit shows its own toast and returns false on the first failing field, so
               // nothing is sent unless every field passes.
               if( checkEdit()){
                    password = confirm_passwd.getText().toString().trim();
                    repassword = register_passwd.getText().toString().trim();
                    if (!hasNetWork())
                    {
                        showShortToast("网络受限制或者无连接");
                        return;
                    }else{
                        // Disabled while the request is in flight to block duplicate submits; the
                        // success, parse-error and error paths all enable it again.
                        register_submit.setEnabled(false);
                        
                        // The base URL already carries a query string, so each parameter is
                        // appended with a leading "&".
                        String httpUrl = "http://api.service.example/apps_2/index.php?c=user&m=passwordcz";
                        mobile = register_username.getText().toString();
                        // password is reread from the first field, so both password and repassword
                        // sent below come from register_passwd. checkEdit has already required the
                        // confirmation field to match it after trimming.
                        password = register_passwd.getText().toString();
                        yzm = register_yzm.getText().toString();
                        //拼接请求参数
                        httpUrl += "&mobile=" + mobile ;
                        // Both passwords pass through RegisterActivity.encodeParam; mobile and yzm
                        // are appended as typed.
                        httpUrl += "&password=" + RegisterActivity.encodeParam(password);
                        httpUrl += "&repassword=" + RegisterActivity.encodeParam(repassword);
                        httpUrl += "&yzm=" + yzm;
                        httpUrl += "&apikey="+MyApplication.apikey;
                        

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,httpUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    register_submit.setEnabled(true);
                                    try {
                                       String msg = response.getString("msg");
                                       String code = response.getString("code");
                                        //判断是否修改密码正确
                                        if( (code != null) && (code.equals("1"))){
                                            // 修改成功,跳转到登录界面
                                            register_submit.setEnabled(true);
                                            Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            // On success the login screen opens and this activity
                                            // finishes, so Back does not return to the reset form.
                                            Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity_.class);
                                            startActivity(intent);
                                            finish();
                                          }else{
                                           Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                       }
                                      } catch (JSONException e) {
                                          register_submit.setEnabled(true);
                                       e.printStackTrace();
                                       Toast.makeText(ChangePasswordActivity.this, "Json数据解析错误", Toast.LENGTH_SHORT).show();
                                      }
                                   }
                                 }, new Response.ErrorListener() {
                                  @Override
                                   public void onErrorResponse(VolleyError error) {
                                      register_submit.setEnabled(true);
                                   Toast.makeText(ChangePasswordActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                                   Log.e("TAG", error.getMessage(), error);
                                   }
                        });
                        jsonObjectRequest.setTag(ChangePasswordActivity.this);
                        mQueue.add(jsonObjectRequest);
                    }
                  }
               }
        });
    }
 
    /**
     * Checks run in a fixed order: number, code, password present, password length, confirmation
     * match. Only the first failure's toast is shown. For example, number "13800000000", code
     * "1234" and password "abc12" pass the first three checks, then fail the length check because
     * 5 < 6, and the method returns false.
     */
    private boolean checkEdit()
    {
        if (register_username.getText().toString().trim().equals(""))
        {
            Toast.makeText(ChangePasswordActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }else if (register_yzm.getText().toString().trim().equals(""))
        {
            Toast.makeText(ChangePasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if (register_passwd.getText().toString().trim().equals(""))
        {
            Toast.makeText(ChangePasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(register_passwd.getText().toString().trim().length()<6){
            Toast.makeText(ChangePasswordActivity.this, "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
            
        }else if (!register_passwd.getText().toString().trim().equals(confirm_passwd.getText().toString().trim()))
        {
            Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        }else{
            
            return true;
        }
        return false;
    }
  
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {        
        /**
         * The timer's total duration and tick interval are passed straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
           }        
        /**
         * When the countdown ends, the button becomes clickable again and gets back its original
         * label.
         */
        @Override        
        public void onFinish() {//计时完毕时触发        
            
            get_yzm_btn.setClickable(true);
            get_yzm_btn.setText("获取验证码");
            }        
        /**
         * Integer division drops the fraction, so a tick with 59400 ms remaining shows 59.
         */
        @Override        
        public void onTick(long millisUntilFinished){//计时过程显示        
            
            get_yzm_btn.setClickable(false);
            get_yzm_btn.setText("还剩("+millisUntilFinished /1000+")秒");        
            }    
        }  
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels requests still queued under this activity's tag, so their callbacks do not touch
        // views after destruction; stop then halts the queue's dispatch threads.
        mQueue.cancelAll(this);
        mQueue.stop();
    }
}
