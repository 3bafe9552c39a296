/*
 * Shows a ListView of payment and delivery options backed by PayWayAdapter. initView fills the
 * list with ten PayWayBean objects built with the no-argument constructor, so every row comes from
 * a default bean. No selection is returned to the caller; back just finishes.
 */
package com.selradex.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.adapter.PayWayAdapter;
import com.selradex.bean.PayWayBean;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_way)
public class PayWayActivity extends BaseActivity{
	@ViewById(R.id.pay_way_listview)
	public ListView listv;
	
	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;
	
	private ArrayList<PayWayBean> list = new ArrayList<PayWayBean>();
	private PayWayAdapter adapter;
	@AfterViews
	public void initView(){
		for(int i =0 ;i<10;i++){
			PayWayBean bean = new PayWayBean();
			list.add(bean);
		}
		adapter = new PayWayAdapter(list,this);
		listv.setAdapter(adapter);
		top_bar_tv.setText("支付及配送方式");
	}
	
	
	@Click(R.id.details_top_bar_back)
	public void back(){
		finish();
	}
}
