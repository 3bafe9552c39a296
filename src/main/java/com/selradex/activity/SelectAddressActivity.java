/*
 * Lets the user pick a province, then a city, then a district from the local database, and returns
 * the joined names to the caller. The list click handler moves through three steps held in step.
 * Each pick appends the name to both the visible label and mAddress, and reloads the list with the
 * children of the picked code. On the third pick the activity sets RESULT_OK with the address
 * under "text" and finishes.
 */
package com.selradex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.adapter.SelectAddressAdapter;
import com.selradex.bean.Area;
import com.selradex_db.DBhelper;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 选择省市县
 */
@EActivity(R.layout.activity_choose_address)
public class SelectAddressActivity extends BaseActivity{
	@ViewById(R.id.address)
	public LinearLayout address;
	@ViewById(R.id.address_name)
	public TextView textview;
	@ViewById(R.id.details_top_bar_tv)
	public TextView top_bar_tv;
	@ViewById(R.id.address_list)
	public ListView listview;
	private SelectAddressAdapter adapter;
	private ArrayList<Area> arrayList = new ArrayList<Area>();
    private DBhelper dBhelper;
	/**
	 * Current level: 1 = provinces shown, 2 = cities, 3 = districts; only the click handler
	 * advances it.
	 */
	private int step = 1;
	/**
	 * Names are appended with no separator, e.g. picking "A", "B", then "C" returns "ABC".
	 */
	private String mAddress = "";

	@AfterViews
	public void initView() {
		top_bar_tv.setText("选择地区");
		dBhelper = new DBhelper(this);
		arrayList = dBhelper.getProvince();
		adapter = new SelectAddressAdapter(arrayList,this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Area item = (Area)parent.getItemAtPosition(position);
				// The label row starts hidden and becomes visible on the first pick, once there is
				// a name to show.
				address.setVisibility(View.VISIBLE);
				switch (step) {
				case 1:
					textview.setText(textview.getText() + item.getName());
					// The clicked province's code selects its cities; getSecondItem and
					// getThirdItem simply forward the code to the database helper.
					adapter.setData(getSecondItem(item.getCode()));
					step = 2;
					// Scrolls back to the top because the list now holds a different, usually
					// shorter, set of rows.
					listview.smoothScrollToPosition(0);
					mAddress += item.getName();
					break;
				case 2:
					textview.setText(textview.getText() + item.getName());
					adapter.setData(getThirdItem(item.getCode()));
					step = 3;
					listview.smoothScrollToPosition(0);
					mAddress += item.getName();
					break;
				case 3:
					textview.setText(textview.getText() + item.getName());
					mAddress += item.getName();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("text", mAddress);
					intent.putExtras(bundle);
					// The result is delivered only after a district is picked; leaving with the
					// back button gives the caller no address.
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				}
			}
		});
	}
	
	@Background
	public void background() {
	}
	
	public ArrayList<Area> getSecondItem(String pcode) {
		return dBhelper.getCity(pcode);
	}
	
	public ArrayList<Area> getThirdItem(String pcode) {
		return dBhelper.getDistrict(pcode);
	}
	
	@Click(R.id.details_top_bar_return)
	public void back(){
		finish();
	}
}
