/*
 * Full-screen gallery that pages through a list of image paths passed in the intent. It starts at
 * a given index and hides the single image view so only the pager is visible. An optional "prefix"
 * extra is handed to the page adapter together with each path.
 */
package com.selradex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selradex.R;
import com.selradex.adapter.GalleryPageAdapter;
import com.photoselector.ui.ViewPagerFixed;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.plugin_camera_all_gallery)
public class ShowImageActivity extends BaseActivity {
	@ViewById(R.id.showimage_iv)
	public ImageView showimage_iv;
	@ViewById(R.id.gallery01)
	public ViewPagerFixed pager;
	
	private GalleryPageAdapter adapter;
	/**
	 * Stays "" when the caller passes no "prefix" extra.
	 */
	private String prefix = "";

	@AfterViews
	public void initView() {
		showimage_iv.setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("prefix")){
			prefix = extras.getString("prefix");
		}
		ArrayList<String> images = extras.getStringArrayList("data");
		// getInt returns 0 when "position" is absent, so the pager then opens on the first image.
		int position = extras.getInt("position");
		adapter = new GalleryPageAdapter(images,this,prefix);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
