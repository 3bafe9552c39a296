/*
 * Checks a feedback text and a phone number locally, then posts them with the user id and API key;
 * the screen closes only when the server replies with code 1.
 */
package com.selradex.activity;

import android.widget.TextView;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.HttpUtil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(value = R.layout.feedback_view)
public class FeedbackActivity extends BaseActivity{
    @ViewById(R.id.details_top_bar_tv)
    public TextView top_bar_tv;

    @ViewById(R.id.prolemtext)
    public TextView prolemtext;

    @ViewById(R.id.feedback_mobile)
    public TextView feedback_mobile;

    @AfterViews
    public void initView(){
        top_bar_tv.setText("意见反馈");
    }

    @Click(R.id.send)
    public void send(){
        String str_prolemtext = prolemtext.getText().toString().trim();
        String str_mobile  = feedback_mobile.getText().toString().trim();
        // Text is trimmed first, so surrounding spaces do not count toward the 10-character
        // minimum; feedback is checked before the phone number, so only one toast shows at a time.
        if(str_prolemtext == null || str_prolemtext.equals("") || str_prolemtext.length() < 10){
            showShortToast("反馈意见，少于10个字符哦！");
        }else if(str_mobile == null || str_mobile.equals("") || str_mobile.length() < 10){
            // The phone check is only a length check of at least 10 characters; the characters
            // themselves are not checked.
            showShortToast("手机号码可能不正确，影响我们对您的感谢哦！");
        }else{
            String url = "http://www.farm-service.example/apps_2/index.php?c=set&m=save_problem";
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("userid",MyApplication.user_id);
            map.put("apikey",MyApplication.apikey);
            map.put("prolemtext",str_prolemtext);
            map.put("mobile",str_mobile);
            httpUtil.getData(url, new HttpUtil.ResultCallBack() {
                @Override
                public void initResult(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        // Other codes and unparsable replies leave the form open with no message.
                        if(code == 1){
                            showShortToast("意见反馈成功，感谢您的意见哦！");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },null,map);
        }
    }

    @Click(R.id.details_top_bar_back)
    public void back(){
        finish();
    }
}
