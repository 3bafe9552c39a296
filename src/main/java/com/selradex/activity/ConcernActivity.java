/*
 * Shows two followed-content fragments in a swipeable pager, with a highlight bar that slides
 * under two tab labels. init runs after injection and builds the fragment list before any view
 * exists, so initView can hand it to the adapter. initView measures the screen, sizes the bar to
 * half its width and wires the page listener. PageListener then moves the bar while a swipe is in
 * progress and recolours the labels once a page settles; the label ids in onClick drive the pager
 * the other way.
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
import com.selradex.fragment.ConcernExpertFragment;
import com.selradex.fragment.ConcernExpertFragment_;
import com.selradex.fragment.ConcernPersonalFragment;
import com.selradex.fragment.ConcernPersonalFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_concern)
public class ConcernActivity extends BaseActivity {
	@ViewById(R.id.pager)
	public ViewPager pager;
	@ViewById(R.id.tabLine)
	public ImageView tabLine;
	@ViewById(R.id.text1)
	public TextView text1;
	@ViewById(R.id.text2)
	public TextView text2;
	@ViewById(R.id.text3)
	public TextView text3;
	@ViewById(R.id.details_top_bar_tv)
	public TextView title;
	
	private FragmentAdapter adapter;
	/**
	 * Width of one tab in pixels, set in initView and read by the listener to offset the bar;
	 * being static, it is shared by every instance of this activity.
	 */
	private static int tabWidth = 0;
	
	private ConcernExpertFragment expertFragment;
	private ConcernPersonalFragment concernPersonalFragment;
	private DisplayMetrics dm = new DisplayMetrics();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	@AfterInject
	public void init() {
		expertFragment = new ConcernExpertFragment_();
		concernPersonalFragment = new ConcernPersonalFragment_();
		fragments.add(expertFragment);
		fragments.add(concernPersonalFragment);
	}

	@AfterViews
	public void initView() {
		title.setText("我的关注");
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Two tabs share the screen, so each gets half: a 1080-pixel-wide display gives 540.
		tabWidth = dm.widthPixels/2;
		pager.setOnPageChangeListener(new PageListener());
		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		adapter.appendList(fragments);
		pager.setOnPageChangeListener(new PageListener());
		//设置 动画偏移量 tabLine宽度=1/2屏幕宽度 ,长度为4
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.tab_line); 
		// The source drawable must be at least tabWidth wide and 4 pixels high, or createBitmap
		// throws IllegalArgumentException.
		Bitmap b = Bitmap.createBitmap(bitmap,0,0,tabWidth,4);
		tabLine.setImageBitmap(b);
	}

	public class PageListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Places the bar at the left page's slot, then shifts it by the swipe fraction of one
			// tab: position 0 with offset 0.5 and tabWidth 540 gives 270 pixels.
			Matrix matrix = new Matrix();
			switch (position) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			}
			float temp=tabWidth*positionOffset;
			matrix.postTranslate(temp, 0);
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int position) {
			// Both labels are reset to black first, so only the selected page's label ends up
			// yellow.
			text1.setTextColor(getResources().getColor(R.color.tab_text_black));
			text2.setTextColor(getResources().getColor(R.color.tab_text_black));
			switch (position) {
			case 0:
				text1.setTextColor(getResources().getColor(R.color.tab_yellow));
				break;
			case 1:
				text2.setTextColor(getResources().getColor(R.color.tab_yellow));
				break;
			}
		}
	}
	
	@Click(R.id.topbar_btn_left)
	public void back() {
		finish();
	}

	/**
	 * Maps a tapped label to its page index.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text1:
			pager.setCurrentItem(0);
			break;
		case R.id.text2:
			pager.setCurrentItem(1);
			break;
		}
	}
}
