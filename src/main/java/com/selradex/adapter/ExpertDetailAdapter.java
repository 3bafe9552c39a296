/*
 * Lists questions, one row each with the question text, crop name, time and answer count. The list
 * passed in is held directly; setData replaces it and addData appends into it, both triggering a
 * redraw. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.QuestionBeen;

import java.util.ArrayList;

/**
 * 问题列表（专家/用户回答过的问题、收藏的问题）
 */
public class ExpertDetailAdapter extends BaseAdapter {

	private ArrayList<QuestionBeen> list;

	private Activity activity;

	public ExpertDetailAdapter(ArrayList<QuestionBeen> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	/**
	 * Takes the same arguments plus a fragment and delegates to the two-argument constructor, so
	 * the fragment is not stored.
	 */
	public ExpertDetailAdapter(ArrayList<QuestionBeen> list, Activity activity, Fragment fragment) {
		this(list, activity);
	}

	public void setData(ArrayList<QuestionBeen> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<QuestionBeen> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QuestionBeen getItem(int position) {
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
			// Inflated with a null parent, so layout attributes on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.expert_detail_item_view, null);
			holder.text = (TextView) convertView.findViewById(R.id.expert_detail_item_text);
			holder.crop = (TextView) convertView.findViewById(R.id.expert_detail_item_crop);
			holder.time = (TextView) convertView.findViewById(R.id.expert_detail_item_time);
			holder.count = (TextView) convertView.findViewById(R.id.expert_detail_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBeen bean = list.get(position);
		holder.text.setText(bean.getWtms());
		holder.crop.setText(bean.getZwmc());
		holder.time.setText(bean.getTwsj());
		// A null answer count shows as zero, e.g. null gives "0个回答" and "3" gives "3个回答".
		holder.count.setText((bean.getHdcs() == null ? "0" : bean.getHdcs()) + "个回答");
		return convertView;
	}

	class ViewHolder {
		TextView text;
		TextView crop;
		TextView time;
		TextView count;
	}
}
