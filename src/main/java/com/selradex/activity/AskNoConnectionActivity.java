/*
 * Shows replies saved while offline and sends them again when the user taps the send button. Saved
 * replies are read as JSON from the cache key "NoConnectiondata" into list, which backs the list
 * adapter. Sending fires one POST per entry. Each accepted reply is removed from list, and the
 * shorter list is written back to the cache. If the entry has a local picture path, a background
 * task uploads that picture with the reply id the server returned.
 */
package com.selradex.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.been.NoConnectionBean;
import com.selradex.util.BitmapCache;
import com.selradex.util.UploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_noconnection)
public class AskNoConnectionActivity extends BaseActivity {

	@ViewById(R.id.listview)
	protected ListView mListView;

	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;

	@ViewById(R.id.send_btn)
	public TextView askquestion;
	private Context context;
	BitmapCache cache;
	/**
	 * Backing list for both the adapter and the send loop; it is empty when nothing is cached.
	 */
	private ArrayList<NoConnectionBean> list;

	@AfterViews
	public void initView() {
		askquestion.setText("全部开始");
		top_bar_tv.setText("回复箱");
		cache = new BitmapCache();
		String data = getCacheStr("NoConnectiondata");
		context = this;

		// An absent or empty cache string gives an empty list rather than null, so getCount and
		// send can always read it.
		if (!TextUtils.isEmpty(data)) {

			this.list = (ArrayList<NoConnectionBean>) JSON.parseArray(data, NoConnectionBean.class);
		} else {
			this.list = new ArrayList<NoConnectionBean>();
		}
		MyAdapter myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
		askquestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

	}

	@Click(R.id.send_btn)
	public void send() {

		if (!hasNetWork()) {
			this.showShortToast("网络受限制或者无连接");
			return;
		}
		// Every response, success or error, re-enables the button. It therefore becomes tappable
		// again after the first reply returns, even while others are still pending.
		askquestion.setEnabled(false);
		for (int i = 0; i < list.size(); i++) {
			// map and sent are new final locals on each pass, so each request's callbacks see
			// their own entry and not the loop's last one.
			final Map<String, String> map = new HashMap<String, String>();
			final NoConnectionBean sent = list.get(i);

			map.put("hdnr", list.get(i).getHdnr());
			map.put("userid", MyApplication.user_id);
			map.put("wtid", list.get(i).getWtid());
			map.put("mobile", MyApplication.mobile);

			String urlOfImage = list.get(i).getPicurl();
			final String url = urlOfImage;
			String action = "tw/savewthf.php";
			String url_action = "http://203.0.113.10/apps/" + action;
			StringRequest request = new StringRequest(Request.Method.POST, url_action, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int code = jsonObject.getInt("code");
						if (code == 1) {
							String hfid = jsonObject.getString("hfid");

							// The picture upload starts only for entries with a picture path, and
							// it runs alongside the list update.
							if (!TextUtils.isEmpty(url)) {
								MyTask task = new MyTask(context, url, hfid);
								task.execute();
							}
							// Removes by object rather than by index, because earlier responses
							// may already have shifted positions. Volley delivers responses on the
							// main thread, so the list and adapter change there.
							list.remove(sent);
							// Saving after each removal keeps the cache matching what is still
							// unsent if the screen closes partway through a batch.
							setCacheStr("NoConnectiondata", JSON.toJSONString(list));
							((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
							askquestion.setEnabled(true);
						} else {
							Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
							askquestion.setEnabled(true);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					askquestion.setEnabled(true);
				}
			}) {

				// Volley sends these fields as the form body of the POST.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return map;
				}
			};
			mRequestQueue.add(request);
		}
	}

	/**
	 * Uploads one saved picture for an accepted reply on a worker thread. It returns null in every
	 * case, and errors, including an unparseable response, are only printed.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		String url;
		String hfid;
		Context mcontext;
		int hasUp = 0;

		public MyTask(Context context, String url, String hfid) {
			mcontext = context;
			this.url = url;
			this.hfid = hfid;
		}

		@Override
		protected String doInBackground(String... params) {
			String code = null;

			try {
				String filename = url;
				String result = "";
				String action = "tw/savewthfimage.php";
				String strUrl = "http://203.0.113.10/apps/" + action;
				// The picture path is decoded through the cache at 720 by 1080 before compression.
				Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
				result = uploadSubmit(strUrl, bitmap, filename, hfid);
				JSONObject pictureObject = new JSONObject(result);
				int pictureCode = pictureObject.getInt("code");

			} catch (Exception e) {
				e.printStackTrace();

			}

			return code;
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	/**
	 * Lowers JPEG quality in steps of 10 until the result is at most 100 KB by integer division.
	 * It then posts the picture with the reply id under "id" plus the user fields, and recycles
	 * the bitmap afterwards.
	 */
	public String uploadSubmit(String url, Bitmap bt, String filename, String hfid) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bt.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10

		}
		byte[] byteArray = baos.toByteArray();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",hfid);
		map.put("userid", MyApplication.user_id);
		map.put("mobile", MyApplication.mobile);
		String result = UploadUtil.httpPostOnePic(byteArray, filename, url, map);
		if (!bt.isRecycled()) {
			bt.recycle();
		}
		baos.close();
		return result;

	}

	// 返回
	@Click(R.id.back)
	public void back() {
		finish();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Rows are inflated once and reused through the tag holder, so only the text and
				// image are set for each position.
				convertView = LayoutInflater.from(context).inflate(R.layout.noconnection_item, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.noconc_iv);
				holder.tv_text = (TextView) convertView.findViewById(R.id.noconc_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_text.setText((list.get(position).getHdnr()));
			if (!TextUtils.isEmpty(list.get(position).getPicurl())) {

				ImageLoader.getInstance().displayImage("file://" + list.get(position).getPicurl(), holder.imageView);

			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_text;
			private ImageView imageView;

		}

	}
}
