/*
 * Lets the user describe a question, pick a crop type and attach photos, then submits in two
 * stages. sendText validates the text and crop name and posts the question fields. If the server
 * returns code 1 and photos are selected, the returned wtid goes into questionID and MyTask
 * uploads each photo against it on a background thread; otherwise success is signalled at once.
 * Results reach the UI through handler message codes 100, 50 and REQCAMERA. The photo grid and the
 * crop picker are separate activities whose answers arrive through onActivityResult.
 */
package com.selradex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.selradex.R;
import com.selradex.adapter.GridAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.Item;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.question_view)
public class QuestionActivity extends BaseActivity {
	private static final int TAKE_PICTURE = 1;
	@ViewById(R.id.noScrollgridview)
	public GridView noScrollgridview;

	@ViewById(R.id.go_choose_crop)
	public LinearLayout go_choose_crop;

	@ViewById(R.id.crop_name)
	public EditText crop_name;

	@ViewById(R.id.EditTextQuestion)
	public EditText editTextQuestion;

	@ViewById(R.id.activity_selectimg_send)
	public Button tv;

	/**
	 * Handed to GridAdapter at construction; MyTask uploads its entries, and its size decides
	 * whether the upload stage runs at all.
	 */
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

	private Uri photoUri = null;
	/**
	 * Decoded from the plugin_camera_no_pictures drawable in initData; being static, it is shared
	 * by all instances and outlives this activity.
	 */
	public static Bitmap bitmap;
	private GridAdapter adapter;
	private static final int GET_PICTURE = 100;
	protected static final int REQCAMERA = 200;
	private InputMethodManager iManager;
	/**
	 * Set from wtid in the text-submit response before MyTask starts; each upload sends it as a
	 * string.
	 */
	private int questionID = 0;

	private BitmapCache cache;

	private ArrayList<Item> itemSelected = new ArrayList<Item>();

	/**
	 * Empty unless the launching intent carries an "id" extra; it is sent as zjid either way.
	 */
	private String zjid = "";

	@AfterInject
	public void initData() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
		cache = new BitmapCache();
	}

	@Click(R.id.problem_top_bar_back)
	public void back() {
		finish();
	}

	@AfterViews
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			zjid = bundle.getString("id");
		}
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		iManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Requests that the soft keyboard be shown when the window opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		adapter = new GridAdapter(this, selected);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A tap whose position equals selected.size(), one past the last photo, opens the
				// picker with the current photos; any other position opens the viewer at that
				// photo. Both are started with GET_PICTURE.
				if (arg2 == selected.size()) {
					Intent intent = new Intent(QuestionActivity.this, PhotoSelectorActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("photos", selected);
					b.putBoolean("oneselect", false);
					intent.putExtras(b);
					startActivityForResult(intent, GET_PICTURE);
				} else {
					Intent intent = new Intent(QuestionActivity.this, com.photoselector.ui.ShowImageActivity.class);
					intent.putExtra("position", arg2);
					intent.putExtra("photos", selected);
					startActivityForResult(intent, GET_PICTURE);
				}
			}
		});

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps for which FileUtil.isFastClick(2000) returns true are ignored. Otherwise
				// the button is disabled and the keyboard hidden before sendText runs.
				if (!FileUtil.isFastClick(2000)) {
					tv.setEnabled(false);
					iManager.hideSoftInputFromWindow(editTextQuestion.getWindowToken(), 0);
					sendText();
				}
			}
		});
		editTextQuestion.addTextChangedListener(new TextWatcher() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The button is enabled whenever the box holds at least one character, whitespace
				// included; sendText trims the text and rejects a blank question.
				int countNum = arg0.length();
				if (countNum <= 0) {
					tv.setEnabled(false);
					tv.setBackgroundResource(R.color.weibo_button_bg);
					// 设置字体颜色
					tv.setTextColor(getResources().getColor(R.color.line));
				} else {
					tv.setEnabled(true);
					tv.setBackgroundResource(R.drawable.fs_button);
					// 设置字体颜色
					tv.setTextColor(Color.WHITE);
				}
			}
		});
	}

	/**
	 * Created as a field while the activity is being constructed, so it binds to the main looper
	 * and handles messages on the UI thread. Code 100 resets the form and opens MainActivity with
	 * isRefreshing and showpage 0. Code 50 re-enables the button and reports the failure.
	 * REQCAMERA only refreshes the grid.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(QuestionActivity.this, "问题提交成功", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
				Intent intent = new Intent(QuestionActivity.this, MainActivity_.class);
				intent.putExtra("isRefreshing", true);
				intent.putExtra("showpage", 0);
				startActivity(intent);
				// The form is cleared after MainActivity is started, and this activity is not
				// finished here.
				selected.clear();
				adapter.notifyDataSetChanged();
				editTextQuestion.setText("");
				tv.setEnabled(true);
				tv.setTextColor(getResources().getColor(R.color.fsbutton_text_color));
				break;
			case REQCAMERA:
				adapter.notifyDataSetChanged();
				break;

			case 50:
				tv.setEnabled(true);
				dismissProgressDialog();
				Toast.makeText(QuestionActivity.this, "上传失败", Toast.LENGTH_LONG).show();
			}

		}

	};
	private String path = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, so the picker and viewer must return GET_PICTURE (100) as their
		// result code and the crop picker must return 1000; any other result code is ignored.
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null && data.getExtras().containsKey("photos")) {
				ArrayList<PhotoModel> temp = new ArrayList<PhotoModel>();
				temp = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
				adapter.setData(temp);
				adapter.notifyDataSetChanged();
			}
			break;
		case 1000:
			if (data != null && data.getExtras().containsKey("text")) {
				itemSelected = (ArrayList<Item>) data.getExtras().getSerializable("text");
				// Only the first item's text is shown; an empty list clears the crop name.
				if (itemSelected.size() > 0) {
					crop_name.setText(itemSelected.get(0).getText());
				} else {
					crop_name.setText("");
				}
			}
			break;
		}
	}

	public void sendText() {
		String strQuestion = editTextQuestion.getText().toString().trim();
		// Because of trim, a question made only of whitespace is rejected here.
		if (strQuestion == null || strQuestion.equals("")) {
			Toast.makeText(this, "请填写问题描述", Toast.LENGTH_LONG).show();
		} else {
			String crop_text = crop_name.getText().toString().trim();
			if (crop_text == null || crop_text.equals("")) {
				Toast.makeText(this, "作物类型不能为空", Toast.LENGTH_LONG).show();
				tv.setEnabled(true);
			} else {
				// With no network nothing is sent and no message is shown.
				if (hasNetWork() == true) {
					tv.setEnabled(false);
					String action = "c=tw&m=savetw";
					String strUrl = "http://www.farm-qa.example/apps_2/index.php?" + action;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", MyApplication.user_id);
					map.put("mobile", MyApplication.mobile);
					map.put("wtms", strQuestion);
					map.put("zwmc", crop_text);
					map.put("apikey", MyApplication.apikey);
					map.put("zjid", zjid);
					showProgressDialog("正在提交");
					httpUtil.getData(strUrl, new HttpUtil.ResultCallBack() {
						@Override
						public void initResult(String result) {
							try {
								JSONObject object = new JSONObject(result);
								int code = object.getInt("code");
								if (code == 1) {
									// With photos attached, success waits for MyTask, and the
									// progress dialog stays open until its onPostExecute.
									if (selected.size() > 0) {
										questionID = object.getInt("wtid");
										MyTask task = new MyTask(QuestionActivity.this);
										task.execute(new HashMap[0]);
									} else {
										handler.sendEmptyMessage(100);
									}
								} else {
									showShortToast("上传失败");
									dismissProgressDialog();
									tv.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgressDialog();
								tv.setEnabled(true);
							}
						}
					}, new HttpUtil.ErrorCallBack() {
						@Override
						public void initError(VolleyError error) {
							dismissProgressDialog();
							tv.setEnabled(true);
						}
					}, map);

				}
			}
		}
	}

	private class MyTask extends AsyncTask<HashMap<String, String>, Integer, Integer> {
		Context mcontext;

		public MyTask(Context context) {
			mcontext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected Integer doInBackground(HashMap<String, String>... params) {
			String result = "";
			int code = 0;
			// Photos upload one after another, numbered xh from 1. Each is decoded through cache
			// with the arguments 720 and 1080, and an exception on one photo is printed before the
			// loop moves on.
			for (int i = 0; i < selected.size(); i++) {
				String filename = selected.get(i).getOriginalPath();
				String action = "c=tw&m=do_uploadtw";
				int xh = i + 1;
				String strUrl = "http://www.farm-qa.example/apps_2/index.php?" + action;
				Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
				try {
					result = FileUtil.uploadSubmit(strUrl, bitmap, filename, questionID + "", xh);
					JSONObject object = new JSONObject(result);
					code = object.getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// code holds the value from the latest response that parsed, and a failed upload
			// leaves the earlier value in place. For example, codes 0 then 1 return 1, and a
			// single failing upload returns 0.
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 1 posts message 100; any other value posts 50, and both handler cases also dismiss
			// the dialog.
			if (result == 1) {
				handler.sendEmptyMessage(100);
			} else {
				Message msg = new Message();
				msg.what = 50;
				handler.sendMessage(msg);
			}
			dismissProgressDialog();
		}

	}

	/**
	 * Passes the current selection as "text" and one_choose true; the choice comes back under
	 * result code 1000.
	 */
	@Click(R.id.go_choose_crop)
	public void go_choose_crop() {
		Intent intent = new Intent(this, CropKindAvtivity_.class);
		intent.putExtra("one_choose", true);
		intent.putExtra("text", itemSelected);
		intent.putExtra("title", "作物类型");
		startActivityForResult(intent, 1000);
	}

}
