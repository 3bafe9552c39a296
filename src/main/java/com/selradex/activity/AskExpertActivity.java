/*
 * Lets the user write a question for an expert, attach photos and submit them. The question text
 * is posted first on a background AsyncTask, and the id the server returns for it is then used to
 * upload each selected photo in turn, one request per photo. Results travel back to the main
 * thread as Handler messages, which show toasts, open the main screen and reset the form after
 * success. The selected list is shared by the grid adapter, the picker and preview intents, and
 * the upload loop. The send button's enabled state is switched by typing, by the start of a
 * submission and by its completion.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.adapter.GridAdapter;
import com.selradex.app.MyApplication;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpHelper;
import com.selradex.util.UploadUtil;
import com.selradex.view.MyProgressDialog;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.ui.ShowImageActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.ask_expert)
public class AskExpertActivity extends BaseActivity {
	@ViewById(R.id.noScrollgridview)
	public GridView noScrollgridview;
	@ViewById(R.id.EditTextQuestion)
	public EditText editTextQuestion;
	/**
	 * Request code for both the picker and the preview launches; onActivityResult compares the
	 * result code against it.
	 */
	private static final int GET_PICTURE = 100;
	private GridAdapter adapter;
	/**
	 * Static, so every instance shares it, and initData overwrites it with the placeholder decoded
	 * from resources each time.
	 */
	public static Bitmap bitmap;
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Set on the worker thread from the server's "wtid" once the question is accepted, then sent
	 * with every photo upload.
	 */
	private String questionID = "";
	@ViewById(R.id.activity_selectimg_send)
	public TextView tv;
	private RequestQueue mRequestQueue;
	/**
	 * Expert id from the launching intent's "id" extra, sent as "zjid"; it stays null when the
	 * extra is absent.
	 */
	private String id;
	BitmapCache cache;
	private Context context;
	protected static final int REQCAMERA = 200;
	MyProgressDialog pDialog;

	/**
	 * Message codes: 1 means one photo failed, with its one-based number in obj; 50 means the
	 * submission failed; 100 means success; 200 only refreshes the grid.
	 */
	public Handler handler = new Handler() {
		// 因为我们是通过外部类的对象执行了这个Handler的构造方法
		// 所以这个handler发送的消息必然会被这个对象所在的线程去处理
		// 因为Handler所在的线程就是MessageQueue所在的线程
		// 这里也就是主线程
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "第" + msg.obj + "张图片上传失败", Toast.LENGTH_LONG).show();
				break;
			case 50:
				Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
				break;
			case 100:
				Toast.makeText(context, "问题提交成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(AskExpertActivity.this, MainActivity_.class);
				intent.putExtra("isRefreshing", true);
				startActivity(intent);

				// After success the form is cleared, and the send button is disabled and greyed
				// until new text is typed.
				selected.clear();
				adapter.notifyDataSetChanged();
				editTextQuestion.setText("");
				tv.setEnabled(false);
				tv.setTextColor(getResources().getColor(R.color.fsbutton_text_color));
				break;

			case 200:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	private Uri photoUri = null;
	private String path = "";

	/**
	 * Runs after injection but before views are bound, so context and cache are ready when
	 * initView builds the adapter.
	 */
	@AfterInject
	public void initData() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
		context = this;
		cache = new BitmapCache();
	}

	@AfterViews
	public void initView() {

		editTextQuestion.requestFocus();
		editTextQuestion.setFocusable(true);
		// Opens the soft keyboard together with the focused question field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mRequestQueue = Volley.newRequestQueue(this);
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				id = bundle.getString("id");
			}
		}

		// The adapter and the click handlers both read selected, so they must work on the same
		// list instance.
		adapter = new GridAdapter(context, selected);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A position equal to the list size lies past the last photo and opens the picker
				// in multi-select mode with the current selection. Any lower position opens a
				// preview starting at that photo.
				if (position == selected.size()) {

					Intent intent = new Intent(context, PhotoSelectorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected);
					bundle.putBoolean("oneselect", false);
					intent.putExtras(bundle);
					startActivityForResult(intent, GET_PICTURE);

				} else {

					Intent intent = new Intent(context, ShowImageActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("photos", selected);
					startActivityForResult(intent, GET_PICTURE);
				}
			}
		});

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled before sendText so a second tap cannot start another
				// upload; sendText turns it back on when the question is empty.
				if (FileUtil.isFastClick(2000) == false) {
					tv.setEnabled(false);
					sendText();
				}
			}
		});
		editTextQuestion.addTextChangedListener(new TextWatcher() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text disables the button with grey styling, and any character enables it
				// with white text. For example, deleting the last character turns it off again.
				if (s.length() <= 0) {
					tv.setEnabled(false);
					tv.setBackgroundResource(R.color.weibo_button_bg);
					tv.setTextColor(getResources().getColor(R.color.line));
				} else {
					tv.setEnabled(true);
					tv.setBackgroundResource(R.drawable.fs_button);
					tv.setTextColor(Color.WHITE);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, so only a returned result code equal to GET_PICTURE (100)
		// updates the grid from the "photos" extra.
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null && data.getExtras().containsKey("photos")) {
				ArrayList<PhotoModel> tempPhotoModels = new ArrayList<PhotoModel>();
				tempPhotoModels = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
				adapter.setData(tempPhotoModels);
				adapter.notifyDataSetChanged();
			}
			break;

		}

	}

	public void sendText() {
		// Because of trim, a question made only of spaces counts as empty and is rejected with a
		// toast.
		String strQuestion = editTextQuestion.getText().toString().trim();
		if (strQuestion == null || strQuestion.equals("")) {
			Toast.makeText(context, "请填写问题描述", Toast.LENGTH_LONG).show();
			tv.setEnabled(true);
			return;
		}
		if (!hasNetWork()) {

			this.showShortToast("网络受限制或者无连接");
			return;
		}

		tv.setEnabled(false);
		String action = "savetw.php";
		String strUrl = "http://203.0.113.10/apps/tw/" + action;
		// The target URL travels in the same map as the form fields, and doInBackground reads it
		// back from the "url" key.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", MyApplication.user_id);
		map.put("mobile", MyApplication.mobile);
		map.put("wtms", strQuestion);
		map.put("zjid", id);
		map.put("apikey", MyApplication.apikey);
		map.put("url", strUrl);
		// The dialog stays open until onPostExecute dismisses it, and touches outside it do not
		// close it.
		pDialog = new MyProgressDialog(context);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setIndeterminate(false);
		pDialog.show();
		pDialog.setText("正在上传");
		MyTask myTask = new MyTask(context);
		myTask.execute(map);
	}

	/**
	 * Posts the question, then each photo, on a worker thread. hasUp counts the question post as
	 * one, so after the question and two photos the dialog shows 3.
	 */
	private class MyTask extends AsyncTask<HashMap<String, String>, Integer, String> {

		Context mcontext;
		int hasUp = 0;

		public MyTask(Context context) {
			mcontext = context;
		}

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			HashMap<String, String> map = params[0];
			String code = null;

			try {
				String url = map.get("url");
				String result = "";
				result = HttpHelper.post(url, map);
				JSONObject jsonObject = new JSONObject(result);
				code = jsonObject.getString("code");
				// Photos are sent only when the question post returns code "1"; any other code
				// posts message 50 and skips every photo.
				if (code != null && code.equals("1")) {
					questionID = jsonObject.getString("wtid");
					hasUp++;
					publishProgress(hasUp);
					for (int i = 0; i < selected.size(); i++) {
						String filename = selected.get(i).getOriginalPath();

						String action = "upimage.php";
						// One-based photo number: the first photo (i = 0) is sent as 1 and is
						// named 1 in a failure toast.
						int xh = i + 1;
						String strUrl = "http://203.0.113.10/apps/tw/" + action;
						// Each photo is decoded through the cache at 720 by 1080 before
						// compression.
						Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
						result = uploadSubmit(strUrl, bitmap, filename, questionID, xh);
						JSONObject pictureObject = new JSONObject(result);
						int code_icon = pictureObject.getInt("code");
						// A failed photo only posts message 1 and the loop carries on. The method
						// still returns "1", so the success path runs afterwards.
						if (code_icon == 1) {
							hasUp++;
							publishProgress(hasUp);
						} else {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = xh;
							handler.sendMessage(msg);
						}

					}

				} else {
					Message msg = new Message();
					msg.what = 50;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = null;
			}

			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			// If the question post returned a code other than "1", doInBackground has already
			// posted message 50, so this branch posts it a second time.
			if ("1".equals(result)) {
				handler.sendEmptyMessage(100);
			} else {
				Message msg = new Message();
				msg.what = 50;
				handler.sendMessage(msg);
			}
			// Runs on the main thread after every outcome, so the dialog is always dismissed and
			// the button always re-enabled.
			pDialog.dismiss();
			tv.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv.setEnabled(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pDialog.setText("已上传了" + values[0] + "张");

		}

	}

	/**
	 * JPEG-encodes the bitmap, uploads it with the question id and sequence number, then recycles
	 * the bitmap, so callers cannot draw it afterwards. If the upload throws, the recycle and
	 * close steps are skipped and the exception goes to the caller.
	 */
	public String uploadSubmit(String url, Bitmap bt, String filename, String questionID, int zpxh) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer division decides the loop: 102,400 bytes gives 100 and stops it, while 103,424
		// gives 101 and compresses again. The first pass re-encodes at quality 100, so quality 90
		// is only tried on the second pass.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bt.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10

		}
		byte[] byteArray = baos.toByteArray();
		String result = UploadUtil.uploadFile(byteArray, filename, url, questionID, zpxh);
		if (!bt.isRecycled()) {
			bt.recycle();
		}
		baos.close();
		return result;

	}

	// 返回
	@Click(R.id.back_btn)
	public void back() {
		finish();
	}

	/**
	 * Refreshes the grid each time the screen comes back to the foreground, for example after the
	 * picker or preview closes.
	 */
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any requests in this queue that are tagged with this activity.
		mRequestQueue.cancelAll(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's worker threads when the activity goes away.
		mRequestQueue.stop();
	}
}
