/*
 * Lists the user's questions, each row with the question text, time and answer count. The caller's
 * list is held directly; setData replaces it and addData appends into it, each followed by a
 * redraw. Rows are recycled through a ViewHolder kept in the view tag.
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
 * 我的提问列表适配器
 */
public class MyAnswerAdapter extends BaseAdapter {
	private ArrayList<QuestionBeen> list = new ArrayList<QuestionBeen>();
	private Activity context;

	/**
	 * Only the list and the activity are kept; the fragment is not stored.
	 */
	public MyAnswerAdapter(ArrayList<QuestionBeen> list, Activity context, Fragment fragment) {
		this.list = list;
		this.context = context;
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
			// Inflating with a null parent means the item root's layout attributes are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.answer_mine_item_view, null);
			holder.text = (TextView) convertView.findViewById(R.id.home_list_item_text);
			holder.time = (TextView) convertView.findViewById(R.id.home_list_item_time);
			holder.count = (TextView) convertView.findViewById(R.id.home_list_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBeen bean = list.get(position);
		holder.text.setText(bean.getWtms());
		holder.time.setText(bean.getTwsj());
		// The count string is appended as is, e.g. "2" gives "2个回答".
		holder.count.setText(bean.getHdcs() + "个回答");
		return convertView;
	}

	class ViewHolder {
		TextView text, time, count;
	}
}
