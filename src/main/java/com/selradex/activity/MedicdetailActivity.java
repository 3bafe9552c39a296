/*
 * Loads one product by the "ypid" extra. It shows name, price per unit, spec, maker, description
 * and an image strip, plus the shop selling it and that shop's distance from the user. initView
 * makes the request and getResult fills the views. The MultiStateView switches to CONTENT on
 * success, and to ERROR when offline, on a code other than 1 or on a JSON error. addShoppingCart
 * adds one unit of the same ypid to the current user's cart and reports the outcome in a toast.
 */
package com.selradex.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.bean.ShopBean;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：图片、价格、规格、厂家、介绍和所在农资店，加入购物车
 */
@EActivity(R.layout.medic_details)
public class MedicdetailActivity extends BaseActivity {

	@ViewById(R.id.multiStateView)
	public MultiStateView mMultiStateView;

	@ViewById(R.id.medicdetail_pics)
	public LinearLayout pics;

	@ViewById(R.id.medicdetail_tv_one)
	public TextView tv_ypmc;

	@ViewById(R.id.medicdetail_tv_two)
	public TextView tv_ypjg;

	@ViewById(R.id.medicdetail_tv_three)
	public TextView tv_ypgg;

	@ViewById(R.id.medicdetail_tv_four)
	public TextView tv_sccj;

	@ViewById(R.id.ypjs_tv)
	public TextView tv_ypjs;

	@ViewById(R.id.medicdetail_iv)
	public ImageView iv_dpzp;

	@ViewById(R.id.medicdetail_tv_five)
	public TextView tv_dpmc;

	@ViewById(R.id.medicdetail_tv_seven)
	public TextView tv_dpdz;

	@ViewById(R.id.medicdetail_tv_juli)
	public TextView tv_juli;

	/**
	 * This stays null when the intent has no "ypid" extra.
	 */
	private String ypid;

	@AfterViews
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("ypid")) {
			ypid = bundle.getString("ypid");
		}
		if (hasNetWork()) {
			// This is a GET with ypid and the current user id in the query string.
			String url = "http://203.0.113.10/apps/yp/getypById.php?ypid=" + ypid + "&userid=" + MyApplication.user_id;
			httpUtil.getData(url, new HttpUtil.ResultCallBack() {

				@Override
				public void initResult(String result) {
					getResult(result);
				}
			}, null);
		} else {
			showShortToast("当前没有网络");
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	private void getResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("code") == 1) {
				MedicamentariusBeen yp = JSON.parseObject(object.getJSONObject("yp").toString(), MedicamentariusBeen.class);
				tv_ypmc.setText(yp.getYpmc());
				// For example, ypjg "12.5" and ypdw "瓶" give "￥12.5/瓶".
				tv_ypjg.setText("￥" + yp.getYpjg() + "/" + yp.getYpdw());
				tv_ypgg.setText("规格：" + yp.getYpgg());
				tv_sccj.setText("厂家：" + yp.getSccj());
				tv_ypjs.setText(yp.getYpgn());

				// 商品图片在前，功能介绍图片在后
				ArrayList<String> names = new ArrayList<String>();
				// The product picture comes first, then each "pics" entry in server order. For
				// example, 2 entries give 3 images.
				names.add(yp.getYppic());
				JSONArray jarray = object.getJSONArray("pics");
				for (int i = 0; i < jarray.length(); i++) {
					names.add(jarray.getString(i));
				}
				// The strip is cleared first so it holds only this response's images.
				pics.removeAllViews();
				// Each image is a third of the screen width and fills the strip's height. For
				// example, 1080 gives 360 px.
				int size = MyApplication.mScreenWidth / 3;
				for (String name : names) {
					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT));
					pics.addView(iv);
					// Each name is a relative path appended to the image base path.
					ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/yp/" + name, iv);
				}

				ShopBean shop = JSON.parseObject(object.getJSONObject("nzd").toString(), ShopBean.class);
				tv_dpmc.setText(shop.getDpmc());
				tv_dpdz.setText(shop.getDpdz());
				// The coordinates arrive as strings. Text that is not numeric makes
				// Double.parseDouble throw NumberFormatException.
				LatLng pt_start = new LatLng(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLng()));
				LatLng pt_end = new LatLng(MyApplication.lat, MyApplication.lng);
				// DistanceUtil returns metres. Dividing by 1000 and casting to int truncates, so
				// 2750 m gives "2KM" and 800 m gives 0, shown as "小于1KM".
				int juli = (int) (DistanceUtil.getDistance(pt_start, pt_end) / 1000);
				tv_juli.setText(juli < 1 ? "小于1KM" : juli + "KM");
				ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/grzx/" + shop.getDpzp(), iv_dpzp);
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			} else {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Missing keys in the response also end here and show the error state.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	/**
	 * 加入购物车
	 */
	@Click(R.id.add_shoppingCart)
	public void addShoppingCart() {
		// Each tap adds quantity 1, and there is no network check before the request.
		String url = "http://203.0.113.10/apps/cart/addyp2cart.php?userid=" + MyApplication.user_id + "&quantity=1&ypid=" + ypid;
		httpUtil.getData(url, new HttpUtil.ResultCallBack() {

			@Override
			public void initResult(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					String msg = object.getString("msg");
					if (code == 1) {
						showShortToast("添加成功");
					} else {
						showShortToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that cannot be parsed shows a generic failure. With no error
					// callback, a network failure shows nothing.
					showShortToast("添加失败");
				}
			}
		}, null);
	}

	@Click(R.id.details_back_bt)
	public void back() {
		finish();
	}
}
