package com.selradex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selradex.app.MyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 列表图片的异步加载: 下载后放入内存缓存(和磁盘缓存),再按tag(图片地址)找到对应的ImageView显示
 */
public class AsynImageLoader {
	/**
	 * Searched by tag after each download, so an ImageView shows a bitmap only if its tag equals
	 * that url. A recycled view with a new tag is skipped.
	 */
	private ViewGroup parent;
	private LruMemoryCache mMemoryCache;

	public AsynImageLoader(ViewGroup parent, LruMemoryCache mMemoryCache) {
		this.parent = parent;
		this.mMemoryCache = mMemoryCache;
	}

	public BitmapWorkerTask loadImage(String url) {
		// Returns an unstarted task, and the caller must execute it. An AsyncTask runs only once.
		return new BitmapWorkerTask(url);
	}

	public class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private String imageUrl;

		public BitmapWorkerTask(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = downloadBitmap(imageUrl);
			if (bitmap != null) {
				mMemoryCache.addBitmapToMemoryCache(imageUrl, bitmap);
				// Storage state is checked again because it can change after startup.
				if (FileUtil.hasSDCard() && MyApplication.sDiskLruCache != null) {
					MyApplication.sDiskLruCache.put(imageUrl, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = (ImageView) parent.findViewWithTag(imageUrl);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

		private Bitmap downloadBitmap(String imageUrl) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(imageUrl).openConnection();
				// Waits 5 s to connect and 10 s per read.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(10 * 1000);
				InputStream in = conn.getInputStream();
				// Undecodable data gives null, which is neither cached nor shown.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
