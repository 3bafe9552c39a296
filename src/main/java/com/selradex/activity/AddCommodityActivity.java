/*
 * Lets a user create a product listing from text fields, a unit, one main picture and a set of
 * detail pictures, then submits it. Picture choices come back through onActivityResult, where
 * isCJJSPIC decides whether they set the main image or refill the grid adapter, whose backing list
 * is the selected field. send validates the form and starts MyTask, which posts the text fields,
 * keeps the returned id, then uploads each picture through uploadSubmit and reports through
 * handler messages. Leaving goes through save, which can store the draft as JSON that initView
 * restores.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.CommodityBeen;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpHelper;
import com.selradex.util.UploadUtil;
import com.selradex.view.CustomDialog;
import com.selradex.view.MyProgressDialog;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.ui.ShowImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.add_commodity)
public class AddCommodityActivity extends BaseActivity {

	@ViewById(R.id.addcommodity_iv)
	public ImageView iv_pic;

	@ViewById(R.id.addcom_et_ypmc)
	public EditText et_ypmc;

	@ViewById(R.id.addcom_et_ypjg)
	public EditText et_ypjg;

	@ViewById(R.id.addcom_et_ypgg)
	public EditText et_ypgg;

	@ViewById(R.id.addcom_et_sccj)
	public EditText et_sccj;

	@ViewById(R.id.addcom__et_ypjs)
	public EditText et_ypjs;

	@ViewById(R.id.send_btn)
	public TextView send_btn;

	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;

	@ViewById(R.id.add_commdity_js_gridv)
	public GridView gridView;

	@ViewById(R.id.addcom_et_ypdw)
	public Spinner spinner_ypdw;

	@ViewById(R.id.add_commdity_butt_pics)
	public Button pics_butn;

	@ViewById(R.id.add_commdity_butt_onepic)
	public Button add_commdity_butt_onepic;

	/**
	 * Created anew in send for each submission; MyTask updates its text and onPostExecute
	 * dismisses it.
	 */
	MyProgressDialog pDialog;

	/**
	 * Set by MyTask from the latest detail-image upload result; the success message finishes the
	 * activity only when this is true.
	 */
	private boolean back = false;

	private RequestQueue mRequestQueue;

	private Context context;

	/**
	 * Built on the selected field itself, so its setData rewrites the list that MyTask later
	 * uploads.
	 */
	private SelectGridViewAdapter sadapter;

	private String text = "", ypdw = "";

	BitmapCache cache;

	/**
	 * Detail pictures, shared by reference with sadapter, the grid's click handler and the upload
	 * loop.
	 */
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

	/**
	 * Holds at most the current main picture when opening the single-pick selector, and the
	 * picker's result afterwards.
	 */
	public ArrayList<PhotoModel> one_selected = new ArrayList<PhotoModel>();

	/**
	 * Draft model: save copies form values into it and serializes it, and the main image path and
	 * detail list are kept here between picks.
	 */
	private CommodityBeen been = new CommodityBeen();

	private static final int TAKE_PICTURE = 1;

	private static final int GET_PICTURE = 100;

	static final String[] UNITS = new String[] { "盒", "瓶", "件" };

	/**
	 * Product id returned by the first post; uploadSubmit sends it as "id", so it must be set
	 * before any picture upload.
	 */
	private String ypid;

	/**
	 * True routes a picker result to the main image, false to the detail grid; each launcher sets
	 * it just before starting.
	 */
	private boolean isCJJSPIC = true;

	/**
	 * Draft JSON built by save, written to the cache only if the user confirms the save dialog.
	 */
	String json;

	@AfterViews
	public void initView() {
		context = this;
		mRequestQueue = Volley.newRequestQueue(this);
		cache = new BitmapCache();
		top_bar_tv.setText("添加商品");
		// Without a shop id (empty or "0") the user is asked to open one; both dialog buttons
		// finish this screen.
		if (TextUtils.isEmpty(MyApplication.nzdid)
				|| MyApplication.nzdid.equals("0")) {
			showDialog();
		}
		sadapter = new SelectGridViewAdapter(selected);
		gridView.setAdapter(sadapter);
		// Tapping a detail picture opens the full-screen viewer with the whole list; its result
		// returns through the detail-grid branch.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				isCJJSPIC = false;
				Intent intent = new Intent(context, ShowImageActivity.class);
				intent.putExtra("position", arg2);
				intent.putExtra("photos", selected);
				startActivityForResult(intent, GET_PICTURE);
			}
		});

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.spingarr_ypdw,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ypdw.setAdapter(adapter);
		// A non-null string means a draft was kept by confirming the save dialog; it refills the
		// fields, the unit, the main picture and the grid.
		String result = getCacheStr("AddCommodityActivity");
		if (result != null) {
			been = JSON.parseObject(result, CommodityBeen.class);
			et_ypmc.setText(been.getYpmc());
			et_ypjg.setText(been.getYpjg());
			et_ypgg.setText(been.getYpgg());
			et_sccj.setText(been.getSccj());
			et_ypjs.setText(been.getYpjs());
			String t_dw = been.getYpdw();
			// Matches the stored unit text against each spinner entry; with no match the spinner
			// keeps its first entry.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).toString().equals(t_dw)) {
					spinner_ypdw.setSelection(i, true);
				}
			}
			// The tag holds the expected path so the image callback shows only the bitmap that
			// matches it.
			iv_pic.setTag(been.getYpimage());
			cache.setBitMap(iv_pic, been.getYpimage(), callback,
					MyApplication.mScreenWidth / 2,
					MyApplication.mScreenWidth / 2);
			if (been.getSelected() != null) {
				ArrayList<PhotoModel> selected = been.getSelected();
				gridView.setVisibility(View.VISIBLE);
				sadapter.setData(selected);
				sadapter.notifyDataSetChanged();
			}
		}
		// Attached after the restored selection is applied; save and send read the spinner again
		// anyway.
		spinner_ypdw.setOnItemSelectedListener(new SpinnerSelectedListener());
	}

	public void showSaveDialog() {

		CustomDialog dialog = new CustomDialog(this)
				.setTitleText("离开提示")
				.setContentText("是否保存数据")
				.setCancelText("取消")
				.setConfirmText("确定")
				.setCancelClickListener(
						new CustomDialog.OnCustomClickListener() {
							@Override
							public void onClick(CustomDialog customDialog) {
								// Declining discards any earlier draft, so the next visit starts
								// empty.
								removeCacheStr("AddCommodityActivity");
								customDialog.dismiss();
								finish();
							}
						})
				.setConfirmClickListener(
						new CustomDialog.OnCustomClickListener() {
							@Override
							public void onClick(CustomDialog customDialog) {
								setCacheStr("AddCommodityActivity", json);
								customDialog.dismiss();
								finish();
							}
						});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void showDialog() {
		CustomDialog dialog = new CustomDialog(this).setTitleText("提示")
				.setContentText("亲,需要先开通药柜哦..").setCancelText("取消")
				.setConfirmText("确定")
				.setCancelClickListener(new CustomDialog.OnCustomClickListener() {
					@Override
					public void onClick(CustomDialog customDialog) {
						customDialog.dismiss();
						finish();
					}
				}).setConfirmClickListener(new CustomDialog.OnCustomClickListener() {
					@Override
					public void onClick(CustomDialog customDialog) {
						Intent intent = new Intent(AddCommodityActivity.this,
								OpenShopActivity_.class);
						startActivity(intent);
						customDialog.dismiss();
						finish();
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Click(R.id.add_commdity_butt_onepic)
	public void imageClickCpjspic() {
		// Rebuilds the preselection from the draft so the picker shows the current main picture,
		// if any.
		one_selected.clear();
		isCJJSPIC = true;
		if (!TextUtils.isEmpty(been.getYpimage())) {
			PhotoModel model_one = new PhotoModel();
			model_one.setOriginalPath(been.getYpimage());
			one_selected.add(model_one);
		}
		Intent intent = new Intent(AddCommodityActivity.this,
				PhotoSelectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", one_selected);
		bundle.putBoolean("oneselect", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, GET_PICTURE);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, so the picture handling runs only when the returned code equals
		// GET_PICTURE (100), whichever request produced it.
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null && data.getExtras().containsKey("photos")) {
				if (isCJJSPIC) {
					one_selected = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");

					// An empty return means the main picture was deselected, so the path and the
					// shown image are cleared.
					if (one_selected.size() > 0) {
						String path = one_selected.get(0).getOriginalPath();
						been.setYpimage(path);
						iv_pic.setTag(path);
						cache.setBitMap(iv_pic, path, callback,
								MyApplication.mScreenWidth / 2,
								MyApplication.mScreenWidth / 2);
				
					} else {
						been.setYpimage(null);
						one_selected.clear();
						iv_pic.setImageBitmap(null);
					}

				} else {
					ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
					ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) data
							.getExtras().getSerializable("photos");
					// A non-empty list replaces the grid contents and the draft's list; an empty
					// one hides the grid and clears the draft's list.
					if (selected.size() > 0) {
						gridView.setVisibility(View.VISIBLE);
						sadapter.setData(selected);
						sadapter.notifyDataSetChanged();
						been.setSelected(selected);
					} else {
						been.setSelected(null);
						sadapter.notifyDataSetChanged();
						gridView.setVisibility(View.GONE);
					}
				}
			}
			break;
		default:
			break;
		}

	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		 // Timestamped file in the disk cache directory; the camera writes its full-size picture
		 // there.
		 path = FileUtil.getFileDiskCache() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				path)));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Loads finish later, so the bitmap is set only when the view's tag still equals the first
	 * extra param; a recycled cell or a replaced main image ignores stale results.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {

			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	/**
	 * Created on the main thread, so MyTask posts here to show toasts: 50 is failure, 100 success,
	 * 1 a single picture failing with its number in obj.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 50:
				Toast.makeText(context, "添加失败", Toast.LENGTH_LONG).show();
				break;
			case 100:
				Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
				if (back) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			case 1:
				Toast.makeText(context, "第" + msg.obj + "张图片上传失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	class HolderView {
		private ImageView iv;
	}

	class SelectGridViewAdapter extends BaseAdapter {
		private ArrayList<PhotoModel> listed;

		public SelectGridViewAdapter(ArrayList<PhotoModel> listed) {
			super();
			this.listed = listed;
		}

		/**
		 * Clears and refills the list passed to the constructor instead of replacing the
		 * reference, keeping it shared with the selected field.
		 */
		public void setData(ArrayList<PhotoModel> list) {
			if (listed != null && listed.size() != 0) {
				listed.clear();
			}
			listed.addAll(list);
		}

		public void addData(ArrayList<PhotoModel> list) {
			if (listed != null) {
				listed.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return listed.size();
		}

		@Override
		public Object getItem(int position) {

			return listed.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.question_gridview_item, parent, false);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.question_gridview_item_iv);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Clearing first stops a recycled cell from showing its previous picture until the new
			// load arrives.
			holder.iv.setImageDrawable(null);
			holder.iv.setTag(listed.get(position).getOriginalPath());

			cache.displayBmp(holder.iv, listed.get(position).getOriginalPath(),
					callback);
			return convertView;
		}
	}

	/**
	 * Compresses the bitmap in memory, posts the bytes with the user fields and the sequence
	 * number xh, then recycles the bitmap, so callers must not reuse it.
	 */
	public String uploadSubmit(String url, Bitmap bt, String filename,
			String hfid, int xh) throws Exception {
		String prefix = FileUtil.getImageSuffix(filename);
		// Quality starts at 100 and drops by 10 per pass; the size test uses whole kilobytes, so
		// 103,423 bytes gives 100 and passes while 103,424 gives 101 and compresses again.
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (prefix.equals(".jpg")) {
			bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			while ((baos.toByteArray().length / 1024) > 100) {
				baos.reset();
				bt.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
			}
		}else if (prefix.equals(".png")) {
			bt.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// Unlike the JPEG loop, options > 0 caps this at ten more passes, at qualities 100
			// down to 10.
			while ((baos.toByteArray().length / 1024) > 100 && options > 0) {
				baos.reset();
				bt.compress(Bitmap.CompressFormat.PNG, options, baos);
				options -= 10;
			}
		}		
		// For a suffix other than .jpg or .png nothing was written, so an empty array is posted.
		byte[] byteArray = baos.toByteArray();
		Map params = new HashMap();
		params.put("id", ypid);
		params.put("userid", MyApplication.user_id);
		params.put("mobile", MyApplication.mobile);
		params.put("xh", String.valueOf(xh));
		String response = UploadUtil.httpPostOnePic(byteArray, filename, url,
				params);
		if (!bt.isRecycled()) {
			bt.recycle();
		}
		baos.close();
		return response;
	}

	@Click(R.id.add_commdity_butt_pics)
	public void selectImages() {
		isCJJSPIC = false;
		Intent intent = new Intent(context, PhotoSelectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selected);
		intent.putExtras(bundle);
		startActivityForResult(intent, GET_PICTURE);
	}

	private String path = "";

	/**
	 * Shared by both back paths. A form with no text and no pictures leaves at once through
	 * super.onBackPressed, since this class's onBackPressed would call save again; otherwise it
	 * asks whether to keep the draft.
	 */
	public void save() {
		String ypmc = et_ypmc.getText().toString().trim();
		String ypjg = et_ypjg.getText().toString().trim();
		String ypgg = et_ypgg.getText().toString().trim();
		String sccj = et_sccj.getText().toString().trim();
		String ypjs = et_ypjs.getText().toString().trim();
		ypdw = spinner_ypdw.getSelectedItem().toString();
		if (TextUtils.isEmpty(ypmc) && TextUtils.isEmpty(ypjg)
				&& TextUtils.isEmpty(ypgg) && TextUtils.isEmpty(sccj)
				&& TextUtils.isEmpty(ypjs) && been.getYpimage() == null
				&& been.getSelected() == null) {
			super.onBackPressed();
		} else {
			// Only non-empty values are copied, so a field cleared after an earlier draft keeps
			// its old value in the draft.
			if (!TextUtils.isEmpty(ypmc)) {
				been.setYpmc(ypmc);
			}
			if (!TextUtils.isEmpty(ypjg)) {
				been.setYpjg(ypjg);
			}
			if (!TextUtils.isEmpty(ypgg)) {
				been.setYpgg(ypgg);
			}
			if (!TextUtils.isEmpty(sccj)) {
				been.setSccj(sccj);
			}
			if (!TextUtils.isEmpty(ypjs)) {
				been.setYpjs(ypjs);
			}
			if (!TextUtils.isEmpty(ypdw)) {
				been.setYpdw(ypdw);
			}
			if (ypjg.indexOf(".") > 0) {
			} else {
				ypjg += ".00";
			}
			json = JSON.toJSONString(been);
			showSaveDialog();
		}
	}

	@Click(R.id.send_btn)
	public void send() {
		// Disabled so a second tap cannot start another submission; every rejection below and
		// onPostExecute enable it again.
		send_btn.setEnabled(false);
		String ypmc = et_ypmc.getText().toString().trim();
		String ypjg = et_ypjg.getText().toString().trim();
		String ypgg = et_ypgg.getText().toString().trim();
		String sccj = et_sccj.getText().toString().trim();
		String ypjs = et_ypjs.getText().toString().trim();
		ypdw = spinner_ypdw.getSelectedItem().toString();

		// Checks run in a fixed order and only the first failing one is reported: main picture,
		// detail pictures, then each text field and the unit.
		if (iv_pic.getDrawable() == null) {
			showShortToast("请上传商品图片");
			send_btn.setEnabled(true);
		} else if (been.getSelected() == null) {
			showShortToast("请上传商品功能介绍图片");
			send_btn.setEnabled(true);
		} else if (TextUtils.isEmpty(ypmc)) {
			showShortToast("商品名称不能为空");
			send_btn.setEnabled(true);
		} else if (TextUtils.isEmpty(ypgg)) {
			showShortToast("商品规格不能为空");
			send_btn.setEnabled(true);
		} else if (TextUtils.isEmpty(ypjg)) {
			send_btn.setEnabled(true);
			showShortToast("商品价格不能为空");
		} else if (TextUtils.isEmpty(sccj)) {
			send_btn.setEnabled(true);
			showShortToast("商品厂家不能为空");
		} else if (TextUtils.isEmpty(ypjs)) {
			send_btn.setEnabled(true);
			showShortToast("商品介绍不能为空");
		} else if (TextUtils.isEmpty(ypdw)) {
			send_btn.setEnabled(true);
			showShortToast("商品单位不能为空");
		} else {

			if (!hasNetWork()) {
				showShortToast("网络受限制或者无连接");
				send_btn.setEnabled(true);
			} else {

				// Adds cents when no point follows a leading digit: "12" becomes "12.00", "12.5"
				// is sent unchanged.
				if (ypjg.indexOf(".") > 0) {
				} else {
					ypjg += ".00";
				}

				String url_action = "http://203.0.113.10/apps/yp/saveypinfo.php";
				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", MyApplication.user_id);
				map.put("mobile", MyApplication.mobile);
				map.put("nzdid", MyApplication.nzdid);
				map.put("ypmc", ypmc);
				map.put("ypjg", ypjg);
				map.put("ypgg", ypgg);
				map.put("sccj", sccj);
				map.put("ypjs", ypjs);
				map.put("ypdw", ypdw);
				// MyTask reads the target endpoint from this entry.
				map.put("url", url_action);

				pDialog = new MyProgressDialog(context);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setIndeterminate(false);
				pDialog.show();
				pDialog.setText("正在上传");
				MyTask task = new MyTask(context);
				task.execute(map);
			}
		}
	}

	private class MyTask extends AsyncTask<HashMap<String, String>, Integer, String> {
		Context mcontext;
		/**
		 * Count of detail pictures accepted so far, shown through publishProgress.
		 */
		int hasUp = 0;

		public MyTask(Context context) {
			mcontext = context;
		}

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String code = null;
			HashMap<String, String> map = params[0];
			String url = map.get("url");
			try {
				String response = HttpHelper.post(url, map);
				JSONObject spobject = new JSONObject(response);
				// Only a code of 1 yields ypid and starts picture uploads; any other code or
				// exception returns null, which onPostExecute reports as failure.
				if (spobject.getInt("code") == 1) {
					ypid = spobject.getString("ypid");
					if (!TextUtils.isEmpty(been.getYpimage())) {
						String yppicname = been.getYpimage();
						try {
							// The main picture is sent with sequence number 0; a rejection stops
							// the task before any detail picture is sent.
							String action = "yp/saveypzmimage.php";
							String strUrl = "http://203.0.113.10/apps/"
									+ action;
							Bitmap bitmap_one = cache.getbitmap(yppicname, 720,
									1080);
							String result = uploadSubmit(strUrl, bitmap_one,
									yppicname, ypid, 0);
							JSONObject object = new JSONObject(result);
							if (object.getInt("code") == 1) {
								// The task's result becomes "1" only here; detail uploads below
								// change back and post messages but not the result.
								code = "1";
							} else {
								code = "0";
								back = false;
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
								return code;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return code;
						}
					}
					// Detail pictures are numbered from 1; a failure posts its number and the loop
					// goes on, so with three pictures where the second fails and the third
					// succeeds, back ends true.
					for (int i = 0; i < selected.size(); i++) {
						if (selected.size() > 0) {
							String filename = selected.get(i).getOriginalPath();
							try {
								String action = "yp/saveypJSimages.php";
								int xh = i + 1;
								String strUrl = "http://203.0.113.10/apps/"
										+ action;
								Bitmap bitmap_one = cache.getbitmap(filename,
										720, 1080);
								String result = uploadSubmit(strUrl,
										bitmap_one, filename, ypid, xh);
								Log.d("uploader", result);
								JSONObject object = new JSONObject(result);
								if (object.getInt("code") == 1) {
									hasUp++;
									publishProgress(hasUp);
									back = true;
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = xh;
									handler.sendMessage(msg);
									back = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
								back = false;
								handler.obtainMessage(1, i + 1).sendToTarget();
								send_btn.setEnabled(true);
							}
						}
					}
				}

			} catch (Exception e) {
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			// Maps the background result to handler codes: "1" gives the success message, null or
			// "0" the failure message.
			handler.sendEmptyMessage("1".equals(result) ? 100 : 50);
			pDialog.dismiss();
			send_btn.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			pDialog.setText("正在上传");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Shows the running count of detail pictures uploaded.
			pDialog.setText("已上传了" + values[0] + "张");
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Keeps ypdw in step with the spinner.
			ypdw = spinner_ypdw.getSelectedItem().toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@Click(R.id.details_top_bar_back_btn)
	public void back() {
		save();
	}

	@Override
	public void onBackPressed() {
		save();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue created in initView once the activity is destroyed.
		mRequestQueue.stop();
	}
}
