/*
 * Stand-in for com.photoselector.ui.ShowImageActivity (a photo picker library, not served here): previews
 * picked photos full screen in a ViewPagerFixed, one page per photo. Extras in: "photos"
 * (ArrayList<PhotoModel>) and "position" (the page to open). It returns nothing.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends Activity {

	/** One page per photo. */
	public ViewPagerFixed pager;

	private final List<PhotoModel> photos = new ArrayList<PhotoModel>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int position = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Serializable list = extras.getSerializable("photos");
			if (list instanceof ArrayList) {
				photos.addAll((ArrayList<PhotoModel>) list);
			}
			position = extras.getInt("position", 0);
		}
		pager = new ViewPagerFixed(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PreviewAdapter());
		setContentView(pager);
		pager.setCurrentItem(position);
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ShowImageActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(PhotoSelectorActivity.decode(photos.get(position).getOriginalPath(),
					getResources().getDisplayMetrics().widthPixels));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
