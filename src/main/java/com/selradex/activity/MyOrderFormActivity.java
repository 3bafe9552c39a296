/*
 * Shows four order pages (all, awaiting acceptance, awaiting delivery, completed) in a ViewPager
 * under four tab labels with an underline. init builds the fragment list. initView attaches it,
 * sizes the underline to a quarter of the screen width and registers PageListener. PageListener
 * recolours the labels when a page is selected and slides the underline while pages scroll.
 * onClick maps the four label ids to page indices 0 to 3.
 */
package com.selradex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.adapter.FragmentAdapter;
import com.selradex.fragment.AllOrderFormFragment_;
import com.selradex.fragment.OrderFormCompleteFragment_;
import com.selradex.fragment.WaitAcceptFragment_;
import com.selradex.fragment.WaitArticleFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/***
 * 我的订单界面: 全部、待接单、待收货、已完成四个选项卡
 */
@EActivity(R.layout.myorderform_view)
public class MyOrderFormActivity extends BaseActivity
{

	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	@ViewById(R.id.tabLine)
	public ImageView tabLine;

	@ViewById(R.id.text1)
	public TextView text1;

	@ViewById(R.id.text2)
	public TextView text2;

	@ViewById(R.id.text3)
	public TextView text3;

	@ViewById(R.id.text4)
	public TextView text4;

	@ViewById(R.id.pager)
	public ViewPager pager;

	private FragmentAdapter adapter;

	/**
	 * Being static, this value is shared by every instance of the activity, and each initView
	 * overwrites it.
	 */
	private static int tabWidth;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * getMetrics fills this object in initView.
	 */
	private DisplayMetrics dm = new DisplayMetrics();

	@AfterInject
	public void init()
	{
		fragments.add(new AllOrderFormFragment_());
		fragments.add(new WaitAcceptFragment_());
		fragments.add(new WaitArticleFragment_());
		fragments.add(new OrderFormCompleteFragment_());
	}

	@AfterViews
	public void initView()
	{
		title.setText("我的订单");

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, 1080 / 4 = 270. Any remainder is dropped.
		tabWidth = dm.widthPixels / 4;

		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		adapter.appendList(fragments);

		pager.setOnPageChangeListener(new PageListener());

		Bitmap tabLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
		// This crops the top-left tabWidth by 4 pixels of the drawable rather than scaling it.
		// createBitmap throws IllegalArgumentException if the drawable is narrower than tabWidth
		// or shorter than 4.
		tabLineBitmap = Bitmap.createBitmap(tabLineBitmap, 0, 0, tabWidth, 4);
		tabLine.setImageBitmap(tabLineBitmap);
	}

	public void onClick(View v)
	{
		// Ids other than the four labels are ignored.
		switch (v.getId())
		{
		case R.id.text1:
			pager.setCurrentItem(0);
			break;
		case R.id.text2:
			pager.setCurrentItem(1);
			break;
		case R.id.text3:
			pager.setCurrentItem(2);
			break;
		case R.id.text4:
			pager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	public class PageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			// Every label is reset to black first. A position outside 0 to 3 leaves all four
			// black.
			text1.setTextColor(getResources().getColor(R.color.tab_text_black));
			text2.setTextColor(getResources().getColor(R.color.tab_text_black));
			text3.setTextColor(getResources().getColor(R.color.tab_text_black));
			text4.setTextColor(getResources().getColor(R.color.tab_text_black));
			switch (position)
			{
			case 0:
				text1.setTextColor(getResources().getColor(R.color.tab_yellow));
				break;
			case 1:
				text2.setTextColor(getResources().getColor(R.color.tab_yellow));
				break;
			case 2:
				text3.setTextColor(getResources().getColor(R.color.tab_yellow));
				break;
			case 3:
				text4.setTextColor(getResources().getColor(R.color.tab_yellow));
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int offsetPixels)
		{
			Matrix matrix = new Matrix();
			// The two translations add up to tabWidth * (position + offset). For example, with
			// 270, position 2 and offset 0.25, the shift is 540 + 67.5 = 607.5 px.
			matrix.setTranslate(tabWidth * position, 0);
			matrix.postTranslate(tabWidth * positionOffset, 0);
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	}

	@Click(R.id.details_back_iv)
	public void back()
	{
		finish();
	}

}
