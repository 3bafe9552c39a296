/*
 * Signs a user in with a phone number and password. initView fills both fields from
 * "rememberPreference" and ticks the remember box when a password is stored. login checks the
 * inputs and the network, disables the button and sends mobile, password and api key. If the code
 * is 1, the "rows" object goes to saveUser. That method writes the user's fields to
 * "loginPreference" and to MyApplication's static fields, calls initData, broadcasts show_userinfo
 * and closes the screen. Any other code shows the server's msg.
 */
package com.selradex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.LoginUserInfoBean;
import com.selradex.util.HttpUtil;
import com.selradex.util.PreferenceUtils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号码 + 密码，成功后像注册后的自动登录一样保存用户信息
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewById(R.id.login_username)
    public EditText login_username;//手机号码
    @ViewById(R.id.login_password)
    public EditText login_password;//密码
    @ViewById(R.id.login_butt)
    public Button login_butt;//登录
    @ViewById(R.id.login_remember)
    public CheckBox login_remember;//记住密码

    @AfterViews
    public void initView() {
        //记住的手机号码和密码
        String mobile = PreferenceUtils.getPrefString(getApplicationContext(), "rememberPreference", "mobile", "");
        String password = PreferenceUtils.getPrefString(getApplicationContext(), "rememberPreference", "password", "");
        login_username.setText(mobile);
        login_password.setText(password);
        // The box is ticked exactly when a password is stored, because a login with the box
        // unticked stores "".
        login_remember.setChecked(!TextUtils.isEmpty(password));
    }

    @Click(R.id.login_butt)
    public void login() {
        // Input is trimmed, so input of only spaces counts as empty.
        final String mobile = login_username.getText().toString().trim();
        final String password = login_password.getText().toString().trim();
        if (mobile.equals("")) {
            showShortToast("手机号码不能为空");
            return;
        }
        if (password.equals("")) {
            showShortToast("密码不能为空");
            return;
        }
        // The network check comes after the field checks, so empty fields are still reported while
        // offline.
        if (!hasNetWork()) {
            showShortToast("网络受限制或者无连接");
            return;
        }
        // The button stays disabled until one of the callbacks answers, which stops repeated taps
        // from sending more requests.
        login_butt.setEnabled(false);
        String url = "http://www.agri-service.example/apps_2/index.php?c=user&m=login";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("apikey", MyApplication.apikey);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                // The button is re-enabled before parsing, so a JSON error also restores it.
                login_butt.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 1) {
                        // The mobile number is saved on every success. The password is saved only
                        // when the box is ticked, and otherwise "" clears an earlier one.
                        PreferenceUtils.setPrefString(getApplicationContext(), "rememberPreference", "mobile", mobile);
                        PreferenceUtils.setPrefString(getApplicationContext(), "rememberPreference", "password",
                                login_remember.isChecked() ? password : "");
                        // If "rows" is missing, the JSONException branch shows the parse toast,
                        // but the remembered mobile and password are already written.
                        saveUser(json.getJSONObject("rows"));
                    } else {
                        showShortToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // This also covers a response without code or msg.
                    showShortToast("Json数据解析错误");
                }
            }
        }, new HttpUtil.ErrorCallBack() {
            @Override
            public void initError(com.android.volley.VolleyError error) {
                // A network failure only re-enables the button and shows no toast.
                login_butt.setEnabled(true);
            }
        }, params);
    }

    //保存用户信息，与注册后的自动登录相同
    private void saveUser(JSONObject userobject) {
        LoginUserInfoBean bean = JSON.parseObject(userobject.toString(), LoginUserInfoBean.class);
        String user_id = bean.getId();
        String mobile = bean.getMobile();
        String location = bean.getLocation();
        String username = bean.getUsername();
        // An empty username falls back to the mobile number, both in preferences and in
        // MyApplication.
        if (TextUtils.isEmpty(username)) {
            username = mobile;
        }
        String nzdid = bean.getNzdid();
        String zjid = bean.getZjid();
        String user_tx = bean.getUsertx();

        // The preferences keep the user across restarts, while the static fields below hold them
        // for the running process.
        PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "usertx", user_tx);
        PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "userid", user_id);
        PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "location", location);
        PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "mobile", mobile);
        PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "username", username);
        PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "nzdid", nzdid);
        PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "zjid", zjid);

        MyApplication.user_tx = user_tx;
        MyApplication.username = username;
        MyApplication.user_id = user_id;
        MyApplication.mobile = mobile;
        MyApplication.location = location;
        MyApplication.nzdid = nzdid;
        MyApplication.zjid = zjid;

        ((MyApplication) getApplication()).initData();

        // This is an implicit broadcast, so any receiver registered for this action learns of the
        // new login.
        sendBroadcast(new Intent("android.intent.action.show_userinfo"));
        showShortToast("登录成功");
        // finish returns to the screen that opened login.
        finish();
    }

    @Click(R.id.wjmm)
    public void forgetPassword() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Click(R.id.register)
    public void register() {
        startActivity(new Intent(this, RegisterActivity.class));
    }
}
