/*
 * Lets the user enter an inviter's code and shows any code already saved. On open, initView sets
 * the title, builds the instruction text with two inline icons, and calls getData. getData asks
 * the server for the saved code; if one comes back, it fills the field and locks it. send posts
 * the typed code with the account values from MyApplication and reports the outcome in a toast.
 * Both requests go through the shared httpUtil with userid and apikey from MyApplication.
 */
package com.selradex.activity;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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

/**
 * @描述 填写邀请码
 */
@EActivity(R.layout.invitation_code_view)
public class InvitationCodeActivity extends BaseActivity {
    @ViewById(R.id.details_top_bar_tv)
    public TextView top_bar_tv;//标题
    @ViewById(R.id.code_text)
    public TextView code_text;//邀请码提示
    @ViewById(R.id.invitation_code)
    public TextView invitation_code;//邀请码

    @AfterViews
    public void initView() {
        top_bar_tv.setText("填写邀请码");
        addImageSpan();
        getData();
    }

    @Click(R.id.send)
    public void send() {
        // The text is trimmed, so a code of only spaces counts as empty and is not sent.
        String code = invitation_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showShortToast("邀请码不能为空");
        } else {
            String url = "http://www.farmserver.example/apps_2/index.php?c=user&m=save_vicode";
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", MyApplication.user_id);
            params.put("apikey", MyApplication.apikey);
            params.put("username",MyApplication.username);
            params.put("icode", code);
            // There is no progress dialog or fast-click guard here, so each tap with a non-empty
            // code sends a request.
            httpUtil.getData(url, new HttpUtil.ResultCallBack() {
                @Override
                public void initResult(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Inside the callback this int shadows the outer code string. msg is read
                        // before the check, so a response without "msg" throws JSONException and
                        // nothing is shown.
                        int code = json.getInt("code");
                        String msg = json.getString("msg");
                        if(code == 1){
                            // After a successful save the field stays editable; only getData locks
                            // it.
                            showShortToast("邀请码填写成功");
                        }else{
                            showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, null, params);
        }
    }

    public void getData() {
        String url = "http://www.farmserver.example/apps_2/index.php?c=user&m=get_vicode";
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", MyApplication.user_id);
        params.put("apikey", MyApplication.apikey);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");
                    // icode is read before the code check, so a reply without "icode" throws
                    // JSONException, and msg is not shown even when code is not 1.
                    String icode = json.getString("icode");
                    if(code == 1){
                        invitation_code.setText(icode);
                        // Removing the key listener stops typing into the field, so a saved code
                        // can't be typed over.
                        invitation_code.setKeyListener(null);
                    }else{
                        showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null, params);
    }

    /**
     * 把一段文字插入一些图片，组成新的字符串
     */
    private void addImageSpan() {
        String str_one = "点击“ ";
        String str_three = "发现 ”中的“ ";
        String str_five = "邀请好友 ”，即可分享邀请码给好友。";
        SpannableString ss1 = new SpannableString(str_one);
        SpannableString ss3 = new SpannableString(str_three);
        SpannableString ss5 = new SpannableString(str_five);
        // 用ImageSpan替换1个空格字符来显示图片
        SpannableString ss2 = new SpannableString(" ");
        Drawable d2 = getResources().getDrawable(R.drawable.code_image_two);
        // ImageSpan draws the drawable within its bounds, and unset bounds are empty, so the
        // bounds are set to the intrinsic size for the icon to appear.
        d2.setBounds(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
        ImageSpan span2 = new ImageSpan(d2, ImageSpan.ALIGN_BASELINE);
        // The span covers index 0 to 1, the single space, which is drawn as the icon.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        ss2.setSpan(span2, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss4 = new SpannableString(" ");
        Drawable d4 = getResources().getDrawable(R.drawable.code_image_three);
        d4.setBounds(0, 0, d4.getIntrinsicWidth(), d4.getIntrinsicHeight());
        ImageSpan span4 = new ImageSpan(d4, ImageSpan.ALIGN_BASELINE);
        ss4.setSpan(span4, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appending in this order gives text, icon, text, icon, text, so each icon sits just
        // inside its opening quote, before 发现 and 邀请好友 respectively.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ss1);
        ssb.append(ss2);
        ssb.append(ss3);
        ssb.append(ss4);
        ssb.append(ss5);
        code_text.setText(ssb);
    }

    @Click(R.id.details_top_bar_iv)
    public void back() {
        finish();
    }

}
