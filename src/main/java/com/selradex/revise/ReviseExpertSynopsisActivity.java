/*
 * Edits a longer free-text profile entry on its own layout and posts it as fieldname "zjjs".
 * initView prefills the box from the "nickname" extra, and sets no hint when that extra is empty.
 * The send handler rejects trimmed text shorter than ten characters. Longer text goes to sendText,
 * which runs in the background and closes the screen when the JSON reply has code 1.
 */
package com.selradex.revise;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.app.MyApplication;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.expert_synopsis_view)
public class ReviseExpertSynopsisActivity extends BaseActivity{
    @ViewById(R.id.activity_selectimg_send)
    public Button tv;
    @ViewById(R.id.nickname)
    public EditText nickname;
    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    private InputMethodManager iManager;
    /**
     * Request query string; it is overwritten by an "action" extra.
     */
    private String action = "c=wwzj&m=edit_zjinfo";
    /**
     * Filled only from a "zjid" extra; an empty value makes sendText use MyApplication.zjid.
     */
    private String zjid;

    @AfterViews
    public void initView(){
        title.setText("个人介绍");
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("nickname")){
                String nicknameText=bundle.getString("nickname");
                // When the text is empty this screen sets no hint, so the box shows whatever the
                // layout defines.
                if(!TextUtils.isEmpty(nicknameText)){
                    nickname.setText(nicknameText);
                }
                // Nested under the "nickname" check, so these extras are ignored if "nickname" is
                // absent.
                if(bundle.containsKey("action")){
                    action = bundle.getString("action");
                }
                if(bundle.containsKey("zjid")){
                    zjid = bundle.getString("zjid");
                }
            }
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        iManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Added after the prefill; the button's enabled state and style follow later edits only.
        nickname.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()<=0){
                    tv.setEnabled(false);
                    tv.setBackgroundResource(R.color.weibo_button_bg);
                    tv.setTextColor(getResources().getColor(R.color.line));
                }else{
                    tv.setEnabled(true);
                    tv.setBackgroundResource(R.drawable.fs_button);
                    tv.setTextColor(Color.WHITE);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is disabled first and stays so after a rejected entry until the text
                // changes.
                if(!FileUtil.isFastClick(2000)){
                    tv.setEnabled(false);
                    iManager.hideSoftInputFromWindow(nickname.getWindowToken(), 0);
                    String grjj=nickname.getText().toString().trim();
                    // Counted after trimming: nine characters with surrounding spaces are still
                    // rejected, and exactly ten are sent.
                    if(grjj.length()<10){
                        showShortToast("个人简介不能少于10个字");
                    }else{
                        sendText(grjj);
                    }
                }
            }
        });
    }

    @Background
    public void sendText(String grjj) {
        String url = "http://www.service-host.example/apps_2/index.php?" + action;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fieldname", "zjjs");
        if (TextUtils.isEmpty(zjid)) {
            params.put("id", MyApplication.zjid);
        } else {
            params.put("id", zjid);
        }
        params.put("apikey", MyApplication.apikey);
        params.put("fieldvalue", grjj);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Code 1 closes the screen; anything else, or invalid JSON, leaves it open
                    // with the button disabled.
                    int code = object.getInt("code");
                    if (code == 1) {
                        showShortToast("提交成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null, params);
    }

    /**
     * Closes the screen through the top bar's back view without sending.
     */
    @Click(R.id.common_top_bar_iv)
    public void back() {
        finish();
    }
}
