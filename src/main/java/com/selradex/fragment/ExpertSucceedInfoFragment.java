/*
 * Shows an approved expert's details read-only and sends each change elsewhere. Age, phone, work
 * unit and address are edited in separate activities, each given the current text as "nickname".
 * The expert type and sczw are chosen in picker activities and then posted straight to the server,
 * one field per request, with the expert id and apikey from MyApplication. A reply with code 1
 * makes the host ApplyExpertSucceedActivity call refreshData.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ApplyExpertSucceedActivity;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.CropKindAvtivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.bean.Item;
import com.selradex.revise.ExpertTypeActivity_;
import com.selradex.revise.ReviseExpertAddressActivity_;
import com.selradex.revise.ReviseExpertAgeActivity_;
import com.selradex.revise.ReviseExpertGzdwActivity_;
import com.selradex.revise.ReviseExpertPhoneActivity_;
import com.selradex.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.expert_succeed_basic_info_view)
public class ExpertSucceedInfoFragment extends Fragment {

	@ViewById(R.id.name)
	public TextView name;

	@ViewById(R.id.address)
	public TextView address;

	@ViewById(R.id.phone)
	public TextView phone;

	@ViewById(R.id.age)
	public TextView age;

	@ViewById(R.id.expert_type_text)
	public TextView expert_type_text;

	@ViewById(R.id.sczw_text)
	public TextView sczw_text;

	@ViewById(R.id.gzdw)
	public TextView gzdw;
	
	@AfterViews
	public void initView() {

	}

	/**
	 * Copies the entity into the text views, which must already be bound.
	 */
	public void setData(ExpertBeen entity) {
		name.setText(entity.getXm());
		phone.setText(entity.getLxdh());
		age.setText(entity.getZjnl());
		address.setText(entity.getDz());
		gzdw.setText(entity.getGzdw());
		expert_type_text.setText(entity.getZjlxms());
		sczw_text.setText(entity.getSczwms());
	}
	
	@Click(R.id.revise_age)
	public void reviseAge() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertAgeActivity_.class);
		// Each revise screen gets the trimmed text now shown as its starting value.
		intent.putExtra("nickname", age.getText().toString().trim());
		startActivity(intent);
	}
	
	@Click(R.id.revise_phone)
	public void revisePhone() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertPhoneActivity_.class);
		intent.putExtra("nickname", phone.getText().toString().trim());
		startActivity(intent);
	}
	
	@Click(R.id.revise_gzdw)
	public void reviseGzdw() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertGzdwActivity_.class);
		intent.putExtra("nickname", gzdw.getText().toString().trim());
		startActivity(intent);
	}
	
	@Click(R.id.revise_address)
	public void reviseAddress() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertAddressActivity_.class);
		intent.putExtra("nickname", address.getText().toString().trim());
		startActivity(intent);
	}
	
	
	/**
	 * Last accepted crop selection, sent back to the picker so it opens with those items checked;
	 * it is replaced only when a non-empty list comes back.
	 */
	private ArrayList<Item> itemSelected = new ArrayList<Item>();
	

	@Click(R.id.expert_type)
	public void expert_type() {
		Intent intent = new Intent(getActivity(), ExpertTypeActivity_.class);
		startActivityForResult(intent, 100);
	}
	
	@Click(R.id.sczw)
	public void sczw() {
		Intent intent = new Intent(getActivity(), CropKindAvtivity_.class);
		intent.putExtra("one_choose", false);
		intent.putExtra("text", itemSelected);
		intent.putExtra("title", "擅长作物");
		startActivityForResult(intent, 10);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the request code: 10 is the crop picker and 100 the expert type picker.
		switch (requestCode) {
		case 10:
			if (data != null) {
				if (data.getExtras().containsKey("text")) {
					// A local list shadows the field, so an empty result does not wipe the
					// previous selection; an empty list only shows a toast and sends nothing.
					ArrayList<Item> itemSelected = (ArrayList<Item>) data.getExtras()
							.getSerializable("text");
					if (itemSelected.size() > 0) {
						// Joins texts with commas and removes the last one, e.g. A, B, C build
						// "A,B,C," then "A,B,C".
						StringBuffer sf = new StringBuffer();
						for (int i = 0; i < itemSelected.size(); i++) {
							sf.append(itemSelected.get(i).getText() + ",");
						}
						sf.deleteCharAt(sf.length() - 1);
						this.itemSelected = itemSelected;
						reviseSCZW(sf.toString());
					} else {
						((BaseActivity) getActivity()).showShortToast("擅长作物不能为空");
					}
				}
			}
			break;
		case 100:
			if (data != null) {
				if (data.getExtras().containsKey("type")) {
					ExpertTypeBeen item = (ExpertTypeBeen) data.getExtras()
							.getSerializable("type");
					// Only the type text is posted, under zjlxms; the type id is not sent here.
					reviseZJLX(item.getLxnc());
				
				}
			}
			break;
		}
	}

	/**
	 * Posts one field update: fieldname names the field, fieldvalue holds the new text and id the
	 * current expert. The callback parses the JSON reply; code 1 shows a success toast and
	 * refreshes the host, while any other code or an unparseable reply shows the failure toast.
	 */
	public void reviseSCZW(final String sczw) {
		String url = "http://www.agri-host.example/apps_2/index.php?c=wwzj&m=edit_zjinfo";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fieldname", "sczwms");
		map.put("id", MyApplication.zjid);
		map.put("apikey", MyApplication.apikey);
		map.put("fieldvalue", sczw);
		((BaseActivity) getActivity()).httpUtil.getData(url,
				new HttpUtil.ResultCallBack() {
					@Override
					public void initResult(String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.getInt("code") == 1) {
								((BaseActivity) getActivity())
										.showShortToast("修改成功");
								((ApplyExpertSucceedActivity) getActivity()).refreshData();
							} else {
								((BaseActivity) getActivity())
										.showShortToast("修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							((BaseActivity) getActivity())
									.showShortToast("修改失败");
						}
					}
				}, null, map);
	}

	/**
	 * Same request as reviseSCZW but for the zjlxms field, with identical reply handling.
	 */
	public void reviseZJLX(final String zjlx) {
		String url = "http://www.agri-host.example/apps_2/index.php?c=wwzj&m=edit_zjinfo";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fieldname", "zjlxms");
		map.put("id", MyApplication.zjid);
		map.put("apikey", MyApplication.apikey);
		map.put("fieldvalue", zjlx);
		((BaseActivity) getActivity()).httpUtil.getData(url,
				new HttpUtil.ResultCallBack() {
					@Override
					public void initResult(String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.getInt("code") == 1) {
								((BaseActivity) getActivity())
										.showShortToast("修改成功");
								((ApplyExpertSucceedActivity) getActivity()).refreshData();
							} else {
								((BaseActivity) getActivity())
										.showShortToast("修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							((BaseActivity) getActivity())
									.showShortToast("修改失败");
						}
					}
				}, null, map);
	}
	
	
	
}
