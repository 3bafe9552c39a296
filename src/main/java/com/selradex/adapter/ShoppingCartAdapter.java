/*
 * Binds a list of ShoppingCartBean entries to recycled rows that show store name, product name,
 * price, quantity, image and a selection checkbox. The delete, minus, quantity-dialog, plus and
 * checkbox controls each build a GET URL from the user id, product id, quantity and check flag.
 * getData sends that URL through the hosting activity's httpUtil and hands the raw response to the
 * ShoppingCartGetResult callback. The adapter never edits its own list, so a new value appears
 * only after the caller passes a fresh list to setData. The context must be a BaseActivity,
 * because both toasts and requests are reached through that cast.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.DrugstoreDetailsActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.ShoppingCartBean;
import com.selradex.util.HttpUtil;
import com.selradex.util.NetworkUtil;
import com.selradex.view.CommodityNumberDialog;
import com.selradex.view.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShoppingCartAdapter extends BaseAdapter {

	/**
	 * Read at click time through each listener's captured position, so a tap after setData acts on
	 * whatever bean now sits at that index.
	 */
	private ArrayList<ShoppingCartBean> list;
	private Activity context;
	/**
	 * Receives every server response string from getData unparsed; it is the only way results
	 * leave this adapter.
	 */
	private ShoppingCartGetResult resultCallback;

	public interface ShoppingCartGetResult {
		public void setResult(String result);
	}

	/**
	 * Cached child views of one inflated row, stored as the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	class HolderView {
		private ImageView iv_logo;
		private LinearLayout iv_subtract;
		private LinearLayout iv_add;
		private TextView sp_price;
		private ImageView shanchu;
		private TextView sp_name;
		private TextView sp_number;
		private CheckBox checkbox;
		private RelativeLayout nzd;
		private TextView tv_dp_name;
	}

	/**
	 * mRequestQueue is accepted but not stored; requests go through the activity's httpUtil
	 * instead.
	 */
	public ShoppingCartAdapter(Activity context,
			ArrayList<ShoppingCartBean> list, RequestQueue mRequestQueue,
			ShoppingCartGetResult resultCallback) {
		this.context = context;
		this.list = list;
		this.resultCallback = resultCallback;
	}

	/**
	 * Swaps the list reference and redraws; this is the path by which quantity, check and deletion
	 * results become visible.
	 */
	public void setData(ArrayList<ShoppingCartBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopping_cart_item, null);
			holder.tv_dp_name = (TextView) convertView
					.findViewById(R.id.dp_name);
			holder.sp_name = (TextView) convertView.findViewById(R.id.sp_name);
			holder.sp_price = (TextView) convertView
					.findViewById(R.id.sp_price);
			holder.sp_number = (TextView) convertView
					.findViewById(R.id.sp_number);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.dp_logo);
			holder.shanchu = (ImageView) convertView.findViewById(R.id.shanchu);
			holder.iv_subtract = (LinearLayout) convertView
					.findViewById(R.id.subtract);
			holder.iv_add = (LinearLayout) convertView.findViewById(R.id.add);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.nzd = (RelativeLayout) convertView.findViewById(R.id.go_nzd);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// the recycled row's listener belongs to its old position, so it must not hear this setChecked
		holder.checkbox.setOnCheckedChangeListener(null);
		// isCheck is compared with the string "1": any other value shows the box unchecked, and a
		// null isCheck throws here.
		if (list.get(position).getIsCheck().equals("1"))
			holder.checkbox.setChecked(true);
		else
			holder.checkbox.setChecked(false);
		holder.tv_dp_name.setText(list.get(position).getDpmc());
		holder.sp_number.setText(list.get(position).getQuantity());
		holder.sp_name.setText(list.get(position).getYpmc());
		// The price string is shown as received, after a yuan sign.
		holder.sp_price.setText("￥" + list.get(position).getYpjg());
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.10/apps/yp/"+list.get(position).getYppic(), holder.iv_logo);
		// The delete URL is built now for this row's product id, but it is only sent after the
		// user confirms in showDialog.
		holder.shanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://203.0.113.10/apps/cart/deleteyp2cart.php?userid="
						+ MyApplication.user_id + "&mobile="+
						MyApplication.mobile + "&ypid="
						+ list.get(position).getProductID();
				showDialog(url);
			}
		});
		holder.iv_subtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quantity "3" gives number2 = 2 and a request; quantity "1" gives 0, which is
				// clamped to 1 with a toast, and because "1" equals "1" no request is sent. A
				// non-numeric quantity throws NumberFormatException.
				int number = Integer.valueOf(list.get(position).getQuantity());
				int number2 = --number;
				if (number2 <= 0) {
					number2 = 1;
					((BaseActivity) context).showShortToast("受不了了，商品不能再少咯.");
				}
				if (!list.get(position).getQuantity().equals(number2 + "")) {
					String url = "http://203.0.113.10/apps/cart/updateypnum4cart.php?"
							+ "userid="
							+ MyApplication.user_id
							+ "&ypid="
							+ list.get(position).getProductID()
							+ "&quantity="
							+ number2
							+ "&ischeck="
							+ list.get(position).getIsCheck();
					getData(url);
				}
			}
		});
		// Tapping the quantity text opens a dialog prefilled with the current quantity.
		holder.sp_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CommodityNumberDialog dialog = new CommodityNumberDialog(
						context)
						.setTitleText("设置购买数量")
						.setContentText(list.get(position).getQuantity())
						.setCancelText("取消")
						.setConfirmText("确定")
						.setCancelClickListener(
								new CommodityNumberDialog.OnCustomClickListener() {

									@Override
									public void onClick(CommodityNumberDialog cDialog, String num) {
										cDialog.dismiss();
									}
								})
						.setConfirmClickListener(
								new CommodityNumberDialog.OnCustomClickListener() {

									@Override
									public void onClick(CommodityNumberDialog cDialog, String num) {
										// The entered text is parsed directly, so non-numeric
										// input throws. Values below 1 become 1, and values above
										// stock become the stock: with stock 5, an entry of 8 is
										// sent as 5 after a toast.
										int number = Integer.parseInt(num);
										int kucun = Integer.valueOf(list.get(
												position).getYpkc());
										if (number < 1) {
											cDialog.dismiss();
											((BaseActivity) context)
													.showShortToast("受不了了，商品不能再少咯.");
											number = 1;
										}
										if (number > kucun) {
											number = kucun;
											((BaseActivity) context)
													.showShortToast("伤心啊~库存量不够了.");
										}
										if (!list.get(position).getQuantity()
												.equals(number)) {
											String url = "http://203.0.113.10/apps/cart/updateypnum4cart.php?"
													+ "userid="
													+ MyApplication.user_id
													+ "&ypid="
													+ list.get(position)
															.getProductID()
													+ "&quantity="
													+ number
													+ "&ischeck="
													+ list.get(position)
															.getIsCheck();
											getData(url);
											cDialog.dismiss();
										}
									}
								});
				// Outside touches cannot close the dialog, so the user must choose cancel or
				// confirm.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
		holder.iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// number keeps the current quantity so the request can be skipped when the stock
				// cap changes nothing. With quantity 5 and stock 5, number2 is 6, is capped to 5
				// with a toast, and no request is sent.
				int number = Integer.valueOf(list.get(position).getQuantity());
				int number2 = Integer
						.valueOf(list.get(position).getQuantity()) + 1;
				int kucun = Integer.valueOf(list.get(position).getYpkc()); // int类型
				if (number2 > kucun) {
					number2 = kucun;
					((BaseActivity) context)
							.showShortToast("伤心啊，，库存量不够了.");
				}
				if (!(number2 == number)) {
					String url = "http://203.0.113.10/apps/cart/updateypnum4cart.php?"
							+ "userid="
							+ MyApplication.user_id
							+ "&ypid="
							+ list.get(position).getProductID()
							+ "&quantity="
							+ number2
							+ "&ischeck="
							+ list.get(position).getIsCheck();
					getData(url);
				}
			}
		});
		// The listener is attached after setChecked above, so only user taps reach it. It resends
		// the current quantity together with the new flag, 1 or 0.
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int check = 0;
				if (isChecked) {
					check = 1;
				} else {
					check = 0;
				}
				String url = "http://203.0.113.10/apps/cart/updateypnum4cart.php?"
						+ "userid="
						+ MyApplication.user_id
						+ "&ypid="
						+ list.get(position).getProductID()
						+ "&quantity="
						+ list.get(position).getQuantity()
						+ "&ischeck="
						+ check;
				getData(url);
			}
		});
		// Opens the store details screen and passes this row's nzdid as the "nzdid" extra.
		holder.nzd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DrugstoreDetailsActivity_.class);
				intent.putExtra("nzdid", list.get(position).getNzdid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Cancel only dismisses. Confirm dismisses first and then sends the prepared url through
	 * getData.
	 */
	public void showDialog(final String url) {
		final CustomDialog dialog = new CustomDialog(context).setTitleText("删除提示")
				.setContentText("确定删除该商品？").setCancelText("取消")
				.setConfirmText("确定")
				.setCancelClickListener(new CustomDialog.OnCustomClickListener() {

					@Override
					public void onClick(CustomDialog cDialog) {
						cDialog.dismiss();
					}
				}).setConfirmClickListener(new CustomDialog.OnCustomClickListener() {

					@Override
					public void onClick(CustomDialog cDialog) {
						cDialog.dismiss();
						getData(url);
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 获取数据
	 */
	private void getData(String url) {
		// Without a network the request is dropped with a long toast, and resultCallback is not
		// called, so the caller gets no result.
		if (NetworkUtil.isNetworkAvailable(context)) {
			((BaseActivity) context).httpUtil.getData(url,
					new HttpUtil.ResultCallBack() {

						@Override
						public void initResult(String json) {
							// The JSON string is passed on unparsed; parsing it and calling
							// setData are left to the callback's owner.
							resultCallback.setResult(json);
						}
					}, null);
		} else {
			Toast.makeText(context, "网络受限制或者无连接", Toast.LENGTH_LONG).show();
		}
	}
}
