/*
 * Pages through images full screen, one zoomable PhotoView per page, and closes the activity when
 * a page is tapped. Each page's URL is either the entry itself or a fixed server base plus a
 * directory prefix and the entry. Before loading from the network, the page looks in a shared
 * memory cache and then the disk cache, and shows any hit in a separate ImageView. The network
 * load then fills the PhotoView and hides the page's progress overlay when it ends. Pages are
 * added at instantiateItem and removed at destroyItem.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.FileUtil;
import com.selradex.util.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.photoselector.ui.ViewPagerFixed;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryPageZPFAdapter extends PagerAdapter {
	private ArrayList<String> images;
	private Activity context;
	/**
	 * Shared singleton memory cache, keyed by the full image URL.
	 */
	private LruMemoryCache mMemoryCache;
	/** 图片所在目录: "zpf", "tw" ..; 为空时 images 是完整地址 */
	private String prefix = "zpf";
	public GalleryPageZPFAdapter(ArrayList<String> images, final Activity context){
		this.mMemoryCache  = LruMemoryCache.getInstance();
		this.context = context;
		this.images = images;
	}

	/**
	 * A null or empty prefix makes every entry count as a complete address.
	 */
	public GalleryPageZPFAdapter(ArrayList<String> images, final Activity context, String prefix){
		this(images, context);
		this.prefix = prefix;
	}
	

	public void setImages(ArrayList<String> images, Context activity) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public View instantiateItem(final ViewGroup container, final int position) {
		View view  = LayoutInflater.from(context).inflate(R.layout.gallery_page_item, null);
		final RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.progressBar);
		 PhotoView img = (PhotoView) view.findViewById(R.id.photoview);
		 final ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
		 // A tap anywhere on the photo finishes the hosting activity, closing the gallery.
		 img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				context.finish();
			}
		});
		 // With prefix "tw" and entry "a.jpg" the URL is the server base followed by "tw/a.jpg";
		 // with an empty prefix it is just the entry.
		 final String url  = TextUtils.isEmpty(prefix) ? images.get(position) : "http://203.0.113.66/apps/" + prefix + "/" +images.get(position);
			// The memory cache is checked first because it avoids any file read.
			Bitmap b = mMemoryCache.getBitmapFromMemCache(url);
			if (b != null) {
				imageview.setImageBitmap(b);
			}else{
				Bitmap bitmap = null;
				// Disk is tried only when an SD card is present and the disk cache exists; a disk
				// hit is copied into memory so the next visit finds it there.
				if (FileUtil.hasSDCard() && MyApplication.sDiskLruCache != null)
				bitmap = MyApplication.sDiskLruCache.get(url);
				if (bitmap != null) {
					mMemoryCache.addBitmapToMemoryCache(url, bitmap);
					imageview.setImageBitmap(bitmap);
				}
			}
		   // The network load always runs, even after a cache hit. The progress overlay is hidden
		   // once the load ends, whether it succeeds, fails or is cancelled.
		   ImageLoader.getInstance().displayImage(url, img,  
				   new ImageLoadingListener() {        // 图片加载接口  
	               @Override  
	               public void onLoadingStarted(String imageUri, View view) {    // 开始加载  
	   
	               }  
	   
	               @Override  
	               public void onLoadingFailed(String imageUri, View view,  
	                       FailReason failReason) {     // 加载失败  
	            	   rLayout.setVisibility(View.GONE);
	               }  
	   
	               @Override  
	               public void onLoadingComplete(String imageUri, View view,  
	                       Bitmap loadedImage) {           // 加载完成  
	            	   rLayout.setVisibility(View.GONE);  
	               }  
	   
	               @Override  
	               public void onLoadingCancelled(String imageUri, View view) {   // 加载取消  
	            	   rLayout.setVisibility(View.GONE);
	               }  
	           });  
		   try {
			   ((ViewPagerFixed) container).addView(view, 0);  
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * The object here is the page view that instantiateItem returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPagerFixed) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// page key.
		return arg0 == arg1;
	}
}
