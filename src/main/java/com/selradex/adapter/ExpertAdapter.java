/*
 * Lists experts with name, two description fields and an avatar, and offers a button to ask each
 * one a question. getView reuses recycled rows through a ViewHolder stored in the view tag, then
 * rebinds text, image and click handler for the current position. The button sends a user whose id
 * is "0" to login; any other user goes to QuestionActivity_ with the expert's id. Rows come from
 * setData, which replaces the list, or addData, which appends.
 */
package com.selradex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.QuestionActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExpertAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Starts empty; only setData and addData fill it, and setData keeps the caller's list by
	 * reference.
	 */
	private ArrayList<ExpertBeen> list = new ArrayList<ExpertBeen>();



	public ExpertAdapter(Context context, ArrayList<ExpertBeen> list) {
		super();
		this.context = context;
	}
	public void setData(ArrayList<ExpertBeen>list){
		this.list = list;
		ExpertAdapter.this.notifyDataSetChanged();
	}
	
    public  void addData(ArrayList<ExpertBeen>list){
    	
			this.list.addAll(list);
			ExpertAdapter.this.notifyDataSetChanged();	
	}


	@Override
	public int getCount() {
		return  list.size();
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
		ViewHolder holder ;
		// A row is inflated only when there is no recycled view, and its holder goes into the view
		// tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.expert_list_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.expert_list_item_iv);
			holder.tv_one = (TextView) convertView.findViewById(R.id.expert_list_item_tv_one);
			holder.tv_two = (TextView) convertView.findViewById(R.id.expert_list_item_tv_two);
			holder.tv_four = (TextView) convertView.findViewById(R.id.expert_list_item_tv_four);
			holder.answer_butt = (Button) convertView.findViewById(R.id.answer_butt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind so its captured position matches the expert the
		// recycled view now shows.
		holder.answer_butt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user_id of "0" means not signed in and routes to login; otherwise the expert's
				// id is passed as the "id" extra.
				if ("0".equals(MyApplication.user_id)) {
					Intent intent = new Intent(context, LoginActivity_.class);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, QuestionActivity_.class);
					intent.putExtra("id", list.get(position).getId());
					context.startActivity(intent);
				}
			}
		});
		holder.tv_one.setText(list.get(position).getXm());
		holder.tv_two.setText(list.get(position).getZjlxms());
		holder.tv_four.setText(list.get(position).getSczwms());
		String url = "http://www.images.example/apps_2/uploads/"+list.get(position).getUsertx();
		// The default picture is set before the load so a recycled row does not keep the previous
		// expert's photo while the new one is fetched.
		holder.iv.setImageResource(R.drawable.default_zj);
		ImageLoader.getInstance().displayImage(url, holder.iv);
		return convertView;
	}
    class ViewHolder {
    	private ImageView iv;
		private TextView tv_one;
		private TextView tv_two;
		private TextView tv_four;
		private Button answer_butt;
		
	}

}
