/*
 * Shows six category pages in a ViewPager below six tab labels with a sliding underline. init
 * builds the fragment list before the views exist. initView attaches the list to the adapter,
 * scales the underline to one tab's width and colours the first label. Label clicks change the
 * page, and PageListener recolours the labels and moves the underline. PageListener reads tabs,
 * tabWidth and tabLine, so it only works once initView has run.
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
import com.selradex.fragment.EconomyFragment_;
import com.selradex.fragment.FoodFragment_;
import com.selradex.fragment.FruiterFragment_;
import com.selradex.fragment.GreenstuffFragment_;
import com.selradex.fragment.MelofruitFragment_;
import com.selradex.fragment.WeedsFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/***
 * 学技术界面: 六个分类的选项卡
 */
@EActivity(R.layout.activity_learning_technology)
public class LearningTechnologyActivity extends BaseActivity {

	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	/**
	 * 选项卡选中的提示线
	 */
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

	@ViewById(R.id.text5)
	public TextView text5;

	@ViewById(R.id.text6)
	public TextView text6;

	@ViewById(R.id.pager)
	public ViewPager pager;

	private FragmentAdapter adapter;

	/**
	 * This is the width of one tab in pixels: screen width / 6. For example, 1080 gives 180.
	 */
	private int tabWidth;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Label i corresponds to page i, matching the order of fragments.
	 */
	private TextView[] tabs;

	@AfterInject
	public void init() {
		fragments.add(new FoodFragment_());
		fragments.add(new EconomyFragment_());
		fragments.add(new GreenstuffFragment_());
		fragments.add(new MelofruitFragment_());
		fragments.add(new FruiterFragment_());
		fragments.add(new WeedsFragment_());
	}

	@AfterViews
	public void initView() {
		title.setText(R.string.ar_learning_title);
		tabs = new TextView[] { text1, text2, text3, text4, text5, text6 };

		// 计算tab每个item的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division drops any remainder. For example, 1080 / 6 = 180 and 720 / 6 = 120.
		tabWidth = dm.widthPixels / tabs.length;

		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		adapter.appendList(fragments);
		pager.setOnPageChangeListener(new PageListener());

		Bitmap tabLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
		// The drawable is stretched to exactly tabWidth by 4 pixels, whatever its source size.
		tabLineBitmap = Bitmap.createScaledBitmap(tabLineBitmap, tabWidth, 4, false);
		tabLine.setImageBitmap(tabLineBitmap);
		// No page-selected callback comes for the starting page, so page 0's colouring is applied
		// here by hand.
		new PageListener().onPageSelected(0);
	}

	@Click({ R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6 })
	public void tab(View v) {
		// Clicked views are matched by identity, so only the label that was tapped selects a page.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				pager.setCurrentItem(i);
			}
		}
	}

	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < tabs.length; i++) {
				// The selected page's label turns yellow and every other label turns black.
				tabs[i].setTextColor(getResources().getColor(i == position ? R.color.tab_yellow : R.color.tab_text_black));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
			Matrix matrix = new Matrix();
			// The shift is tabWidth * (position + offset). For example, with tabWidth 180,
			// position 1 and offset 0.5, the underline moves 270 px, halfway between the second
			// and third tabs.
			matrix.setTranslate(tabWidth * (position + positionOffset), 0);
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Click(R.id.details_back_iv)
	public void back() {
		finish();
	}
}
