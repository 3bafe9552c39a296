package com.selradex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;
import java.io.IOException;

/**
 * 图片的磁盘缓存(与ImageLoader共用同一个磁盘缓存),按图片地址存取
 */
public class DiskBitmapCache {
	private final DiskCache diskCache;

	public DiskBitmapCache(DiskCache diskCache) {
		this.diskCache = diskCache;
	}

	public Bitmap get(String url) {
		File file = diskCache.get(url);
		// A missing or deleted file gives null. decodeFile also gives null for unreadable data.
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void put(String url, Bitmap bitmap) {
		try {
			// The exception is logged and swallowed, and the caller is not told.
			diskCache.save(url, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
