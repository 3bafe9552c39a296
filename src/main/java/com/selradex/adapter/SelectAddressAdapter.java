/*
 * Lists areas for the province, city and county picker, one name per row; setData swaps in the
 * caller's list and redraws.
 */
package com.selradex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.Area;

import java.util.ArrayList;

/**
 * 选择省市县的列表: 每行一个地区名
 */
public class SelectAddressAdapter extends BaseAdapter {
	private ArrayList<Area> list;
	private Context context;

	public SelectAddressAdapter(ArrayList<Area> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setData(ArrayList<Area> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Area getItem(int position) {
		// Returns the Area itself so a click handler can read the chosen entry by position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No ViewHolder is used, so the name view is looked up on every bind, recycled or not.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.area_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.area_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
