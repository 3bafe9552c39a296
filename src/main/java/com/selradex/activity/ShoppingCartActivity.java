/*
 * Hosts the shopping cart fragment under a titled top bar with a back button. The fragment and a
 * fragment transaction are created in the injection step. The transaction is committed only after
 * the views exist, because the container view must be in the layout before the replace can attach
 * the fragment.
 */
package com.selradex.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.fragment.ShoppingCartFragment;
import com.selradex.fragment.ShoppingCartFragment_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shopping_cart)
public class ShoppingCartActivity extends BaseActivity {
	
	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;
	private FragmentManager fManager;
	private FragmentTransaction transaction;
	
	public ShoppingCartFragment scFragment;
	
	/**
	 * Runs before the views are bound, so only non-view objects are created here.
	 */
	@AfterInject
	public void init() {
		scFragment = new ShoppingCartFragment_();
		fManager = getSupportFragmentManager();
		transaction = fManager.beginTransaction();
	}
	
	@AfterViews
	public void initView() {
		// initView must run only once, because a FragmentTransaction can be committed a single
		// time.
		top_bar_tv.setText("购物车");
		/*
		 * 购物车界面
		 */
		transaction.replace(R.id.shopping_cart_content, scFragment).commit();
	}
	
	@Click(R.id.details_top_bar_return)
	public void back() {
		finish();
	}
	
}
