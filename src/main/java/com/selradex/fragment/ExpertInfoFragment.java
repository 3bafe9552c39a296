/*
 * Collects the basic fields of an expert application. It prefills them from a JSON draft cached
 * under the key "ApplyExpertActivity", and next() writes the edited values back to that key before
 * asking the host to show fragment 2. Two values come from other screens: the expert type text and
 * its id lxbh from ExpertTypeActivity_, and the sczw text built from the Item list that
 * CropKindAvtivity_ returns. That list is also sent back to the picker so it starts from the
 * current choice. The host must be a BaseActivity for the cache and toasts, and an
 * ApplyExpertActivity for next().
 */
package com.selradex.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.ApplyExpertActivity;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.CropKindAvtivity_;
import com.selradex.bean.ExpertBeen;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.bean.Item;
import com.selradex.revise.ExpertTypeActivity_;
import com.selradex.view.ExpertTypeSelectorDialogBuilder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.expert_basic_info_view)
public class ExpertInfoFragment extends Fragment {

	@ViewById(R.id.name)
	public EditText name;

	@ViewById(R.id.address)
	public EditText address;

	@ViewById(R.id.phone)
	public EditText phone;

	@ViewById(R.id.age)
	public EditText age;

	@ViewById(R.id.expert_type_text)
	public TextView expert_type_text;

	@ViewById(R.id.sczw_text)
	public TextView sczw_text;

	/**
	 * Working copies of the field values: initView fills them from the cache, isEmpty overwrites
	 * them from the views, and next reads them only after isEmpty has run.
	 */
	private String name_text;

	private String phone_text;

	private String address_text;

	private String age_text;

	private String zjlx_text;

	private String sczw_text_str;

	@ViewById(R.id.gzdw)
	public EditText gzdw;

	/**
	 * Id of the chosen expert type; it has no view of its own, so it changes only from the cached
	 * draft or a type picker result, and next saves whatever it holds, null included.
	 */
	private String lxbh;

	private ExpertTypeSelectorDialogBuilder dialogBuilder;
	
	private String gzdw_text;
	
	/**
	 * Last crop selection, passed to the picker as "text" so earlier choices open checked.
	 */
	private ArrayList<Item> itemSelected = new ArrayList<Item>();

	@AfterViews
	public void initView() {
		// Only a non-empty cached draft is parsed; with no draft the views keep their layout
		// defaults and the fields stay null.
		String result = ((BaseActivity) getActivity())
				.getCacheStr("ApplyExpertActivity");
		if (!TextUtils.isEmpty(result)) {
			ExpertBeen entity = JSON.parseObject(result, ExpertBeen.class);

			name_text = entity.getXm();

			phone_text = entity.getLxdh();

			address_text = entity.getDz();

			age_text = entity.getZjnl();
			
			gzdw_text = entity.getGzdw();

			zjlx_text = entity.getZjlxms();

			sczw_text_str = entity.getSczwms();

			lxbh = entity.getZjlxid();

			name.setText(name_text);

			phone.setText(phone_text);

			age.setText(age_text);

			address.setText(address_text);
			
			gzdw.setText(gzdw_text);

			expert_type_text.setText(zjlx_text);

			sczw_text.setText(sczw_text_str);
		}

	}

	@Click(R.id.expert_type)
	public void expert_type() {
		Intent intent = new Intent(getActivity(), ExpertTypeActivity_.class);
		// Request code 100; the chosen type comes back in onActivityResult under the "type" extra.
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
		// Branches on the result code the picker sets, not the request code: 1000 carries the Item
		// list under "text", 100 carries an ExpertTypeBeen under "type", and any other code, such
		// as a cancel, changes nothing.
		switch (resultCode) {
		case 1000:
			if (data != null) {
				if (data.getExtras().containsKey("text")) {
					itemSelected = (ArrayList<Item>) data.getExtras()
							.getSerializable("text");
					if (itemSelected.size() > 0) {
						// Joins item texts with a comma after each and then drops the last comma,
						// e.g. A and B build "A,B," then "A,B"; the size check keeps deleteCharAt
						// away from an empty buffer.
						StringBuffer sf = new StringBuffer();
						for (int i = 0; i < itemSelected.size(); i++) {
							sf.append(itemSelected.get(i).getText() + ",");
						}
						sf.deleteCharAt(sf.length() - 1);
						sczw_text.setText(sf.toString());
					} else {
						sczw_text.setText("");
					}
				}
			}
			break;
		case 100:
			if (data != null) {
				if (data.getExtras().containsKey("type")) {
					ExpertTypeBeen item = (ExpertTypeBeen) data.getExtras()
							.getSerializable("type");
					expert_type_text.setText(item.getLxnc());
					lxbh = item.getLxbh();
				
				}
			}
			break;
		}
	}

	/**
	 * Reads every view into its field, trimmed, then returns true at the first required value that
	 * is empty, after a toast for that field; age is read but never checked, so it can be saved
	 * blank.
	 */
	private boolean isEmpty() {
		name_text = name.getText().toString().trim();

		phone_text = phone.getText().toString().trim();

		address_text = address.getText().toString().trim();

		age_text = age.getText().toString().trim();
		
		gzdw_text = gzdw.getText().toString().trim();
		
		zjlx_text = expert_type_text.getText().toString().trim();

		sczw_text_str = sczw_text.getText().toString().trim();

		if (TextUtils.isEmpty(name_text)) {
			((BaseActivity) getActivity()).showShortToast("姓名不能为空");
			return true;
		} else if (TextUtils.isEmpty(phone_text)) {
			((BaseActivity) getActivity()).showShortToast("电话号码不能为空");
			return true;
		} else if (TextUtils.isEmpty(address_text)) {
			((BaseActivity) getActivity()).showShortToast("地址不能为空");
			return true;
		} else if (TextUtils.isEmpty(gzdw_text)) {
			((BaseActivity) getActivity()).showShortToast("工作单位不能为空");
			return true;
		} else if (TextUtils.isEmpty(zjlx_text)) {
			((BaseActivity) getActivity()).showShortToast("专家类型不能为空");
			return true;
		} else if (TextUtils.isEmpty(sczw_text_str)) {
			((BaseActivity) getActivity()).showShortToast("擅长作物不能为空");
			return true;
		}
		return false;
	}

	@Click(R.id.next)
	public void next() {
		// The draft is saved only when every required field is filled, so a later initView
		// restores exactly what passed the check.
		if (!isEmpty()) {
			ExpertBeen entity = new ExpertBeen();
			entity.setXm(name_text);
			entity.setLxdh(phone_text);
			entity.setZjnl(age_text);
			entity.setDz(address_text);
			entity.setZjlxms(zjlx_text);
			entity.setSczwms(sczw_text_str);
			entity.setGzdw(gzdw_text);
			entity.setZjlxid(lxbh);
			String content = JSON.toJSONString(entity);
			((BaseActivity) getActivity()).setCacheStr(
					"ApplyExpertActivity", content);
			((ApplyExpertActivity) getActivity()).showFragment(2);
		}
	}

}
