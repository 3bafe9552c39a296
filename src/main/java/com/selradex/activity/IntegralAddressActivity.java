/*
 * Collects a recipient name, phone and address for redeeming an item with 农人币 and submits the
 * order. The starting Intent may carry the item's "id", "name" and "price"; id goes to the server,
 * while name and price only appear in the confirmation text. Tapping send first runs isEmpty,
 * which checks the three fields and stores their trimmed text in the *_text fields. A fast-click
 * check and a confirmation dialog follow. Only the dialog's confirm button calls sendData, which
 * posts the stored fields, so sendData depends on isEmpty having run first. On server code 1 the
 * exchange-succeeded screen opens.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.view.CustomDialog;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 填写地址
 */
@EActivity(R.layout.integral_address_view)
public class IntegralAddressActivity extends BaseActivity {
    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    @ViewById(R.id.name)
    public TextView name;//姓名
    @ViewById(R.id.phone)
    public TextView phone;//电话
    @ViewById(R.id.address)
    public TextView address;//地址
    /**
     * Filled by isEmpty and read by sendData when the request is built.
     */
    private String name_text;//姓名
    private String phone_text;//电话
    private String address_text;//地址
    /**
     * Used when the Intent lacks the matching extra; "0" is then sent to the server as the item
     * id.
     */
    private String id = "0";
    private String sp_name = "";
    private String price = "";

    @AfterViews
    public void initView() {
        title.setText("填写信息");
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("id")){
            id = bundle.getString("id");
        }
        if(bundle != null && bundle.containsKey("name")){
            sp_name = bundle.getString("name");
        }
        if(bundle != null && bundle.containsKey("price")){
            price = bundle.getString("price");
        }
    }

    /**
     * 判断姓名，电话，地址
     *
     * @return 有一项为空时返回true
     */
    private boolean isEmpty() {
        // Checks run in name, phone, address order and stop at the first blank field with a toast;
        // later fields are not read, so their *_text keeps any earlier value.
        name_text = name.getText().toString().trim();
        if (TextUtils.isEmpty(name_text)) {
            showShortToast("名字不能为空");
            return true;
        }
        phone_text = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone_text)) {
            showShortToast("电话不能为空");
            return true;
        }
        address_text = address.getText().toString().trim();
        if (TextUtils.isEmpty(address_text)) {
            showShortToast("地址不能为空");
            return true;
        }
        return false;
    }

    @Click(R.id.send)
    public void send() {
        if(isEmpty()){
            return;
        }
        // The guard sits after validation, so only taps with all three fields filled reach it.
        if (FileUtil.isFastClick(2000)) {
            return;
        }
        showDialog();

    }

    public void showDialog() {
        // For example, price "200" and name "T" give "我们将扣除你200农人币\n用以兑换 T1个", with the name and
        // the count 1 joined without a space.
        CustomDialog dialog = new CustomDialog(this)
                .setContentText("我们将扣除你"+price+"农人币\n用以兑换 "+sp_name+"1个")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setCancelClickListener(new CustomDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new CustomDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog) {
                        // The confirmation is dismissed first, so only the progress dialog is on
                        // screen while the request runs.
                        customDialog.dismiss();
                        showProgressDialog("正在提交");
                        sendData();
                    }
                });
        // Touches outside do not close the dialog, so the user must pick cancel or confirm.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void sendData(){
        String url = "http://www.farmserver.example/apps_2/index.php?c=goods&m=submit_dh_goods";
        HashMap<String,String> params = new HashMap<>();
        params.put("userid", MyApplication.user_id);
        params.put("username",MyApplication.username);
        params.put("apikey",MyApplication.apikey);
        params.put("id",id);
        params.put("receiver",name_text);
        params.put("receivertel",phone_text);
        params.put("receiveraddress",address_text);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                try{
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if(code == 1){
                        dismissProgressDialog();
                        // The succeeded screen is started without finishing this one, so going
                        // back from it returns to this form.
                        Intent intent = new Intent(IntegralAddressActivity.this,ExchangeSucceedActivity_.class);
                        startActivity(intent);
                    }else{
                        // A code other than 1 and an unparsable response both show the same 提交失败
                        // toast and close the progress dialog.
                        showShortToast("提交失败");
                        dismissProgressDialog();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    showShortToast("提交失败");
                    dismissProgressDialog();
                }
            }
        },null,params);
    }

    @Click(R.id.details_top_bar_iv)
    public void back() {
        finish();
    }
}
