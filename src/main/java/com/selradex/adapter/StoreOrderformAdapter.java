/*
 * Shows one row per store order: customer name and phone, receive address, order number, total
 * price, and an item count summed from the order's item list. Each row's nested ListView gets an
 * OrderFormListAdapter that is built again on every binding. setData replaces the list, addData
 * appends to the current one, and both trigger a redraw.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.OrderFormBean;
import com.selradex.bean.StoreOrderformBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StoreOrderformAdapter extends BaseAdapter {
	/**
	 * The empty initial list is replaced by the constructor's argument, so addData appends into
	 * the list object the caller supplied.
	 */
	private ArrayList<StoreOrderformBean> list = new ArrayList<StoreOrderformBean>();
	private Activity context;
	public StoreOrderformAdapter(ArrayList<StoreOrderformBean> list,
			Activity context) {
		this.list = list;
		this.context = context;
	}

	public void setData(ArrayList<StoreOrderformBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Mutates the list given to the constructor or to setData, so the caller's own list grows as
	 * well.
	 */
	public void addData(ArrayList<StoreOrderformBean> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.store_roderform_view, null);
			holder.ddbh = (TextView) convertView.findViewById(R.id.ddbh);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.sp_zongjiage = (TextView) convertView
					.findViewById(R.id.hejijiage);
			holder.total_number = (TextView) convertView
					.findViewById(R.id.total_number);
			holder.sjname = (TextView) convertView
					.findViewById(R.id.order_sjname);
			holder.address = (TextView) convertView
					.findViewById(R.id.order_receiveaddress);
			holder.rLayout = (RelativeLayout) convertView
					.findViewById(R.id.order_number);

			holder.view = (View) convertView.findViewById(R.id.line_between);
			holder.listview = (ListView) convertView.findViewById(R.id.mylistview);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Each quantity is parsed as a double and added into an int; the compound assignment
		// truncates the running sum after each step. Items "2" and "3" give 5, and an empty item
		// list gives 0.
		int size = list.get(position).getList().size();
		int zsl = 0;
		for (int i = 0; i < size; i++) {
			zsl += Double.parseDouble(list.get(position).getList()
					.get(i).getQuantity());
		}
		// Name and phone are joined with four spaces.
		holder.sjname.setText(list.get(position).getSjname()+"    "+list.get(position).getPhone());
		holder.address.setText(list.get(position).getReceiveaddress());
		holder.total_number.setText("总共"+zsl + "件商品");
		holder.sp_zongjiage.setText("合计:￥" + list.get(position).getXj());
		holder.ddbh.setText("订单编号： "+list.get(position).getOrderno());
		// A fresh inner adapter is created on every bind, recycled rows included, and it holds the
		// order's item list by reference.
		OrderFormListAdapter adapter = new OrderFormListAdapter();
		adapter.setData(list.get(position).getList());
		holder.listview.setAdapter(adapter);
		return convertView;
	}
	
	/**
	 * Cached child views of one order row, kept as the row's tag.
	 */
	class HolderView {
		private TextView ddbh;
		private TextView time;
		private TextView sp_number;
		private TextView sp_zongjiage;
		private TextView total_number;
		private TextView sjname;
		private TextView address;
		
		private RelativeLayout rLayout;
		private View view;

		private ListView listview;
	}
	
	
	/**
	 * Non-static so it can inflate with the outer context. setData must run before it is attached
	 * to a ListView, because getCount reads list.size().
	 */
	class OrderFormListAdapter extends BaseAdapter {
		private ArrayList<OrderFormBean> list;

		public OrderFormListAdapter() {
		}

		public void setData(ArrayList<OrderFormBean> list) {
			this.list = list;
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_form_view_list_item, null);
				holder.sp_name = (TextView) convertView
						.findViewById(R.id.sp_name);
				holder.sp_price = (TextView) convertView
						.findViewById(R.id.sp_price);
				holder.sp_jiage = (TextView) convertView
						.findViewById(R.id.sp_jiage);
				holder.sp_number = (TextView) convertView
						.findViewById(R.id.sp_number);
				holder.dp_logo = (ImageView) convertView
						.findViewById(R.id.dp_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sp_name.setText(list.get(position).getYpmc());
			// Each row shows name, the getYpgg text, the price after a yuan sign, and the quantity
			// after a multiplication sign.
			holder.sp_price.setText(list.get(position).getYpgg());
			holder.sp_jiage.setText("￥"+list.get(position).getYpjg());
			holder.sp_number.setText("×"+list.get(position).getQuantity());
			//dp_logo
			ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/yp/"+list.get(position).getYppic(), holder.dp_logo);
			return convertView;
		}

		/**
		 * Cached child views of one item row, reused when the nested list recycles rows.
		 */
		class ViewHolder {
			private ImageView dp_logo;
			private TextView sp_name;
			private TextView sp_price;
			private TextView sp_jiage;
			private TextView sp_number;
		}
	}
}
