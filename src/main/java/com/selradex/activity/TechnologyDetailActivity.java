/*
 * Loads and shows one detail record, picked by an id from the launching Uri or the intent extras,
 * and lets the user collect it, share it, view its image and act on a grid of related items.
 * initView sends the detail request. Its callback getResult fills the text views and the image,
 * stores the parsed bean for share, seeds the collect state and builds the grid. sc_succeed is the
 * collect state shared by getResult and collect: it decides which endpoint collect calls and is
 * flipped only after a successful reply. MyAdapter renders the related items and sends add-to-cart
 * requests through the same httpUtil.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.RecommendMedicBean;
import com.selradex.bean.TechnologyDetailBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.selradex.view.TitlePopup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.technology_details_view)
public class TechnologyDetailActivity extends BaseActivity {


	@ViewById(R.id.details_top_bar_tv)
	public TextView title;

	@ViewById(R.id.imageview)
	public ImageView imageview;

	@ViewById(R.id.fbwh)
	public TextView fbwh;

	@ViewById(R.id.fsgl)
	public TextView fsgl;

	@ViewById(R.id.fzff)
	public TextView fzff;

	@ViewById(R.id.whtz)
	public TextView whtz;

	@ViewById(R.id.shoucang)
	public ImageView collect;

	@ViewById(R.id.gridview)
	public GridView gridview;

	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	@ViewById(R.id.ll_shoucang)
	public LinearLayout ll_shoucang;

	@ViewById(R.id.ll_share)
	public LinearLayout ll_share;

	@ViewById(R.id.sc_text)
	public TextView sc_text;

	@ViewById(R.id.go_home)
	public LinearLayout go_home;

	private String id;

	private TechnologyDetailBean bean;

	private TitlePopup titlePopup;

	/**
	 * 0 means not collected and 1 means collected. getResult sets it from the server's iscoll, and
	 * collect reads it to pick the add or cancel endpoint.
	 */
	private int sc_succeed = 0;

	@AfterViews
	public void initView() {

		ll_shoucang.setVisibility(View.VISIBLE);
		ll_share.setVisibility(View.VISIBLE);
		go_home.setVisibility(View.VISIBLE);

		// The Uri query is read first. The extras below run later, so an extras id overrides it,
		// and with neither source id stays null when it is sent as bchid.
		Uri uri = getIntent().getData();
		if (uri != null) {
			id = uri.getQueryParameter("id");
		}

		String url = "http://www.farmhelper.example/apps_2/index.php?c=wxjs&m=getbchinfo";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			id = bundle.getString("id");
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bchid", id);
		params.put("apikey", MyApplication.apikey);
		params.put("userid", MyApplication.user_id);

		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				getResult(result);
			}
		}, null, params);
	}

	@Click(R.id.top_bar_back_btn)
	public void back() {
		finish();
	}

	@Click(R.id.shoucang)
	public void collect() {

		// A user_id of "0" is treated as logged out, so the login screen opens and no request is
		// sent.
		if (MyApplication.user_id.equals("0")) {
			Intent intent = new Intent(this, LoginActivity_.class);
			startActivity(intent);
		} else {
			if ("0".equals(MyApplication.user_id)) {
				Intent intent = new Intent(this, LoginActivity_.class);
				startActivity(intent);
			} else {
				String url;
				// The current state picks the endpoint, so a second tap after a successful add
				// sends a cancel request.
				if (sc_succeed == 0) {
					url = "http://www.farmhelper.example/apps_2/index.php?c=wxjs&m=add_xjs_collection";
				} else {
					url = "http://www.farmhelper.example/apps_2/index.php?c=wxjs&m=cancel_xjs_collection";
				}

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("apikey", MyApplication.apikey);
				params.put("xjsid", id);
				params.put("userid", MyApplication.user_id);

				httpUtil.getData(url, new HttpUtil.ResultCallBack() {

					@Override
					public void initResult(String result) {
						try {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("code");
							// Only code 1 changes the icon, label and state. Any other code, or a
							// reply that does not parse, leaves all three as they were.
							if (code == 1) {
								if (sc_succeed == 0) {
									showShortToast("收藏成功");
									collect.setBackgroundResource(R.drawable.question_sc_succeed);
									sc_text.setText("已收藏");
									sc_succeed = 1;
								} else {
									showShortToast("取消收藏");
									collect.setBackgroundResource(R.drawable.add_question_sc);
									sc_text.setText("加收藏");
									sc_succeed = 0;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null, params);
			}
		}
	}

	@Click(R.id.ll_share)
	public void share() {
		// bean is set only once getResult has parsed a successful reply, so a tap before the
		// detail loads does nothing.
		if (bean == null) return;
		// The share uses the upload-folder image for zp1, the title as heading and fbwh as body,
		// plus a page address built from the bean id.
		setShareContent("http://www.farmhelper.example/apps_2/uploads/" + bean.getZp1(), bean.getTitle(), bean.getFbwh(), "http://www.farmhelper.example/wxjs.php?id=" + bean.getId());
		mController.openShare(this, false);

	}
	

	@Click(R.id.go_home)
	public void goHome() {
		Intent intent = new Intent(this, MainActivity_.class);
		startActivity(intent);
	}

	private void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");

			// If the code is not 1, the fields stay empty and the multi-state view keeps its
			// current state.
			if (code == 1) {
				int iscoll = object.getInt("iscoll");
				// If iscoll is neither 0 nor 1, both the icon and sc_succeed keep their previous
				// values.
				switch (iscoll) {
				case 0:
					collect.setBackgroundResource(R.drawable.add_question_sc);
					sc_text.setText("加收藏");
					sc_succeed = 0;
					break;
				case 1:
					collect.setBackgroundResource(R.drawable.question_sc_succeed);
					sc_text.setText("已收藏");
					sc_succeed = 1;
					break;
				}

				JSONObject bchxq = object.getJSONObject("bchxq");
				// This local bean shadows the field until it is copied into it below, after all
				// the text fields are filled.
				TechnologyDetailBean bean = JSON.parseObject(bchxq.toString(), TechnologyDetailBean.class);

				fbwh.setText(bean.getFbwh());
				whtz.setText(bean.getWhtz());
				fsgl.setText(bean.getFsgl());
				fzff.setText(bean.getFzff());
				title.setText(bean.getTitle());

				this.bean = bean;

				ImageLoader.getInstance().displayImage("http://www.farmhelper.example/apps_2/uploads/" + bean.getZp1(), imageview);
				// The tap opens the image viewer with a one-element list of URLs, starting at
				// position 0.
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(TechnologyDetailActivity.this, ShowImageActivity_.class);
						ArrayList<String> list = new ArrayList<String>();
						list.add("http://www.farmhelper.example/apps_2/uploads/" + bean.getZp1());
						intent.putExtra("data", list);
						intent.putExtra("position", 0);
						startActivity(intent);
					}
				});

				// If xgyplist is missing or is not an array, a JSONException is thrown. The text
				// and image set above stay shown, but the view switches to ERROR.
				JSONArray jsonarray = object.getJSONArray("xgyplist");
				ArrayList<RecommendMedicBean> list = (ArrayList<RecommendMedicBean>) JSON.parseArray(jsonarray.toString(), RecommendMedicBean.class);
				MyAdapter adapter = new MyAdapter(list, this);
				gridview.setAdapter(adapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// getItemAtPosition returns MyAdapter.getItem, and the instanceof check
						// guards the cast before the item id is sent as ypid.
						Object object = adapterView.getItemAtPosition(position);
						if (object instanceof RecommendMedicBean) {
							Intent intent = new Intent(TechnologyDetailActivity.this, MedicdetailActivity_.class);
							intent.putExtra("ypid", ((RecommendMedicBean) object).getId());
							startActivity(intent);
						}
					}
				});

				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	/**
	 * Backs the related-items grid with the list parsed from xgyplist. Each cell shows a name, a
	 * price line and a logo, plus a button that adds that item to the cart.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<RecommendMedicBean> list;

		private Context context;

		public MyAdapter(ArrayList<RecommendMedicBean> list, Context context) {
			this.list = list;
			this.context = context;
		}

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
			// The row position doubles as the item id. No stable ids are derived from the beans.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {

			ViewHolder holder;

			// Inflated rows cache their child views in a ViewHolder tag, so a recycled convertView
			// skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.recommend_medic_view, null);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.ypmc = (TextView) convertView.findViewById(R.id.ypmc);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.add_shopping_cart = (ImageView) convertView.findViewById(R.id.add_shopping_cart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ypmc.setText(list.get(position).getYpmc());

			// The price line joins price and unit: for example, getYpjg "12" and getYpdw "kg" give
			// "￥12/kg".
			holder.price.setText("￥" + list.get(position).getYpjg() + "/" + list.get(position).getYpdw());

			ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/yp/" + list.get(position).getYppic(), holder.iv_logo);

			// The listener is replaced on every bind, so a recycled cell adds the item at its
			// current position, not the one it was first built for.
			holder.add_shopping_cart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The quantity is fixed at 1, and the user and item ids are joined straight
					// into the query string.
					String url = "http://203.0.113.10/apps/cart/addyp2cart.php?userid=" + MyApplication.user_id + "&quantity=1&ypid=" + list.get(position).getId();
					sendShoppingCart(url);
				}

			});

			return convertView;
		}

		private void sendShoppingCart(final String url) {

			// This call passes no params map; all the inputs ride in the URL.
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {

				@Override
				public void initResult(String result) {
					try {
						JSONObject object = new JSONObject(result);
						int code = object.getInt("code");
						String msg = object.getString("msg");
						// On any code other than 1, the server's msg is shown. A reply that does
						// not parse, or that lacks code or msg, gives the fixed failure toast
						// instead.
						if (code == 1) {
							showShortToast("添加成功");
						} else {
							showShortToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showShortToast("添加失败");
					}
				}
			}, null);
		}

		/**
		 * Holds the four child views of one grid cell. The holder is stored as the view tag so
		 * getView can reuse them.
		 */
		class ViewHolder {
			private TextView ypmc;
			private ImageView iv_logo;
			private TextView price;
			private ImageView add_shopping_cart;
		}
	}

}
