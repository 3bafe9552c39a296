/*
 * Shows four collection lists as pages of a ViewPager with a tab strip above it. Fragments are
 * created right after injection and handed to a FragmentAdapter in initView. The width of each tab
 * is a quarter of the screen width. PageListener recolors the selected tab's text and slides the
 * tabLine image by a matrix translation that follows the scroll. Clicking text1 to text4 jumps to
 * pages 0 to 3.
 */
package com.selradex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.adapter.FragmentAdapter;
import com.selradex.fragment.CollectCommodityFragment;
import com.selradex.fragment.CollectCommodityFragment_;
import com.selradex.fragment.CollectQuestionFragment;
import com.selradex.fragment.CollectQuestionFragment_;
import com.selradex.fragment.CollectStoreFragment;
import com.selradex.fragment.CollectStoreFragment_;
import com.selradex.fragment.CollectTechFragment;
import com.selradex.fragment.CollectTechFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/***
 * 我的收藏界面
 * 
 */
@EActivity(R.layout.collect_view)
public class CollectActivity extends BaseActivity
{

	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	/**
	 * tabLine 选项卡选中的提示线的view 找到它是为了后期动态修改这个view的属性
	 */
	@ViewById(R.id.tabLine)
	public ImageView tabLine;

	/**
	 * 选项卡文本view
	 */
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

	/**
	 * 左右翻动的pagerView
	 */
	@ViewById(R.id.pager)
	public ViewPager pager;

	private CollectTechFragment collectTechFragment;

	private CollectQuestionFragment collectQuestionFragment;

	private CollectCommodityFragment collectCommodityFragment;

	private CollectStoreFragment collectStoreFragment;

	private FragmentAdapter adapter;

	/**
	 * A quarter of the screen width in pixels, set in initView; it is static, so every instance
	 * shares the latest value.
	 */
	private static int tabWidth;

	/**
	 * List order fixes the page indexes: store is 0, commodity 1, question 2 and tech 3.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private DisplayMetrics dm = new DisplayMetrics();

	/**
	 * Runs before views are bound, so the fragment list is full before initView passes it to the
	 * adapter.
	 */
	@AfterInject
	public void init()
	{
		collectTechFragment = new CollectTechFragment_();
		collectQuestionFragment = new CollectQuestionFragment_();
		collectCommodityFragment = new CollectCommodityFragment_();
		collectStoreFragment = new CollectStoreFragment_();
		fragments.add(collectStoreFragment);
		fragments.add(collectCommodityFragment);
		fragments.add(collectQuestionFragment);
		fragments.add(collectTechFragment);
	}

	@AfterViews
	public void initView()
	{

		// 设置标题
		title.setText("我的收藏");

		// 计算tab每个item的宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives tabWidth 270.
		tabWidth = dm.widthPixels / 4;

		title.setInputType(InputType.TYPE_NULL);

		pager.setOnPageChangeListener(new PageListener());
		
		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		adapter.appendList(fragments);

		// 设置page改变的监听事件
		pager.setOnPageChangeListener(new PageListener());

		Bitmap tabLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
		// The underline is cropped to tabWidth by 4 pixels from the drawable's top-left corner, so
		// the drawable must be at least that wide and tall or createBitmap throws
		// IllegalArgumentException.
		tabLineBitmap = Bitmap.createBitmap(tabLineBitmap, 0, 0, tabWidth, 4);
		tabLine.setImageBitmap(tabLineBitmap);
	}

	public void onClick(View v)
	{
		// Each tab text maps to a page index; any other id is ignored.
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
		/**
		 * All four tab texts are reset to black first, so only the selected tab is left yellow.
		 */
		@Override
		public void onPageSelected(int position)
		{
			// 将每一个item都恢复成默认颜色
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

		/**
		 * The underline's x offset is position times tabWidth plus tabWidth times positionOffset.
		 * For example, with tabWidth 270, position 1 and offset 0.5, it moves 270 + 135 = 405 px.
		 * A position above 3 gets only the fractional part.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int offsetPixels)
		{
			Matrix matrix = new Matrix();
			switch (position)
			{
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			case 2:
				matrix.setTranslate(tabWidth * 2, 0);
				break;
			case 3:
				matrix.setTranslate(tabWidth * 3, 0);
				break;
			default:
				break;
			}
			float tab = tabWidth * positionOffset;
			matrix.postTranslate(tab, 0);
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
