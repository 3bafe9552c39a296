package com.selradex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地(或网络)图片的缩小加载,带软引用缓存
 */
public class BitmapCache {
	/**
	 * One pool of three threads shared by every instance. Nothing here shuts it down.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure. Worker
	 * threads write the map, so every access locks it.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	public BitmapCache() {
	}

	/**
	 * 按最大宽高缩小读取本地图片
	 */
	public Bitmap getbitmap(String path, int maxWidth, int maxHeight) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, not the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: 4000x3000 with a 256x256 bound gives 8, which decodes about 500x375.
		options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 异步显示本地图片(缩略显示)
	 */
	public void displayBmp(ImageView iv, String path, ImageCallback callback) {
		setBitMap(iv, path, callback, 256, 256);
	}

	/**
	 * 异步加载图片(本地路径或网络地址),完成后回调,params[0]为path
	 */
	public void setBitMap(final ImageView iv, final String path, final ImageCallback callback,
			final int width, final int height) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The size is part of the key, so the same path at two sizes is cached twice, for example
		// "/a.jpg_256_256".
		final String key = path + "_" + width + "_" + height;
		SoftReference<Bitmap> ref;
		synchronized (imageCache) {
			ref = imageCache.get(key);
		}
		// The reference may have been cleared by the garbage collector, and then the image is
		// loaded again.
		Bitmap cached = ref == null ? null : ref.get();
		if (cached != null) {
			if (callback != null) {
				// A cache hit runs the callback at once on the calling thread. A miss runs it
				// later on the main thread.
				callback.imageLoad(iv, cached, path);
			} else {
				iv.setImageBitmap(cached);
			}
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The "http" prefix also matches https, and anything else is read as a local file.
				// A download decodes at full size, and width and height only shape the cache key.
				final Bitmap bitmap = path.startsWith("http") ? download(path, width, height)
						: getbitmap(path, width, height);
				// On failure nothing is cached and the callback never runs.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(key, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(iv, bitmap, path);
						} else {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url, int width, int height) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sample = 1;
		// A non-positive bound means no downscaling.
		if (maxWidth <= 0 || maxHeight <= 0) {
			return sample;
		}
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}
}
