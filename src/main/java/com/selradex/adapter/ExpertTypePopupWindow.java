/*
 * Drops a list of expert types below an anchor view in a PopupWindow and reports the chosen type
 * to a DeleteData listener. The constructor stores its arguments and builds the window at once, so
 * popupWindowShowing and dismiss work right after construction. An inner adapter shows each type's
 * getLxnc text. A tap sends that type's getLxbh and getLxnc to the listener's selected method and
 * closes the window.
 */
package com.selradex.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.ExpertTypeBeen;

import java.util.ArrayList;

public class ExpertTypePopupWindow {
	private PopupWindow selectPopupWindow = null;
	/**
	 * Anchor view; the window opens just below it.
	 */
	private View view = null;///位移坐标点View
	private Activity activity = null;
	private ListView listView = null;
	private PullDownListAdapter pullListAdapter = null;
	private DeleteData deleteData = null;
	private ArrayList<ExpertTypeBeen> data = null;
	/**
	 * When true the window takes the full passed width, otherwise it wraps its content; the height
	 * is always the passed height.
	 */
	private boolean islong;
int mScreenWidth;
int mScreenheight;
	public ExpertTypePopupWindow(Activity _activity,View _ShowlocationView, ArrayList<ExpertTypeBeen> _data,int mScreenWidth,int mScreenheight,DeleteData deleteData,boolean islong){
		this.activity = _activity;
		this.data = _data;	
		this.islong=islong;
		this.deleteData = deleteData;
		this.view = _ShowlocationView;
		this.mScreenWidth = mScreenWidth;
		this.mScreenheight = mScreenheight;
		initPopupWindow();
	}
	
	private void initPopupWindow()
	{		
		View popupView = activity.getLayoutInflater().inflate(R.layout.popuwindow_view, null);	
		listView = (ListView) popupView.findViewById(R.id.popupwindow_pulldown_list);		
		pullListAdapter = new PullDownListAdapter(activity, data);
		listView.setAdapter(pullListAdapter);
		
		if (islong) {
			 // The last argument makes the window focusable, so it takes touch and key input while
			 // shown.
			 selectPopupWindow = new PopupWindow(popupView, mScreenWidth, mScreenheight, true);
		}else{
		 selectPopupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,mScreenheight,true);	
		}
		selectPopupWindow.setOutsideTouchable(true); //点击其他区域是否关闭
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		listView.getHeight();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped row's type code and name go to the listener first, then the window
				// closes whether or not a listener is set.
				setSelected(data.get(position).getLxbh(),data.get(position).getLxnc());		
				selectPopupWindow.dismiss();
			}
		});
	}
	
	public void popupWindowShowing(){
		// The slide-in animation starts on the list just before the window appears under the
		// anchor.
		listView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
		selectPopupWindow.showAsDropDown(view);	
	}
	
	public void dismiss(){
		selectPopupWindow.dismiss();
	}
	
	/**
	 * This and setOnSelected both replace the same listener field, so whichever runs last handles
	 * both callbacks.
	 */
	public void setOnDeleteData(DeleteData _deleteData)
	{
		this.deleteData = _deleteData;
	}
	
	public void setOnSelected(DeleteData _deleteData)
	{
		this.deleteData = _deleteData;
	}
	
	private void setSelected(String typeId,String typeName)
	{
		// With no listener the selection is dropped silently.
		if (null != deleteData)
		{
			
			deleteData.selected(typeId,typeName);
		}
	}
	
	private void setDelete(int position)
	{
		if (null != deleteData)
		{
			deleteData.deletePosition(position);
		}
	}
	
	class PullDownListAdapter extends BaseAdapter {	
		private ArrayList<ExpertTypeBeen> list = new ArrayList<ExpertTypeBeen>();
		private Activity activity = null;
		
		/**
		 * Shares the outer data list by reference, so the rows shown are exactly the constructor's
		 * data.
		 */
		public PullDownListAdapter(Activity _activity,ArrayList<ExpertTypeBeen>_list){
			this.activity = _activity;
			this.list = _list;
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
			ViewHolder holder = null;
			// Recycled rows reuse the holder from their tag; only new rows are inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.pull_down_list_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.pull_list_item_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(list.get(position).getLxnc());	
			return convertView;
		}
		
		private void removeItem(int position){
			list.remove(position);
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView textView;
		}
	} 	
	
	public interface DeleteData
	{
		public void deletePosition(int position);
		public void selected(String typeId,String typeName);
	}
}
