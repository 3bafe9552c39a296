/*
 * Displays an expert record's text fields and lets each one be edited. Name, age, phone, gzdw and
 * address each open their own revise activity with the current text, the edit action and the
 * host's zjid, and this fragment does not read their results. Expert type and sczw go through
 * pickers started for a result with request codes 100 and 10. onActivityResult sends the chosen
 * value through reviseZJLX or reviseSCZW, which post a fieldname/fieldvalue pair via the host's
 * httpUtil. On response code 1 they show a success toast and refresh ApplyExpertErrorActivity,
 * which must be the host because zjid and refreshData are read from it by cast.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ApplyExpertErrorActivity;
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
import com.selradex.revise.ReviseExpertNameActivity_;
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

@EFragment(R.layout.expert_error_basic_info_view)
public class ExpertErrorInfoFragment extends Fragment {
	@ViewById(R.id.name)
	public TextView name;
	@ViewById(R.id.phone)
	public TextView phone;
	@ViewById(R.id.age)
	public TextView age;
	@ViewById(R.id.address)
	public TextView address;
	@ViewById(R.id.gzdw)
	public TextView gzdw;
	@ViewById(R.id.expert_type_text)
	public TextView expert_type_text;
	@ViewById(R.id.sczw_text)
	public TextView sczw_text;
	// 上传擅长作物时要带上的信息A,B,c,d
	private ArrayList<Item> itemSelected = new ArrayList<Item>();

	@AfterViews
	public void initView() {
	}

	/**
	 * Needs the injected views to exist, so it can only be called after initView.
	 */
	public void setData(ExpertBeen bean) {
		name.setText(bean.getXm());
		phone.setText(bean.getLxdh());
		age.setText(bean.getZjnl());
		address.setText(bean.getDz());
		gzdw.setText(bean.getGzdw());
		expert_type_text.setText(bean.getZjlxms());
		sczw_text.setText(bean.getSczwms());
	}

	@Click(R.id.name)
	public void reviseName() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertNameActivity_.class);
		// Each of the five revise screens receives the current value under the same key,
		// "nickname", whatever the field is.
		intent.putExtra("nickname", name.getText().toString().trim());
		// All five text fields share this edit action; the revise activity is left to decide which
		// field to change.
		intent.putExtra("action", "c=wwzj&m=edit_applyzj");
		intent.putExtra("zjid",
				((ApplyExpertErrorActivity) getActivity()).zjid);
		startActivity(intent);
	}

	@Click(R.id.age)
	public void reviseAge() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertAgeActivity_.class);
		intent.putExtra("nickname", age.getText().toString().trim());
		intent.putExtra("action", "c=wwzj&m=edit_applyzj");
		intent.putExtra("zjid",
				((ApplyExpertErrorActivity) getActivity()).zjid);
		startActivity(intent);
	}

	@Click(R.id.phone)
	public void revisePhone() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertPhoneActivity_.class);
		intent.putExtra("nickname", phone.getText().toString().trim());
		intent.putExtra("action", "c=wwzj&m=edit_applyzj");
		intent.putExtra("zjid",
				((ApplyExpertErrorActivity) getActivity()).zjid);
		startActivity(intent);
	}

	@Click(R.id.gzdw)
	public void reviseGzdw() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertGzdwActivity_.class);
		intent.putExtra("nickname", gzdw.getText().toString().trim());
		intent.putExtra("action", "c=wwzj&m=edit_applyzj");
		intent.putExtra("zjid",
				((ApplyExpertErrorActivity) getActivity()).zjid);
		startActivity(intent);
	}

	@Click(R.id.address)
	public void reviseAddress() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertAddressActivity_.class);
		intent.putExtra("nickname", address.getText().toString().trim());
		intent.putExtra("action", "c=wwzj&m=edit_applyzj");
		intent.putExtra("zjid",
				((ApplyExpertErrorActivity) getActivity()).zjid);
		startActivity(intent);
	}

	@Click(R.id.expert_type_text)
	public void expert_type() {
		Intent intent = new Intent(getActivity(), ExpertTypeActivity_.class);
		// Request code 100 is what onActivityResult matches to send the expert type.
		startActivityForResult(intent, 100);
	}

	@Click(R.id.sczw_text)
	public void sczw() {
		Intent intent = new Intent(getActivity(), CropKindAvtivity_.class);
		intent.putExtra("one_choose", false);// 是否是单选
		// The current selection goes along so the picker can show it checked.
		intent.putExtra("text", itemSelected);
		intent.putExtra("title", "擅长作物");
		startActivityForResult(intent, 10);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on requestCode and never checks resultCode, so any returning intent that
		// carries the expected extra is applied.
		switch (requestCode) {
		case 100:
			if (data != null) {
				if (data.getExtras().containsKey("type")) {
					ExpertTypeBeen bean = (ExpertTypeBeen) data.getExtras()
							.getSerializable("type");
					// The chosen type's getLxnc value is sent as the new field value.
					reviseZJLX(bean.getLxnc());
				}
			}
			break;
		case 10:
			if (data != null) {
				if (data.getExtras().containsKey("text")) {
					// This local list shadows the field, and the field changes only after the list
					// is known to be non-empty.
					ArrayList<Item> itemSelected = (ArrayList<Item>) data
							.getExtras().getSerializable("text");
					// An empty result shows a toast and sends nothing, keeping the previous
					// selection.
					if (itemSelected.size() > 0) {
						// Joins item texts with commas; for items A, B and C the loop builds
						// "A,B,C," and deleteCharAt drops the final comma to give "A,B,C". The
						// size check guarantees there is a comma to drop.
						StringBuffer crops = new StringBuffer();
						for (int i = 0; i < itemSelected.size(); i++) {
							crops.append(itemSelected.get(i).getText() + ",");
						}
						crops.deleteCharAt(crops.length() - 1);
						this.itemSelected = itemSelected;
						reviseSCZW(crops.toString());
					} else {
						((BaseActivity) getActivity())
								.showShortToast("擅长作物不能为空");
					}
				}
			}
			break;
		}
	}

	/**
	 * 修改擅长作物
	 * 
	 * @param sczw
	 */
	public void reviseSCZW(String sczw) {
		// Identical to reviseZJLX except that the field name is sczwms and the value is the
		// comma-joined crop list.
		String action = "c=wwzj&m=edit_applyzj";
		String url = "http://www.agri-service.example/apps_2/index.php?" + action;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("fieldname", "sczwms");
		data.put("id", ((ApplyExpertErrorActivity) getActivity()).zjid);
		data.put("apikey", MyApplication.apikey);
		data.put("fieldvalue", sczw);
		((BaseActivity) getActivity()).httpUtil.getData(url,
				new HttpUtil.ResultCallBack() {
					@Override
					public void initResult(String result) {
						// Only code 1 counts as success and triggers refreshData so the screen
						// shows the stored value; any other code gets the failure toast.
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								((BaseActivity) getActivity())
										.showShortToast("修改成功");
								((ApplyExpertErrorActivity) getActivity())
										.refreshData();
							} else {
								((BaseActivity) getActivity())
										.showShortToast("修改失败");
							}

						} catch (JSONException e) {
							// A body that is not valid JSON, or that lacks code, is reported to
							// the user the same way as a non-1 code.
							e.printStackTrace();
							((BaseActivity) getActivity())
									.showShortToast("修改失败");
						}
					}
				}, null, data);
	}

	/**
	 * 修改专家类型
	 * 
	 * @param zjlx
	 */
	public void reviseZJLX(String zjlx) {
		// Posts the expert type through the same edit action, with zjlxms as the field name.
		String action = "c=wwzj&m=edit_applyzj";
		String url = "http://www.agri-service.example/apps_2/index.php?" + action;
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("fieldname", "zjlxms");
		data.put("id", ((ApplyExpertErrorActivity) getActivity()).zjid);
		data.put("apikey", MyApplication.apikey);
		data.put("fieldvalue", zjlx);
		((BaseActivity) getActivity()).httpUtil.getData(url,
				new HttpUtil.ResultCallBack() {
					@Override
					public void initResult(String result) {
						// Result handling matches reviseSCZW: code 1 shows a toast and refreshes,
						// anything else, including a parse error, shows the failure toast.
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 1) {
								((BaseActivity) getActivity())
										.showShortToast("修改成功");
								((ApplyExpertErrorActivity) getActivity())
										.refreshData();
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
				}, null, data);
	}
}
