package com.selradex.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * Two-level bitmap cache: a strong LRU measured in KB, backed by soft references to the entries it
 * drops.
 */
public class LruMemoryCache {
	
	private static final String TAG = "LruMemoryCache";  
	
	private static final int SOFT_CACHE_CAPACITY = 8;  
	
	private static LruMemoryCache instance=null;
	
	private LruCache<String, Bitmap> mMemoryCache;  
	
	/**
	 * Sizes are in KB. For example, a 256 MB heap limit gives 262144 KB and a 32768 KB cache.
	 */
	int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);  
    // 使用最大内存的1/8来进行缓存  
    int mCacheSize = maxMemory / 8;  
    
    /**
     * The true flag makes this map access-ordered. 8 is only its initial capacity.
     */
    private static LinkedHashMap<String, SoftReference<Bitmap>> softMemoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(  
    	SOFT_CACHE_CAPACITY, 0.75f, true);  
  
	public static synchronized LruMemoryCache getInstance() {
		if (instance==null)
			instance=new LruMemoryCache();
		return instance;
	}
	
      public LruMemoryCache() {  
    		mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {  
              @Override  
              protected int sizeOf(String key, Bitmap value) {  
                  // Must use the same unit as mCacheSize. A 1000x1000 ARGB_8888 bitmap has 4000
                  // row bytes × 1000 rows = 3906 KB.
                  return value.getRowBytes() * value.getHeight() / 1024; // in KB, like mCacheSize  
              }  
  
              @Override  
              protected void entryRemoved(boolean evicted, String key,  
                      Bitmap oldValue, Bitmap newValue) {  

            	  // Runs for eviction, removal and replacement alike. Every dropped bitmap moves
            	  // to the soft map, where the GC may clear it.
            	  softMemoryCache.put(key, new SoftReference<Bitmap>(oldValue));
            	  
              }  
          };  
      }  
  
      public void addBitmapToMemoryCache(String key, Bitmap bitmap) {  
          // A key already present at either level keeps its bitmap; a null bitmap is ignored.
          if (getBitmapFromMemCache(key) == null) {  
              if (bitmap == null)  
                  return;  
              synchronized (mMemoryCache) {  
                  mMemoryCache.put(key, bitmap);  
              }  
          }  
      }  
  	
     /** 
       *  根据key来获取内存中的图片 
       */  
      public Bitmap getBitmapFromMemCache(String key) {  
          Bitmap bitmap;  
          synchronized (mMemoryCache) {
        	  bitmap = mMemoryCache.get(key);  
        	  // Falls back to the soft map, and a cleared reference yields null. Locks are always
        	  // taken in the order mMemoryCache, then softMemoryCache.
        	  if (bitmap == null) {
        		  synchronized (softMemoryCache) {  
        			  SoftReference<Bitmap> bitmapReference = softMemoryCache.get(key);  
        			  if (bitmapReference != null) {  
        				  bitmap = bitmapReference.get();
                	  } else {  
                          softMemoryCache.remove(key);  
                	  }
        		  }
              }
        		  
          }
          return bitmap;  
      } 

      
}
