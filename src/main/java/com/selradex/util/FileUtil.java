package com.selradex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;

import com.selradex.app.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FileUtil {
	/** 图片服务器地址 */
	public static final String IMAGE_HOST = "http://203.0.113.10/apps/";

	/** apk下载目录 */
	public static File filecacheDir = new File(Environment.getExternalStorageDirectory(), "Selradex/download");

	/**
	 * Shared by every caller, so a click on one screen counts against the next check anywhere.
	 */
	private static long lastClickTime;

	/**
	 * 两次点击间隔小于ms时返回true
	 */
	public static boolean isFastClick(long ms) {
		long time = SystemClock.elapsedRealtime();
		long interval = time - lastClickTime;
		// 0 means no click yet. A fast click returns true without moving the timestamp, so the
		// window runs from the last accepted click.
		if (lastClickTime != 0 && interval >= 0 && interval < ms) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 图片地址: folder为服务器上的目录(grzx头像,zpf配方,tw问题,hftwimages回答)
	 */
	public static String initUrl(String folder, String fileName) {
		// Parts are joined as given. A null fileName yields ".../null".
		return IMAGE_HOST + folder + "/" + fileName;
	}

	/**
	 * 原图地址,完整的地址直接返回
	 */
	public static String initFullUrl(String folder, String fileName) {
		// Also matches https.
		if (fileName != null && fileName.startsWith("http")) {
			return fileName;
		}
		return initUrl(folder, fileName);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 拍照等图片的保存目录
	 */
	public static String getFileDiskCache() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Selradex/images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 取下载地址中的文件名(不含后缀)
	 */
	public static String getFileName(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name;
	}

	/**
	 * 文件大小的显示文字,大小未知时为空
	 */
	public static String getFileLength(int length) {
		// Examples: 1536 gives "1.50K", and 1048576 gives "1.00M". The decimal separator follows
		// the default locale.
		if (length <= 0) {
			return "";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (length < 1024) {
			return length + "B";
		} else if (length < 1024 * 1024) {
			return df.format(length / 1024.0) + "K";
		}
		return df.format(length / (1024.0 * 1024.0)) + "M";
	}

	/**
	 * 图片后缀: ".png" 或 ".jpg"
	 */
	public static String getImageSuffix(String filename) {
		// Only ".png", in any case, maps to ".png". Null and every other suffix map to ".jpg".
		if (filename != null && filename.toLowerCase().endsWith(".png")) {
			return ".png";
		}
		return ".jpg";
	}

	/**
	 * 把后缀换成.jpg(图片压缩为jpg后上传)
	 */
	public static String getReplaceSuffix(String path) {
		int dot = path.lastIndexOf('.');
		// Only a dot after the last slash counts as a suffix. For example, "/a.b/c" becomes
		// "/a.b/c.jpg".
		if (dot > path.lastIndexOf('/')) {
			return path.substring(0, dot) + ".jpg";
		}
		return path + ".jpg";
	}

	public static Bitmap getLocalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 保存图片到本地,返回保存的路径
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String srcPath, String name) {
		File dir = new File(getFileDiskCache());
		// Falls back to the app cache directory when the external one cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			dir = context.getCacheDir();
		}
		// The timestamp keeps repeated saves of one name apart. Two saves within the same
		// millisecond overwrite each other.
		File file = new File(dir, name + "_" + System.currentTimeMillis() + getImageSuffix(srcPath));
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(".png".equals(getImageSuffix(srcPath)) ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Failure returns "", not null.
			return "";
		}
		return file.getAbsolutePath();
	}

	/**
	 * 压缩图片(jpg,不超过100K),返回压缩后的数据
	 */
	public static byte[] uploadSubmit(Bitmap bt, String filename) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Quality drops by 10 from 100 and stops at 10, so the result can still exceed 100 KB. The
		// integer division accepts up to 103,423 bytes.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			bt.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		byte[] byteArray = baos.toByteArray();
		baos.close();
		return byteArray;
	}

	/**
	 * 压缩并上传图片: id为所属记录的id, xh为图片序号; 返回服务器的应答
	 */
	public static String uploadSubmit(String url, Bitmap bt, String filename, String id, int xh) throws Exception {
		byte[] byteArray = uploadSubmit(bt, filename);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// Reads the current user from MyApplication at call time.
		params.put("userid", MyApplication.user_id);
		params.put("mobile", MyApplication.mobile);
		params.put("xh", String.valueOf(xh));
		// The uploaded name always ends in .jpg, matching the JPEG bytes.
		return UploadUtil.httpPostOnePic(byteArray, getReplaceSuffix(filename), url, params);
	}

	/**
	 * 压缩并上传图片: id为所属记录的id; 返回服务器的应答, 没有位图时不上传并返回null
	 */
	public static String uploadImage(String url, Bitmap bt, String path, String id) throws Exception {
		if (bt == null) return null; // 没有位图(未改动的服务器图片): 无需上传
		byte[] byteArray = uploadSubmit(bt, path);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userid", MyApplication.user_id);
		params.put("mobile", MyApplication.mobile);
		return UploadUtil.httpPostOnePic(byteArray, getReplaceSuffix(path), url, params);
	}
}
