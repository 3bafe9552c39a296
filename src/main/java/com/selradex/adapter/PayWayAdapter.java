/*
 * Shows one fixed payment-and-delivery row per PayWayBean; the count comes from the list, but no
 * row data is bound.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selradex.R;
import com.selradex.bean.PayWayBean;

import java.util.ArrayList;

/**
 * 支付及配送方式列表: PayWayBean 没有字段, 每行是布局里的固定内容
 */
public class PayWayAdapter extends BaseAdapter {
	private ArrayList<PayWayBean> list;
	private Activity context;

	public PayWayAdapter(ArrayList<PayWayBean> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list's size alone decides how many identical rows appear.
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
		// A recycled row is returned untouched, since every row carries the same static content
		// from the layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_way_item, parent, false);
		}
		return convertView;
	}
}
