/*
 * Lets the user type a question, attach photos and submit both to the server. The grid shows the
 * selected list through GridAdapter, and its cell at index selected.size() opens the photo picker.
 * Submitting runs MyTask off the UI thread: it posts the text first, takes the returned question
 * id, then uploads each photo under that id. The outcome reaches the handler, where message 100
 * resets the form and returns home and message 50 reports failure.
 */
package com.selradex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.MainActivity;
import com.selradex.adapter.GridAdapter;
import com.selradex.app.MyApplication;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpHelper;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.ui.ShowImageActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.question_view)
public class QuestionFragment extends Fragment {
	@ViewById(R.id.noScrollgridview)
	public GridView noScrollgridview;
	@ViewById(R.id.EditTextQuestion)
	public EditText editTextQuestion;
	@ViewById(R.id.activity_selectimg_send)
	public Button tv;
	/**
	 * Read by MyTask on a background thread during upload and cleared by the handler after a
	 * successful submit.
	 */
	public ArrayList<PhotoModel> selected = new ArrayList<>();
	private static final int TAKE_PICTURE = 0x000001;
	/**
	 * Used as the request code for both picker screens and also compared with resultCode in
	 * onActivityResult.
	 */
	private static final int GET_PICTURE = 100;
	private GridAdapter adapter;
	// 启动功能图像传感器常量
	protected static final int REQCAMERA = 200;
	private Uri photoUri = null;
	private String path = "";
	// 启动本地的内容
	private Context context;
	BitmapCache cache;
	/**
	 * Set from the server's "wtid" in doInBackground; every photo upload in that run is tied to
	 * it.
	 */
	private String questionID = "";
	private InputMethodManager iManager;//用来隐藏输入法
	private RequestQueue mRequestQueue;
	@AfterInject
	public void initData() {
		// Runs after injection, before views exist; the decoded image goes into the static bitmap
		// field shared by all instances.
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.plugin_camera_no_pictures);
		context = getActivity();
		cache = new BitmapCache();
	}

	@AfterViews
	public void initView() {
		mRequestQueue = Volley.newRequestQueue(getActivity());
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		 iManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		adapter = new GridAdapter(context, selected);
		noScrollgridview.setAdapter(adapter);//attention adapter指向selected的引用
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With two photos, positions 0 and 1 open the preview at that position, and
				// position 2, equal to size, opens the picker.
				if (arg2 == selected.size()) {
					Intent intent = new Intent(context,
							PhotoSelectorActivity.class);
					Bundle bundle = new Bundle();
					// Both branches pass the current list under "photos" and use GET_PICTURE, so
					// either screen's result reaches onActivityResult.
					bundle.putSerializable("photos", selected);
					bundle.putBoolean("oneselect", false);
					intent.putExtras(bundle);
					startActivityForResult(intent, GET_PICTURE);
				} else {
					Intent intent = new Intent(context, ShowImageActivity.class);
					intent.putExtra("position", arg2);
					intent.putExtra("photos", selected);
					startActivityForResult(intent, GET_PICTURE);
				}

			}
		});
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps that FileUtil.isFastClick reports within its 2000 window are ignored. The
				// button is disabled before sending and is enabled again only by onTextChanged, so
				// after an empty-text toast it stays disabled until the text is edited.
				if (!FileUtil.isFastClick(2000)) {
					   tv.setEnabled(false);//Attention 设置成不可用，提交成功的时候再改变按钮不可用
					   iManager.hideSoftInputFromWindow(editTextQuestion.getWindowToken(), 0); //强制隐藏键盘    
				       sendText();
					}
			}
		});
		/**
		 * 监听文本改变事件，当输入文本框的长度大于0的时，发送按钮可以使用。
		 */
		editTextQuestion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Any character enables the button, including spaces. Text of only spaces
				// therefore enables it, but sendText trims that to "" and rejects it.
				if (arg0.length() <= 0) {
					tv.setEnabled(false);
					tv.setBackgroundResource(R.color.weibo_button_bg);
					tv.setTextColor(getResources().getColor(R.color.line));
				} else {
					tv.setEnabled(true);
					tv.setBackgroundResource(R.drawable.fs_button);
					tv.setTextColor(getResources().getColor(android.R.color.white));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	@Override
	public void onDestroyView() {
		mRequestQueue.stop();
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so photos are applied only when the
		// returning screen sets result code 100 and supplies a "photos" extra.
		switch (resultCode) {
		case GET_PICTURE:
			ArrayList<PhotoModel> photos_files = new ArrayList<PhotoModel>();
			if (data != null && data.getExtras().containsKey("photos")) {
				photos_files = (ArrayList<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				adapter.setData(photos_files);
				adapter.notifyDataSetChanged();//更新数据源
			}

			break;

		default:
			break;
		}
	}

	public static Bitmap bitmap ;

	/**
	 * Created on the thread that builds the fragment, so handleMessage runs where views may be
	 * touched. Message 200 only redraws the grid.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(context, "问题提交成功", Toast.LENGTH_LONG).show();
				((MainActivity) getActivity()).showhomeFragment();
				// Clearing the shared list empties the grid. setText("") also fires onTextChanged,
				// which disables the button and applies the grey style before the colour below
				// replaces the text colour.
				selected.clear();
				adapter.notifyDataSetChanged();
				editTextQuestion.setText("");
				tv.setEnabled(false);
				tv.setTextColor(QuestionFragment.this.getResources().getColor(R.color.fsbutton_text_color));
				break;
			case 200:
				adapter.notifyDataSetChanged();
				break;
			case 50:
				Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	public void sendText() {

		String strQuestion = editTextQuestion.getText().toString().trim();
		if (strQuestion == null || strQuestion.equals("")) {
			Toast.makeText(context, "请填写问题描述", Toast.LENGTH_LONG).show();
		} else {
			// Without a network nothing is sent, and the button stays disabled from the click.
			if(((BaseActivity)getActivity()).hasNetWork()){
				tv.setEnabled(false);
				String action="savetw.php";
				String strUrl="http://203.0.113.10/apps/tw/"+action;
				HashMap<String, String> myHashMap = new HashMap<String, String>();
				myHashMap.put("userid",MyApplication.user_id);
				myHashMap.put("mobile",MyApplication.mobile);
				myHashMap.put("wtms",strQuestion);
				myHashMap.put("apikey",MyApplication.apikey);
				// The endpoint travels in the map under "url" because doInBackground gets only
				// this map.
				myHashMap.put("url",strUrl);
				((BaseActivity)getActivity()).showProgressDialog("正在提交");
				MyTask mTask=new MyTask(getActivity());
				mTask.execute(myHashMap);
			}
		}
	}
	private class MyTask extends AsyncTask<HashMap<String, String>, Integer, String> {
		Context mcontext;
		
		public MyTask(Context context) {
			this.mcontext=context;
		}
		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String  responseCode = null;
			HashMap<String, String> httpParams = params[0];
			try {
				String strUrl = httpParams.get("url");
				String responseJson = HttpHelper.post(strUrl, httpParams);//注意下顺序，提交完问题后，拿到questionid，再上传照片。
				JSONObject responseJsonList = new JSONObject(responseJson);
				responseCode = responseJsonList.getString("code");
				// Only code "1" goes on to photos. Photo i is scaled through cache.getbitmap to
				// 720 by 1080 and sent with sequence xh = i + 1, so three photos go up as 1, 2 and
				// 3. A failed upload sets responseCode to null, but the loop still uploads the
				// remaining photos.
				if (responseCode!=null&&responseCode.equals("1")) {
				    questionID = responseJsonList.getString("wtid");
				    for (int i = 0; i < selected.size(); i++) {
						String filename = selected.get(i).getOriginalPath();
						String action="upimage.php";
						int xh=i+1;
						String strUrl2="http://203.0.113.10/apps/tw/"+action;
						Bitmap  bitmap = cache.getbitmap(filename, 720, 1080);
						String responseJson2 = FileUtil.uploadSubmit(strUrl2, bitmap, filename, questionID,xh);
						if (new JSONObject(responseJson2).getInt("code") != 1) responseCode = null;
					}
				}else{
					Message msg = new Message();
					msg.what = 50;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseCode = null;
			}
			return responseCode;
		}
		@Override
		protected void onPostExecute(String result) {
			// If the fragment detached during the upload, it returns before any message is sent
			// and before the dialog is dismissed.
			if (getActivity() == null) return;
			// The result is "1" only when the question and every photo upload returned code 1.
			if ("1".equals(result)) {
				handler.sendEmptyMessage(100);
			} else {
				Message msg = new Message();
				msg.what = 50;
				handler.sendMessage(msg);
			}
			((BaseActivity)getActivity()).dismissProgressDialog();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
		
	}

}
