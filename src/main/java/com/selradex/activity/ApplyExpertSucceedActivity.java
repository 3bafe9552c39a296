/*
 * Shows one expert's profile as four fragments stacked in a single container, with only one
 * visible at a time. The fragments are created and added in an uncommitted transaction right after
 * injection, and initView then finishes that same transaction by hiding three and showing the info
 * page, so init must run before initView. On every resume the expert record is fetched with
 * MyApplication.apikey and MyApplication.zjid. When the response has code 1, its "zj" object is
 * parsed into an ExpertBeen and passed to all four fragments. Clicking a page bar builds a new
 * transaction that shows that bar's fragment and hides the other three.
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
import com.selradex.fragment.ExpertSucceedBriefIntroductionFragment;
import com.selradex.fragment.ExpertSucceedBriefIntroductionFragment_;
import com.selradex.fragment.ExpertSucceedHeadSculptureFragment;
import com.selradex.fragment.ExpertSucceedHeadSculptureFragment_;
import com.selradex.fragment.ExpertSucceedIdentityCardFragment;
import com.selradex.fragment.ExpertSucceedIdentityCardFragment_;
import com.selradex.fragment.ExpertSucceedInfoFragment;
import com.selradex.fragment.ExpertSucceedInfoFragment_;
import com.selradex.util.HttpUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请专家界面
 * 
 */
@EActivity(R.layout.apply_expert_view)
public class ApplyExpertSucceedActivity extends BaseActivity
{
	/**
	 * The four step indicators; initView gives all of them the same complete-spot background.
	 */
	@ViewById(R.id.iv_one)
	public ImageView iv_one;
	
	@ViewById(R.id.iv_two)
	public ImageView iv_two;
	
	@ViewById(R.id.iv_three)
	public ImageView iv_three;
	
	@ViewById(R.id.iv_four)
	public ImageView iv_four;
	
	/**
	 * Page bars whose ids onClick maps to the fragment to show: one to info, two to identity card,
	 * three to head sculpture, four to brief introduction.
	 */
	@ViewById(R.id.page_one)
	public LinearLayout page_one;
	
	@ViewById(R.id.page_two)
	public LinearLayout page_two;
	
	@ViewById(R.id.page_three)
	public LinearLayout page_three;
	
	@ViewById(R.id.page_four)
	public LinearLayout page_four;
	
	/**
	 * Last expert record parsed from a response with code 1; each later success replaces it.
	 */
	private ExpertBeen bean;
	
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	
	private FragmentManager fManager;
	
	/**
	 * Shared between init, which adds the fragments, and initView, which hides, shows and commits;
	 * onClick replaces it with a fresh transaction on each call.
	 */
	private FragmentTransaction transaction;
	
	private ExpertSucceedInfoFragment expertInfoFragment;
	
	private ExpertSucceedIdentityCardFragment expertIdentityCardFragment;
	
	private ExpertSucceedHeadSculptureFragment expertHeadSculptureFragment;
	
	private ExpertSucceedBriefIntroductionFragment expertBriefIntroductionFragment;


	/**
	 * Runs before views are bound. The null checks keep any existing instances, and all four
	 * fragments go into main_content in one transaction that is left open for initView.
	 */
	@AfterInject
	public void init()
	{
		if (expertInfoFragment == null)
			expertInfoFragment = new ExpertSucceedInfoFragment_();
		if (expertIdentityCardFragment == null)
			expertIdentityCardFragment = new ExpertSucceedIdentityCardFragment_();
		if (expertHeadSculptureFragment == null)
			expertHeadSculptureFragment = new ExpertSucceedHeadSculptureFragment_();
		if (expertBriefIntroductionFragment == null)
			expertBriefIntroductionFragment = new ExpertSucceedBriefIntroductionFragment_();
		fManager = getSupportFragmentManager();
		transaction = fManager.beginTransaction();
		transaction.add(R.id.main_content, expertInfoFragment);
		transaction.add(R.id.main_content, expertIdentityCardFragment);
		transaction.add(R.id.main_content, expertHeadSculptureFragment);
		transaction.add(R.id.main_content, expertBriefIntroductionFragment);
	}

	@AfterViews
	public void initView()
	{
		// 设置标题
		title.setText("专家信息");
		
		iv_one.setBackgroundResource(R.drawable.expert_complete_spot);
		iv_two.setBackgroundResource(R.drawable.expert_complete_spot);
		iv_three.setBackgroundResource(R.drawable.expert_complete_spot);
		iv_four.setBackgroundResource(R.drawable.expert_complete_spot);
		// The hide and show calls go into the same transaction as the adds, so after this single
		// commit only the info fragment is visible.
		transaction.hide(expertBriefIntroductionFragment).hide(expertIdentityCardFragment).hide(expertHeadSculptureFragment).show(expertInfoFragment);
		transaction.commit();
		
	}

	/**
	 * Sends the request through the inherited httpUtil and hands the response string to getResult
	 * from the callback.
	 */
	private void getData(String url)
	{
		httpUtil.getData(url, new HttpUtil.ResultCallBack()
		{

			@Override
			public void initResult(String result)
			{
				getResult(result);
			}
		}, null);

	}

	/**
	 * Only code 1 updates the fragments. Any other code, or a JSONException such as a missing
	 * "code" or "zj" key, leaves them unchanged. For example, {"code":1,"zj":{...}} is parsed by
	 * fastjson into ExpertBeen.
	 */
	private void getResult(String result)
	{
		try
		{
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			if (code == 1)
			{
				JSONObject zjbean = object.getJSONObject("zj");
				bean = JSON.parseObject(zjbean.toString(), ExpertBeen.class);
				if(bean != null){
					setData(bean);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 对页面赋值
	 */
	public void setData(ExpertBeen bean){
				// All four fragments get the same bean, hidden or not, so switching pages later
				// shows data that is already filled in.
				expertInfoFragment.setData(bean);
				expertIdentityCardFragment.setData(bean);
				expertHeadSculptureFragment.setData(bean);
				expertBriefIntroductionFragment.setData(bean);
		
	}
	
	public void onClick(View view){
        // A new transaction is begun on each click. An id not listed below commits an empty
        // transaction and changes nothing.
        transaction = fManager.beginTransaction();
        switch(view.getId()){
	        case R.id.page_one : 
	        	transaction.hide(expertBriefIntroductionFragment).hide(expertIdentityCardFragment).hide(expertHeadSculptureFragment).show(expertInfoFragment);
	        	break;
	        case R.id.page_two : 
	        	transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).hide(expertHeadSculptureFragment).show(expertIdentityCardFragment);
	        	break;
	        case R.id.page_three : 
	        	transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).hide(expertIdentityCardFragment).show(expertHeadSculptureFragment);
	        	break;
	        case R.id.page_four : 
	        	transaction.hide(expertIdentityCardFragment).hide(expertInfoFragment).hide(expertHeadSculptureFragment).show(expertBriefIntroductionFragment);
	        	break;
        }
       
        transaction.commit();
	}

	/**
	 * Builds the same request as onResume, for callers that want to reload while the activity is
	 * showing.
	 */
	public void refreshData(){			
	    String url = "http://api.service.example/apps_2/index.php?c=user&m=get_zjinf&apikey="+MyApplication.apikey+"&id="+MyApplication.zjid;
		getData(url);
	}

	@Override
	protected void onResume()
	{
		// Refetches every time the activity returns to the foreground, so fragment data reflects
		// the latest server state.
		super.onResume();
	    String url = "http://api.service.example/apps_2/index.php?c=user&m=get_zjinf&apikey="+MyApplication.apikey+"&id="+MyApplication.zjid;
		getData(url);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}
	
	@Click(R.id.details_back_iv)
	public void back()
	{
		finish();
	}

	
}
