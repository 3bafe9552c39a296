/*
 * Loads an existing expert application from the server and shows it in the same four-step fragment
 * layout, marking each step as complete or failed, and lets the user resubmit it. The fragments
 * are created and added the same way as in ApplyExpertActivity, with the first commit made in
 * initView. Each onResume requests the saved application. getResult colors each step's marker from
 * the page_one to page_four flags and passes the parsed ExpertBeen to all four fragments through
 * setData. The send button posts a status change for the application id zjid and, on success,
 * shows a dialog whose confirm button closes the activity.
 */
package com.selradex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.fragment.ExpertErrorBriefIntroductionFragment;
import com.selradex.fragment.ExpertErrorBriefIntroductionFragment_;
import com.selradex.fragment.ExpertErrorHeadSculptureFragment;
import com.selradex.fragment.ExpertErrorHeadSculptureFragment_;
import com.selradex.fragment.ExpertErrorIdentityCardFragment;
import com.selradex.fragment.ExpertErrorIdentityCardFragment_;
import com.selradex.fragment.ExpertErrorInfoFragment;
import com.selradex.fragment.ExpertErrorInfoFragment_;
import com.selradex.util.HttpUtil;
import com.selradex.view.ExpertExamineDialog;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未通过专家编辑
 */
@EActivity(R.layout.apply_expert_view)
public class ApplyExpertErrorActivity extends BaseActivity {

    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    @ViewById(R.id.send)
    public TextView send;
    @ViewById(R.id.page_one)
    public LinearLayout page_one;
    @ViewById(R.id.iv_one)
    public ImageView iv_one;
    @ViewById(R.id.page_two)
    public LinearLayout page_two;
    @ViewById(R.id.iv_two)
    public ImageView iv_two;
    @ViewById(R.id.page_three)
    public LinearLayout page_three;
    @ViewById(R.id.iv_three)
    public ImageView iv_three;
    @ViewById(R.id.page_four)
    public LinearLayout page_four;
    @ViewById(R.id.iv_four)
    public ImageView iv_four;

    /**
     * Last application parsed from a server reply; replaced on each successful load.
     */
    private ExpertBeen bean;
    private ExpertErrorInfoFragment expertInfoFragment;
    private ExpertErrorIdentityCardFragment expertIdentityCardFragment;
    private ExpertErrorHeadSculptureFragment expertHeadSculptureFragment;
    private ExpertErrorBriefIntroductionFragment expertBriefIntroductionFragment;
    private FragmentManager fManager;
    private FragmentTransaction transaction;

    /**
     * Application id taken from the launching intent; it stays null when the zjid extra is absent
     * and is still sent as the id in send.
     */
    public String zjid;

    // state is deliberately not saved
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @AfterInject
    public void init() {
        // These fields are null on a fresh instance, so all four fragments are created; the
        // transaction opened below is committed in initView after the hide and show steps are
        // added.
        if (expertInfoFragment == null) {
            expertInfoFragment = new ExpertErrorInfoFragment_();
        }
        if (expertIdentityCardFragment == null) {
            expertIdentityCardFragment = new ExpertErrorIdentityCardFragment_();
        }
        if (expertHeadSculptureFragment == null) {
            expertHeadSculptureFragment = new ExpertErrorHeadSculptureFragment_();
        }
        if (expertBriefIntroductionFragment == null) {
            expertBriefIntroductionFragment = new ExpertErrorBriefIntroductionFragment_();
        }
        fManager = getSupportFragmentManager();
        transaction = fManager.beginTransaction();
        transaction.add(R.id.main_content, expertInfoFragment);
        transaction.add(R.id.main_content, expertIdentityCardFragment);
        transaction.add(R.id.main_content, expertHeadSculptureFragment);
        transaction.add(R.id.main_content, expertBriefIntroductionFragment);
    }

    @AfterViews
    public void initView() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("zjid")) {
                zjid = bundle.getString("zjid");
            }
        }

        send.setVisibility(View.VISIBLE);
        title.setText("专家信息");

        // Every marker starts as complete; getResult replaces each one with the complete or error
        // marker once the server reply arrives.
        iv_one.setBackgroundResource(R.drawable.expert_complete_spot);
        iv_two.setBackgroundResource(R.drawable.expert_complete_spot);
        iv_three.setBackgroundResource(R.drawable.expert_complete_spot);
        iv_four.setBackgroundResource(R.drawable.expert_complete_spot);
        transaction.hide(expertBriefIntroductionFragment).hide(expertIdentityCardFragment).
                hide(expertHeadSculptureFragment).show(expertInfoFragment);
        transaction.commit();
    }

    /**
     * httpUtil is inherited; the reply string is passed unchanged to getResult.
     */
    private void getData(final String url) {
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                getResult(result);
            }
        }, null);
    }

    /**
     * A code other than 1 changes nothing. A missing zj object or page flag throws JSONException
     * before any marker changes, so only the failure toast appears.
     */
    private void getResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                //专家bean信息
                JSONObject zjbean = jsonObject.getJSONObject("zj");
                //基本信息
                int page_one = jsonObject.getInt("page_one");
                //证件信息
                int page_two = jsonObject.getInt("page_two");
                //头像信息
                int page_three = jsonObject.getInt("page_three");
                //专家介绍
                int page_four = jsonObject.getInt("page_four");

                // Inside this block the int locals page_one to page_four shadow the row fields of
                // the same names. A flag of 1 gives the complete marker and any other value, for
                // example 0, the error marker.
                if (page_one == 1) {
                    iv_one.setBackgroundResource(R.drawable.expert_complete_spot);
                } else {
                    iv_one.setBackgroundResource(R.drawable.expert_error_spot);
                }
                if (page_two == 1) {
                    iv_two.setBackgroundResource(R.drawable.expert_complete_spot);
                } else {
                    iv_two.setBackgroundResource(R.drawable.expert_error_spot);
                }
                if (page_three == 1) {
                    iv_three.setBackgroundResource(R.drawable.expert_complete_spot);
                } else {
                    iv_three.setBackgroundResource(R.drawable.expert_error_spot);
                }
                if (page_four == 1) {
                    iv_four.setBackgroundResource(R.drawable.expert_complete_spot);
                } else {
                    iv_four.setBackgroundResource(R.drawable.expert_error_spot);
                }
                // The zj object is parsed again with fastjson into ExpertBeen; a null result skips
                // setData.
                bean = JSON.parseObject(zjbean.toString(), ExpertBeen.class);

                if (bean != null) {
                    setData(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showShortToast("获取数据失败");
        }
    }

    /**
     * Passes the same bean to every step fragment, so all four show one application.
     */
    public void setData(ExpertBeen bean) {
        expertInfoFragment.setData(bean);
        expertIdentityCardFragment.setData(bean);
        expertHeadSculptureFragment.setData(bean);
        expertBriefIntroductionFragment.setData(bean);
    }

    /**
     * Switches only the visible step fragment; it changes no markers or clickable flags, so the
     * marks set from the server reply stay as they are.
     */
    public void onClick(View v) {
        transaction = fManager.beginTransaction();
        switch (v.getId()) {
            case R.id.page_one:
                transaction.hide(expertBriefIntroductionFragment).hide(expertIdentityCardFragment).
                        hide(expertHeadSculptureFragment).show(expertInfoFragment);
                break;
            case R.id.page_two:
                transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).
                        hide(expertHeadSculptureFragment).show(expertIdentityCardFragment);
                break;
            case R.id.page_three:
                transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).
                        hide(expertIdentityCardFragment).show(expertHeadSculptureFragment);
                break;
            case R.id.page_four:
                transaction.hide(expertIdentityCardFragment).hide(expertInfoFragment).
                        hide(expertHeadSculptureFragment).show(expertBriefIntroductionFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Issues the same load request as onResume.
     */
    public void refreshData() {
        String url = "http://www.farmapp.example/apps_2/index.php?c=wwzj&m=get_applyzj&apikey=" + MyApplication.apikey + "&userid=" + MyApplication.user_id;
        getData(url);
    }

    @Override
    protected void onResume() {
        // Loading here rather than in initView means the form is fetched again each time the
        // activity returns to the foreground, including its first start.
        super.onResume();
        String url = "http://www.farmapp.example/apps_2/index.php?c=wwzj&m=get_applyzj&apikey=" + MyApplication.apikey + "&userid=" + MyApplication.user_id;
        getData(url);
    }

    @Click(R.id.back)
    public void back() {
        finish();
    }

    @Click(R.id.send)
    public void send() {
        // The reply callback below dismisses this progress dialog on each of its paths.
        showProgressDialog("正在提交");
        String url = "http://www.farmapp.example/apps_2/index.php?c=wwzj&m=edit_applyzj";
//        fieldname	字段名称
//        fieldvalue	字段值
//        id	专家来访申请表id
//        apikey	操作密钥
        HashMap<String, String> params = new HashMap<>();
        // The edit request changes one field: status is set to "0" for the application whose id is
        // zjid.
        params.put("fieldname", "status");
        params.put("id", zjid);
        params.put("apikey", MyApplication.apikey);
        params.put("fieldvalue", "0");
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On success the dialog is shown, and the early return skips the shared
                    // dismiss at the end; failure codes and parse errors show a toast and then
                    // reach that dismiss.
                    if (code == 1) {
                        showDialog();
                        dismissProgressDialog();
                        return;
                    } else {
                        showShortToast("提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("提交失败");
                }
                dismissProgressDialog();
            }
        }, null, params);
    }

    private void showDialog() {
        // Confirming the dialog dismisses it and then finishes this activity.
        ExpertExamineDialog expertExamineDialog = new ExpertExamineDialog(this);
        expertExamineDialog.setSureClickListener(new ExpertExamineDialog.OnSureClickListener() {
            @Override
            public void onClick(ExpertExamineDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        expertExamineDialog.show();
    }

}
