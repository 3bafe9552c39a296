/*
 * Shows exchange-mall rows in a list, where each row is an inner list of items drawn as up to five
 * images in one of two alternating layouts. getView inflates a layout by position parity, loads
 * each item's image from a fixed upload base plus getImg(), and sets the bottom container's
 * visibility from the row size. Tapping a filled image slot opens ExchangeMallDetailActivity_ with
 * that item's id. setData replaces the row list and addData appends to it; both refresh the list.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selradex.R;
import com.selradex.activity.ExchangeMallDetailActivity_;
import com.selradex.bean.ExchangeMallDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 积分兑换adapter
 */
public class ExchangeMallAdapter extends BaseAdapter {
	/**
	 * Each outer element is one row; its inner list supplies the row's image slots in order, and
	 * only the first five items are ever displayed.
	 */
	private ArrayList<ArrayList<ExchangeMallDetail>> list;
	private Activity context;

	public ExchangeMallAdapter(
			ArrayList<ArrayList<ExchangeMallDetail>> list,
			Activity context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so a later addData appends to that same list.
	 */
	public void setData(ArrayList<ArrayList<ExchangeMallDetail>> list){
		this.list = list;
		ExchangeMallAdapter.this.notifyDataSetChanged();
	}
	
    /**
     * New rows go after the existing ones, so their layout still alternates by overall position.
     */
    public  void addData(ArrayList<ArrayList<ExchangeMallDetail>> list){
    	
			this.list.addAll(list);
			ExchangeMallAdapter.this.notifyDataSetChanged();	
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
	    final ViewHolder holder = new ViewHolder();
		View view = null;
		// Odd positions use the left-item layout and even ones the right-item layout, so
		// consecutive rows alternate; both layouts must define the same five image ids and the
		// item_buttom container.
		if (position%2==1) {
			view = LayoutInflater.from(context).inflate(R.layout.exchange_mall_left_item_view, null);
			holder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
			holder.iv_two = (ImageView) view.findViewById(R.id.iv_two);
			holder.iv_three = (ImageView) view.findViewById(R.id.iv_three);
			holder.iv_four = (ImageView) view.findViewById(R.id.iv_four);
			holder.iv_five = (ImageView) view.findViewById(R.id.iv_five);
			holder.item_bottom = (LinearLayout) view.findViewById(R.id.item_buttom);
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.exchange_mall_right_item_view, null);
			holder.iv_one = (ImageView) view.findViewById(R.id.iv_one);
			holder.iv_two = (ImageView) view.findViewById(R.id.iv_two);
			holder.iv_three = (ImageView) view.findViewById(R.id.iv_three);
			holder.iv_four = (ImageView) view.findViewById(R.id.iv_four);
			holder.iv_five = (ImageView) view.findViewById(R.id.iv_five);
			holder.item_bottom = (LinearLayout) view.findViewById(R.id.item_buttom);
		}
		
		final ArrayList<ExchangeMallDetail> alist = list.get(position);
		int j = alist.size();
		// Item i goes to slot i+1, so index 0 fills iv_one and index 4 fills iv_five; items past
		// index 4 are loaded nowhere, and slots beyond the row size keep the layout's own image.
		for (int i = 0; i < j; i++) {
			if (i == 0) {
				ImageLoader.getInstance().displayImage("http://www.images.example/apps_2/uploads/"+alist.get(i).getImg(), holder.iv_one);
			}else if (i == 1) {
				ImageLoader.getInstance().displayImage("http://www.images.example/apps_2/uploads/"+alist.get(i).getImg(), holder.iv_two);
			}else if (i == 2) {
				ImageLoader.getInstance().displayImage("http://www.images.example/apps_2/uploads/"+alist.get(i).getImg(), holder.iv_three);
			}else if (i == 3) {
				ImageLoader.getInstance().displayImage("http://www.images.example/apps_2/uploads/"+alist.get(i).getImg(), holder.iv_four);
			}else if (i == 4) {
				ImageLoader.getInstance().displayImage("http://www.images.example/apps_2/uploads/"+alist.get(i).getImg(), holder.iv_five);
			}
			// The bottom container shows only for rows of four or more items: a row of 3 hides it
			// and a row of 5 shows it. An empty row skips the loop and keeps the layout's default
			// visibility.
			if (j<=3) {
				holder.item_bottom.setVisibility(View.GONE);
			}else{
				holder.item_bottom.setVisibility(View.VISIBLE);
			}
		}
		// All five listeners are set whatever the row size; a tap on a slot past the end of a short
		// row does nothing.
		holder.iv_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each listener reads the row list captured for this position, so the "id" extra
				// is the id of the tapped slot's item.
				Intent intent = new Intent(context,ExchangeMallDetailActivity_.class);
				intent.putExtra("id", alist.get(0).getId());
				context.startActivity(intent);
			}
		});
		holder.iv_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (alist.size() <= 1) return;
				Intent intent = new Intent(context,ExchangeMallDetailActivity_.class);
				intent.putExtra("id", alist.get(1).getId());
				context.startActivity(intent);
			}
		});
		holder.iv_three.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (alist.size() <= 2) return;
				Intent intent = new Intent(context,ExchangeMallDetailActivity_.class);
				intent.putExtra("id", alist.get(2).getId());
				context.startActivity(intent);
			}
		});
		holder.iv_four.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (alist.size() <= 3) return;
				Intent intent = new Intent(context,ExchangeMallDetailActivity_.class);
				intent.putExtra("id", alist.get(3).getId());
				context.startActivity(intent);
			}
		});
		holder.iv_five.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (alist.size() <= 4) return;
				Intent intent = new Intent(context,ExchangeMallDetailActivity_.class);
				intent.putExtra("id", alist.get(4).getId());
				context.startActivity(intent);
			}
		});
		return view;
	}
	
	
	/**
	 * Holds the slot views of one freshly inflated row; it lives only for the getView call that
	 * made it.
	 */
	class ViewHolder {
		private ImageView iv_one;
		private ImageView iv_two;
		private ImageView iv_three;
		private ImageView iv_four;
		private ImageView iv_five;
		private LinearLayout item_bottom;
		
	}

}
