/*
 * Lists GoldDetailBean entries, each row showing the note, time and point change in three text
 * views. setData swaps in the caller's list and redraws, and rows are recycled via a ViewHolder
 * kept in the tag.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.GoldDetailBean;

import java.util.ArrayList;

/**
 * 农人币明细: 说明、时间和变动数量
 */
public class GoldDetailAdapter extends BaseAdapter {
	private ArrayList<GoldDetailBean> list;
	private Activity context;

	public GoldDetailAdapter(ArrayList<GoldDetailBean> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Holds the given list itself, so changes the caller later makes to it appear on the next
	 * redraw.
	 */
	public void setData(ArrayList<GoldDetailBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent but not attaching keeps the item root's layout attributes.
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_detail_item_view, parent, false);
			holder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
			holder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
			holder.tv_three = (TextView) convertView.findViewById(R.id.tv_three);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes the list directly, so it must be below getCount.
		GoldDetailBean bean = list.get(position);
		holder.tv_one.setText(bean.getNote());
		holder.tv_two.setText(bean.getAddtime());
		holder.tv_three.setText(bean.getPoint());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_one;
		private TextView tv_two;
		private TextView tv_three;
	}
}
