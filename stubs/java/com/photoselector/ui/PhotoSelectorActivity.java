/*
 * Stand-in for com.photoselector.ui.PhotoSelectorActivity (a photo picker library, not served here). A
 * small picker: a grid of the jpg/jpeg/png files in the device's pictures folder, newest first; a tap ticks
 * or unticks one, up to the number the caller allows; the confirm button returns the ticked ones.
 * Extras in: "photos" (ArrayList<PhotoModel>, the ones already picked, shown ticked), "oneselect"
 * (boolean: one photo only), KEY_MAX (int, the most photos; default 6). Out: result code 100 (the callers'
 * GET_PICTURE) with "photos", an ArrayList<PhotoModel> whose getOriginalPath() is each file's path.
 * Back returns nothing.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

	/** Extra: the most photos that may be ticked. */
	public static final String KEY_MAX = "key_max";
	/** The most photos when the caller names no number: the callers' photo grids show at most 6. */
	private static final int DEFAULT_MAX = 6;
	/** The result code the callers read the photos under (their GET_PICTURE). */
	private static final int RESULT_PHOTOS = 100;

	/** The photos of the folder. */
	public GridView gridView;
	/** Returns the ticked photos. */
	public Button confirm;

	private final List<String> files = new ArrayList<String>();
	private final ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private int max = DEFAULT_MAX;
	private int cellSize;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Serializable photos = extras.getSerializable("photos");
			if (photos instanceof ArrayList) {
				for (PhotoModel model : (ArrayList<PhotoModel>) photos) {
					if (model != null && !TextUtils.isEmpty(model.getOriginalPath())) {
						selected.add(copy(model.getOriginalPath()));
					}
				}
			}
			max = extras.getBoolean("oneselect", false) ? 1 : extras.getInt(KEY_MAX, DEFAULT_MAX);
		}
		listPictures();
		cellSize = getResources().getDisplayMetrics().widthPixels / 3;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(dp(12), dp(4), dp(8), dp(4));
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		confirm = new Button(this);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", new ArrayList<PhotoModel>(selected));
				data.putExtras(bundle);
				setResult(RESULT_PHOTOS, data);
				finish();
			}
		});
		bar.addView(confirm);
		root.addView(bar);

		FrameLayout content = new FrameLayout(this);
		gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setAdapter(new PhotoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(files.get(position));
			}
		});
		TextView empty = new TextView(this);
		empty.setText("图片文件夹中没有图片");
		empty.setGravity(Gravity.CENTER);
		content.addView(gridView);
		content.addView(empty);
		gridView.setEmptyView(empty);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	/** The image files of the pictures folder, newest first. */
	private void listPictures() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File[] found = dir == null ? null : dir.listFiles();
		if (found == null) {
			return;
		}
		Arrays.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byTime = Long.compare(b.lastModified(), a.lastModified());
				return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
			}
		});
		for (File file : found) {
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				files.add(file.getAbsolutePath());
			}
		}
	}

	private int indexOf(String path) {
		for (int i = 0; i < selected.size(); i++) {
			if (path.equals(selected.get(i).getOriginalPath())) {
				return i;
			}
		}
		return -1;
	}

	private void toggle(String path) {
		int index = indexOf(path);
		if (index >= 0) {
			selected.remove(index);
		} else if (max == 1) {
			// One photo only: the new tick replaces the old one.
			selected.clear();
			selected.add(copy(path));
		} else if (selected.size() >= max) {
			Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(copy(path));
		}
		((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		confirm.setText("完成(" + selected.size() + "/" + max + ")");
	}

	private static PhotoModel copy(String path) {
		PhotoModel model = new PhotoModel();
		model.setOriginalPath(path);
		model.setChecked(true);
		return model;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** Decodes an image file scaled down to about size pixels on its shorter side; null if unreadable. */
	static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int shorter = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (size > 0 && shorter / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(PhotoSelectorActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				ImageView image = new ImageView(PhotoSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(Color.LTGRAY);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				CheckBox tick = new CheckBox(PhotoSelectorActivity.this);
				tick.setClickable(false);
				tick.setFocusable(false);
				cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			String path = files.get(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			if (!path.equals(image.getTag())) {
				image.setTag(path);
				image.setImageBitmap(decode(path, cellSize));
			}
			((CheckBox) cell.getChildAt(1)).setChecked(indexOf(path) >= 0);
			return cell;
		}
	}
}
