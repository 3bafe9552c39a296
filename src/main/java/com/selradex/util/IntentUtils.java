package com.selradex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.selradex.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IntentUtils {

	public static String KEY_PREVIEW_IMAGE = "preview_image";

	public static void startPreviewActivity(final Context context,
			final Intent intent, int requestCode) {
		startPreviewActivity(context, intent, 0, requestCode);
	}

	/**
	 * Puts a JPEG of the current screen into the intent, then starts it on the main thread. A
	 * requestCode of 0 uses startActivity. Any other value needs context to be a BaseActivity.
	 */
	public static void startPreviewActivity(final Context context,
			final Intent intent, long delay, int requestCode) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());

		final Runnable mainRunnable = new Runnable() {
			@Override
			public void run() {
				if (requestCode == 0)
					context.startActivity(intent);
				else
					((BaseActivity) context).startActivityForResult(intent,
							requestCode);
			}
		};
		final Runnable bgRunnable = new Runnable() {
			@Override
			public void run() {
				View view = ((Activity) context)
						.findViewById(android.R.id.content);
				try {
					// ARGB_4444 uses 2 bytes per pixel instead of 4, and JPEG quality 50 keeps the
					// extra small.
					bitmap = Bitmap.createBitmap(view.getWidth(),
							view.getHeight(), Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(bitmap);
					view.draw(canvas);
					baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					intent.putExtra(KEY_PREVIEW_IMAGE, baos.toByteArray());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (baos != null)
							baos.close();
						baos = null;
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							bitmap = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Posted after the finally block, so the activity starts whether or not the
				// capture worked.
				mainHandler.post(mainRunnable);
			}
		};
		// With delay > 0, the capture runs on a new single-thread executor after delay ms.
		// Otherwise it runs at once on the calling thread.
		if (delay > 0) {
			ScheduledExecutorService scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.schedule(bgRunnable, delay,
					TimeUnit.MILLISECONDS);
		} else {
			try {
				bgRunnable.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static ByteArrayOutputStream baos = null;
	static Bitmap bitmap = null;

}
