/*
 * Shows a read-only list of goods from a JSON array passed as a string in the "list" extra.
 * initView hands that string to getResult, which uses fastjson to parse it into DetailedListBean
 * objects and attaches MyAdapter. MyAdapter draws one row per bean, reusing row views through a
 * tag-held ViewHolder, and loads each product image with ImageLoader.
 */
package com.selradex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.bean.DetailedListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_detailed_list)
public class DetailedListActivity extends  BaseActivity{
	@ViewById(R.id.listview)
	public ListView listview;
	  @ViewById(R.id.details_top_bar_tv)
	  public TextView top_bar_tv;
	@AfterViews
	public void initView() {
		Bundle bundle=getIntent().getExtras();
		// Without a "list" extra no adapter is set and the list stays empty.
		if(bundle!=null){
			if(bundle.containsKey("list")){
				String list=bundle.getString("list");
				getResult(list);
			}
		}
		top_bar_tv.setText("商品清单");
	}
	    private void getResult(String result){
	    	 ArrayList<DetailedListBean> list=(ArrayList<DetailedListBean>) JSON.parseArray(result, DetailedListBean.class);
	    	 MyAdapter adapter=new MyAdapter(list, this);
	         listview.setAdapter(adapter);
	    }
	    class MyAdapter  extends BaseAdapter{
	    	 /**
	    	  * This initial list is replaced by the constructor argument.
	    	  */
	    	 private ArrayList<DetailedListBean> list=new ArrayList<DetailedListBean>();
	    	 private Context context;
	    	 public MyAdapter (ArrayList<DetailedListBean> list,Context context) {
	    		 this.list=list;
	    		 this.context=context;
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
				// Row id is simply the position.
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder=null;
				// Inflates and looks up views only for a new row; recycled rows take their holder
				// from the tag, which avoids repeated findViewById calls.
				if(convertView==null){
					 holder=new ViewHolder();
					 convertView=LayoutInflater.from(context).inflate(R.layout.detailed_list_item, null);
				     holder.spjs=(TextView) convertView.findViewById(R.id.spms);
				     holder.spjg=(TextView) convertView.findViewById(R.id.spjg);
				     holder.spsl=(TextView) convertView.findViewById(R.id.spsl);
				     holder.sptp=(ImageView) convertView.findViewById(R.id.imageview);
				     convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.spjs.setText(list.get(position).getYpgn());
				// The price is shown with a yuan sign prefixed.
				holder.spjg.setText("￥"+list.get(position).getYpjg());
				holder.spsl.setText(list.get(position).getQuantity());
				// The image URL is a fixed server path followed by the bean's picture file name.
				ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/yp/"+list.get(position).getYppic(),holder.sptp);
				return convertView;
			}
			 class ViewHolder {
					private TextView spjs;
					private TextView spjg;
					private TextView spsl;
					private ImageView sptp;
			 }
	    }
		@Click(R.id.topbar_btn_left)
		public void back() {
			finish();
		}
}
