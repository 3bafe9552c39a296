/*
 * Binds question rows and, while ishome_view is set, turns scroll events into a top bar colour and
 * the visibility of a back-to-top button. The constructor registers the adapter as the list's
 * scroll listener; the bar, button and header views arrive later through setters, and each step is
 * skipped while its view is null. Each row shows the asker's avatar, name, time, text, place and
 * crop, answer count and a picture grid fed by the nested ImageGridAdapter.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ShowImageActivity_;
import com.selradex.bean.QuestionBeen;
import com.selradex.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 问题列表适配器 (首页, 问题搜索结果)
 */
public class HomeAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Activity context;
	private ArrayList<QuestionBeen> list = new ArrayList<QuestionBeen>();
	private ListView lv;
	private boolean isFirstEnter = true;
	private boolean ishome_view = false;
	private View topbar;
	private View go_top;
	private View headerView;

	/**
	 * 首页用: 列表滚动时由本适配器管理顶栏、回到顶部按钮
	 */
	public HomeAdapter(Activity context, ArrayList<QuestionBeen> list, ListView lv, Fragment fragment) {
		this(context, list, lv);
	}

	public HomeAdapter(Activity context, ArrayList<QuestionBeen> list, ListView lv) {
		this.context = context;
		this.list = list;
		this.lv = lv;
		// Replaces any scroll listener already set on the list, so only the last adapter built for
		// a list reacts to its scrolling.
		this.lv.setOnScrollListener(this);
	}

	public void setData(ArrayList<QuestionBeen> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<QuestionBeen> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 新的第一页: 下次滚动时顶栏、回到顶部按钮回到初始状态
	 */
	public void setFirstEnter(boolean isFirstEnter) {
		this.isFirstEnter = isFirstEnter;
	}

	public void setIshome_view(boolean ishome_view) {
		this.ishome_view = ishome_view;
	}

	public void setTopbar(View topbar) {
		this.topbar = topbar;
	}

	public void setGo_top(View go_top) {
		this.go_top = go_top;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.home_list_item_iv);
			holder.name = (TextView) convertView.findViewById(R.id.home_list_item_userName);
			holder.time = (TextView) convertView.findViewById(R.id.home_list_item_time);
			holder.text = (TextView) convertView.findViewById(R.id.home_list_item_text);
			holder.addre = (TextView) convertView.findViewById(R.id.home_list_item_addre);
			holder.count = (TextView) convertView.findViewById(R.id.home_list_item_count);
			holder.gridview = (GridView) convertView.findViewById(R.id.home_listview_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBeen bean = list.get(position);
		// The placeholder goes in first so a recycled row does not keep the previous asker's
		// avatar while the new one loads.
		holder.head.setImageResource(R.drawable.photo);
		ImageLoader.getInstance().displayImage(FileUtil.initUrl("grzx", bean.getUsertx()), holder.head);
		holder.name.setText(TextUtils.isEmpty(bean.getXm()) ? "网友" : bean.getXm());
		holder.time.setText(bean.getTwsj());
		holder.text.setText(bean.getWtms());
		holder.addre.setText(addre(bean));
		// The answer count string is parsed for the format resource, e.g. "5" gives 5 while null
		// or "abc" give 0.
		holder.count.setText(context.getString(R.string.qa_answer_count, toInt(bean.getHdcs())));
		// 图片只做展示, 点击落到整行上 (进入问题详情后可看大图)
		holder.gridview.setEnabled(false);
		holder.gridview.setClickable(false);
		holder.gridview.setAdapter(new ImageGridAdapter(context, bean.getImages()));
		return convertView;
	}

	/** 地点 + 作物 */
	public static String addre(QuestionBeen bean) {
		// Null parts become empty and the result is trimmed, e.g. location "X" with a null crop
		// gives "X", and both null give an empty string.
		String location = bean.getLocation() == null ? "" : bean.getLocation();
		String zwmc = bean.getZwmc() == null ? "" : bean.getZwmc();
		return (location + " " + zwmc).trim();
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
	 * both map to 0.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!ishome_view) {
			return;
		}
		// Forcing position 0 once makes the first callback after a new first page hide the button
		// and take the bar colour from the header's own offset.
		if (isFirstEnter) {
			isFirstEnter = false;
			firstVisibleItem = 0;
		}
		// 列表头(下拉刷新头 + 首页头部)滚出后显示回到顶部
		if (go_top != null) {
			go_top.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
		}
		// 顶栏随首页头部的滚出逐渐变为不透明
		if (topbar != null && headerView != null) {
			int alpha = 255;
			// Alpha is the share of the header scrolled above the top, clamped to 0..255 with
			// integer maths, e.g. height 300 and top -150 give 150*255/300 = 127; beyond position
			// 1, or before the header is measured, the bar stays fully opaque.
			if (firstVisibleItem <= 1 && headerView.getHeight() > 0) {
				alpha = Math.min(255, Math.max(0, -headerView.getTop() * 255 / headerView.getHeight()));
			}
			topbar.setBackgroundColor(Color.argb(alpha, 0x4c, 0xaf, 0x50));
		}
	}

	class ViewHolder {
		ImageView head;
		TextView name, time, text, addre, count;
		GridView gridview;
	}

	/**
	 * 问题图片九宫格; 可点击时打开大图 (ShowImageActivity, 目录 "tw")
	 */
	public static class ImageGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context context;
		private ArrayList<String> images;

		public ImageGridAdapter(Context context, ArrayList<String> images) {
			this.context = context;
			// A null image list is treated as empty, so getCount always has a list to measure.
			this.images = images == null ? new ArrayList<String>() : images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				// Each new cell is a square a quarter of the screen width, e.g. 270 px on a 1080
				// px screen; recycled cells are always ImageViews made here, so the cast holds.
				int size = context.getResources().getDisplayMetrics().widthPixels / 4;
				iv = new ImageView(context);
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			ImageLoader.getInstance().displayImage(FileUtil.initUrl("tw", images.get(position)), iv);
			return iv;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, ShowImageActivity_.class);
			intent.putExtra("data", images);
			intent.putExtra("position", position);
			intent.putExtra("prefix", "tw");
			context.startActivity(intent);
		}
	}
}
