package com.selradex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selradex.R;
import com.selradex.fragment.MyLocationListener;
import com.selradex.util.DiskBitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.PreferenceUtils;
import com.selradex.view.SwipeListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide state for the current user and the shared services. Most statics are reset or
 * reloaded in onCreate, so the saved login is the only source for the user fields.
 */
public class MyApplication extends Application {
	/** 接口密钥,每个apps_2接口都带上 */
	public static String apikey = "selradex2016";

	/** 当前用户, "0"为未登录(调用处用==比较,只能赋值字面量"0") */
	public static String user_id = "0";
	/**
	 * Lines below are filled by initData from loginPreference. A missing key gives "" or, for the
	 * id-like fields, "0".
	 */
	public static String username = "";
	public static String user_tx = "";
	public static String mobile = "";
	public static String location = "";
	/** 农资店id, "0"为没有开店 */
	public static String nzdid = "0";
	/** 专家id, "0"为不是专家 */
	public static String zjid = "0";
	public static String xm = "";
	public static String zjlx = "";
	public static String icode = "";
	public static String grade = "0";
	public static String jsylx = "";
	public static String point = "0";
	/** 最近一次定位的地址 */
	public static String caddress = "";

	/** 当前经纬度,未定位时为Double.MIN_VALUE */
	public static double lat = Double.MIN_VALUE;
	public static double lng = Double.MIN_VALUE;

	/**
	 * Raw pixels of the display as read in onCreate.
	 */
	public static int mScreenWidth;
	public static int mScreenheight;

	/** 图片磁盘缓存,没有SD卡时为null */
	public static DiskBitmapCache sDiskLruCache;

	/**
	 * Started at the end of onCreate. exit stops it only if it is still running.
	 */
	public LocationClient mLocationClient;
	private RequestQueue mRequestQueue;
	/**
	 * Holds strong references to every activity passed to addActivity until removeActivity or exit
	 * drops them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenheight = dm.heightPixels;
		// Statics can hold values left from an earlier Application in the same process. These are
		// reset so that only a fix from this run counts as a location.
		lat = Double.MIN_VALUE;
		lng = Double.MIN_VALUE;
		caddress = "";
		initData();
		initImageLoader(this);
		initLocation();
	}

	/**
	 * 从登录信息(loginPreference)恢复当前用户,清空后即为未登录
	 */
	public void initData() {
		// The literal "0" defaults for the id fields keep the not-logged-in, no-shop and no-expert
		// meanings documented above.
		user_id = PreferenceUtils.getPrefString(this, "loginPreference", "userid", "0");
		user_tx = PreferenceUtils.getPrefString(this, "loginPreference", "usertx", "");
		location = PreferenceUtils.getPrefString(this, "loginPreference", "location", "");
		mobile = PreferenceUtils.getPrefString(this, "loginPreference", "mobile", "");
		username = PreferenceUtils.getPrefString(this, "loginPreference", "username", "");
		nzdid = PreferenceUtils.getPrefString(this, "loginPreference", "nzdid", "0");
		zjid = PreferenceUtils.getPrefString(this, "loginPreference", "zjid", "0");
		xm = PreferenceUtils.getPrefString(this, "loginPreference", "xm", "");
		zjlx = PreferenceUtils.getPrefString(this, "loginPreference", "zjlx", "");
		icode = PreferenceUtils.getPrefString(this, "loginPreference", "icode", "");
		grade = PreferenceUtils.getPrefString(this, "loginPreference", "grade", "0");
		jsylx = PreferenceUtils.getPrefString(this, "loginPreference", "jsylx", "");
		point = PreferenceUtils.getPrefString(this, "loginPreference", "point", "0");
	}

	private void initImageLoader(Context context) {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
		// but drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes. LIFO loads the most
		// recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		// 应用重新创建时(进程仍在)以新的配置重新初始化
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
		// Wraps the disk cache of the loader initialised just above, so it must come after init.
		// It is null without external storage, so readers must check it.
		sDiskLruCache = FileUtil.hasSDCard() ? new DiskBitmapCache(ImageLoader.getInstance().getDiskCache()) : null;
	}

	/**
	 * 百度定位,结果由MyLocationListener保存到lat/lng
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A span of 0 asks for a single fix, not periodic updates. Coordinates are in Baidu's
		// bd09ll system.
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 全局共用的Volley请求队列
	 */
	public RequestQueue getRequestQueue() {
		// Created on first call and reused afterwards.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	/**
	 * Duplicates are allowed, and remove drops only the first match.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出程序: 关闭所有打开的Activity
	 */
	public void exit() {
		// Iterates over a copy, so removeActivity calls made while finishing cannot change the
		// list being walked.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		// Skips a client that was never started or was already stopped.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * 列表的统一样式
	 */
	public static void initListView(SwipeListView mListView, Context context) {
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.line)));
		// Height is in pixels.
		mListView.setDividerHeight(1);
	}

	/**
	 * 下拉刷新的颜色
	 */
	public static void initSwipeRefreshLayout(SwipeRefreshLayout swipeLayout) {
		// Takes color resource ids, not color values.
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
}
