/*
 * Builds a new formula from a title, a description, one chosen crop, a control type and up to
 * three photos, then submits it. sendButton checks the inputs and calls sendData. sendData posts
 * the text fields with Volley. When the server answers with a formula id, MyTask uploads each
 * photo tagged with that id and then signals the Handler to open the recipe list. The fields
 * selected, itemSelected, type and pfid carry state between these steps. The grid adapter, the
 * picker results and the upload task all read the same photo list.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selradex.R;
import com.selradex.adapter.GridAdapter;
import com.selradex.app.MyApplication;
import com.selradex.bean.Item;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.ui.ShowImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_addformula)
public class AddFormulaActivity extends BaseActivity {

	/**
	 * Photos currently chosen; the grid adapter shows them and MyTask uploads them in this order.
	 */
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private ArrayList<Item> itemSelected = new ArrayList<Item>();

	/**
	 * Stays 0 until onClick sets it to 1–4; sendButton refuses 0, and getParams sends the value as
	 * bchtype.
	 */
	private int type = 0;

	private static final int GET_PICTURE = 100;
	private GridAdapter adapter;
	private Context context;
	BitmapCache cache;

	@ViewById(R.id.noScrollgridview)
	public GridView noScrollgridview;
	@ViewById(R.id.syzw_text)
	public TextView syzw_text;
	@ViewById(R.id.et_pfmc)
	public EditText et_pfmc;
	@ViewById(R.id.et_pfms)
	public EditText et_pfms;
	@ViewById(R.id.answer_ques_send)
	public Button button;
	
	/**
	 * Formula id from a successful save reply; it is set before MyTask starts, so every image
	 * upload carries it.
	 */
	private int pfid;

	@AfterViews
	public void initView(){
		
		context = this;
		cache = new BitmapCache();
		mRequestQueue = Volley.newRequestQueue(this);
		adapter = new GridAdapter(context, selected);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the photo count lies past the last photo. With 2 photos,
				// positions 0 and 1 open the viewer on that photo, and position 2 opens the
				// picker.
				if(position == selected.size()){
					Intent intent = new Intent(context, PhotoSelectorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected);
					bundle.putBoolean("oneselect", false);
					// The picker gets the current list and a cap of 3 photos, so it can show what
					// is already chosen.
					bundle.putInt("key_max",3);
					intent.putExtras(bundle);
					startActivityForResult(intent, GET_PICTURE);
				}else{
					Intent intent = new Intent(context, ShowImageActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("photos", selected);
					startActivityForResult(intent, GET_PICTURE);
				}
			}
		});
	}
	
	@Click(R.id.back)
	public void back(){
		finish();
	}

	/**
	 * Runs on the main thread, so background work can post a message code here to change the UI.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "第" + msg.obj + "张图片上传失败", Toast.LENGTH_LONG).show();
				break;
			case 50:
				Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
				button.setEnabled(true);
				break;
			// Posted by MyTask when uploading ends; it opens the recipe list, closes the progress
			// dialog and finishes this screen.
			case 100:
				Intent intent = new Intent(AddFormulaActivity.this,
						RecipeActivity_.class);
				startActivity(intent);
				dismissProgressDialog();
				showShortToast("配方提交成功");
				finish();
				button.setEnabled(true);
				break;
			case 200:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null && data.getExtras().containsKey("photos")) {
				// The field gets a new list object, so it is handed to the adapter again;
				// otherwise the grid would keep showing the old list.
				selected = (ArrayList<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				adapter.setData(selected);
				adapter.notifyDataSetChanged();
			}
			break;
		case 1000:
			if (data != null && data.getExtras().containsKey("text")) {
				itemSelected = (ArrayList<Item>) data.getExtras().getSerializable(
						"text");
				// Only the first crop is shown; an empty list clears the text, which then makes
				// sendButton reject the form.
				if(itemSelected.size() >0){
					syzw_text.setText(itemSelected.get(0).getText());
				}else{
					syzw_text.setText("");
				}
			}
			break;
		}

	}

	@Click(R.id.syzw)
	public void selectSYZW() {
		// one_choose asks for a single crop, and the current selection is passed so it can be
		// shown as already chosen.
		Intent intent = new Intent(this, CropKindAvtivity_.class);
		intent.putExtra("one_choose", true);
		intent.putExtra("text", itemSelected);
		intent.putExtra("title", "适应作物");
		startActivityForResult(intent, 10);
	}

	@Click(R.id.answer_ques_send)
	public void sendButton() {
		// Taps that FileUtil.isFastClick flags within 2000 ms are ignored; after that, the checks
		// run in order and stop at the first empty field.
		if (!FileUtil.isFastClick(2000)) {
			if (TextUtils.isEmpty(et_pfmc.getText().toString().trim())) {
				this.showShortToast("配方标题不能为空");
				return;
			}
			if (TextUtils.isEmpty(et_pfms.getText().toString().trim())) {
				this.showShortToast("配方详情不能为空");
				return;
			}
			if (TextUtils.isEmpty(syzw_text.getText().toString().trim())) {
				this.showShortToast("适应作物不能为空");
				return;
			}
			if (type == 0) {
				this.showShortToast("防治内容不能为空");
				return;
			}
			// Stays disabled until a reply, an error or the upload-done message turns it back on,
			// so one form cannot be sent twice at once.
			button.setEnabled(false);
			String url = "http://www.agri-app.example/apps_2/index.php?c=wzpf&m=savepf";
			sendData(url);

		}

	}

	@SuppressWarnings("unchecked")
	private void sendData(String url) {

		if (!hasNetWork()) {
			this.showShortToast("网络受限制或者无连接");
		} else {
			showProgressDialog("正在提交");
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject object = new JSONObject(response);
								int code = object.getInt("code");
								// Code 1 means saved: with photos, the upload task follows;
								// without photos, the screen finishes here directly.
								if (code == 1) {
									pfid = object.getInt("pfid");
									if(selected.size()>0){
										MyTask mpf = new MyTask(AddFormulaActivity.this);
										mpf.execute(new HashMap[0]);
									}
									else{
										Intent intent = new Intent(AddFormulaActivity.this,
												RecipeActivity_.class);
										startActivity(intent);
										showShortToast("配方提交成功");
										finish();
										button.setEnabled(true);
										dismissProgressDialog();
									}
								} else {
									showShortToast(object.optString("msg", "上传失败"));
									button.setEnabled(true);
									dismissProgressDialog();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showShortToast("上传失败");
								button.setEnabled(true);
								dismissProgressDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(getApplicationContext(),
									"网络请求超时，请检查网络。", Toast.LENGTH_LONG).show();
							button.setEnabled(true);
							dismissProgressDialog();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					Item item = itemSelected.get(0);
					map.put("userid", MyApplication.user_id);
					map.put("apikey", MyApplication.apikey);
					map.put("mobile", MyApplication.mobile);
					map.put("pfmc", et_pfmc.getText().toString());
					map.put("pfms", et_pfms.getText().toString());
					map.put("bigclassid",item.getBean().getBigclassid());
					map.put("bigclassname",item.getBean().getBigclassname());
					map.put("classid", item.getBean().getId());
					map.put("classname",item.getBean().getClassname());
					map.put("bchtype", type + "");
					map.put("tag",et_pfmc.getText().toString()+","+item.getBean().getBigclassname()+","+item.getBean().getClassname());
				
					map.put("apikey", MyApplication.apikey);
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
	}
	
	/**
	 * Uploads the chosen photos off the main thread after the formula has been saved; it uses the
	 * activity's selected, cache and pfid fields.
	 */
	private class MyTask extends
			AsyncTask<HashMap<String, String>, Integer, String> {
		int hasUp = 0;
		Context mcontext;

		public MyTask(Context context) {
			mcontext = context;
		}

		protected String doInBackground(HashMap<String, String>... params) {
			try {
				// Uploads run one after another with a 1-based index, so three photos go up as 1,
				// 2 and 3. An exception ends the loop for all photos that remain.
				for(int i = 0;i<selected.size();i++){
					String filename = selected.get(i).getOriginalPath();
					int xh = i+1;
					String strUrl = "http://www.agri-app.example/apps_2/index.php?c=wzpf&m=savepfimage";
					// Each file is loaded through the cache with the bounds 720 and 1080 before it
					// is sent.
					Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
					FileUtil.uploadSubmit(strUrl, bitmap, filename, pfid + "", xh);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPreExecute() {
		}
		protected void onPostExecute(String result) {
			// Sends 100 whatever the outcome of the loop, so the success path follows even after
			// an upload exception.
			handler.sendEmptyMessage(100);
		}

		public void onProgressUpdate(Integer... values) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue created in initView when the activity is destroyed.
		mRequestQueue.stop();
	}

	public void onClick(View view) {
		// Maps the four control-type buttons to types 1–4; any other view id leaves type
		// unchanged.
		switch (view.getId()) {
		case R.id.fzch:
			type = 1;
			break;
		case R.id.fzbh:
			type = 2;
			break;
		case R.id.fzcaohai:
			type = 3;
			break;
		case R.id.fzqt:
			type = 4;
			break;

		}

	}

}
