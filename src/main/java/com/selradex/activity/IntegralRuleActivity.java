/*
 * Shows the integral_rule_view layout titled 农人币规则 and closes when the top-bar back icon is
 * tapped.
 */
package com.selradex.activity;

import android.widget.TextView;

import com.selradex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @描述 农人币规则
 */
@EActivity(R.layout.integral_rule_view)
public class IntegralRuleActivity extends BaseActivity {

    @ViewById(R.id.details_top_bar_tv)
    public TextView title;

    @AfterViews
    public void initView(){
        title.setText("农人币规则");
    }
    @Click(R.id.details_top_bar_iv)
    public void back(){
        finish();
    }
}
