/*
 * One step of the ApplyExpertActivity flow that collects two local photos, stored as zjzmzp and
 * zjfmzp in the cached ExpertBeen. initView restores both paths from the cache and displays them
 * through ImageLoader. Tapping an image opens the picker with that image's current path
 * pre-checked, and the returned path updates the field and preview. Nothing is uploaded or cached
 * until next, which validates both photos through isEmpty, writes both paths back under
 * "ApplyExpertActivity" and moves the host to step 3.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.ApplyExpertActivity;
import com.selradex.activity.BaseActivity;
import com.selradex.bean.ExpertBeen;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 专家上传身份证
 */
@EFragment(R.layout.expert_identity_card_view)
public class ExpertIdentityCardFragment extends Fragment 
	implements View.OnClickListener {
	@ViewById(R.id.iv_one)
	public ImageView iv_one;
	@ViewById(R.id.iv_two)
	public ImageView iv_two;
	private String path_one;
	private String path_two;
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Set by onClick so that onActivityResult knows which of the two paths and views to update.
	 */
	private boolean isFrontal = true;
	private static final int GET_PICTURE = 100;
	@AfterViews
	public void initView()
	{
		String cacheStr = ((BaseActivity)getActivity()).getCacheStr("ApplyExpertActivity");
		if(!TextUtils.isEmpty(cacheStr))
		{
			ExpertBeen expertBeen = JSON.parseObject(cacheStr,ExpertBeen.class);
			path_one = expertBeen.getZjzmzp();
			path_two = expertBeen.getZjfmzp();
			ImageLoader.getInstance().displayImage("file://"+path_one, iv_one);
			ImageLoader.getInstance().displayImage("file://"+path_two, iv_two);
		}
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		PhotoModel photoModel = new PhotoModel();
		// Clearing first stops the other image's path from being pre-checked in the picker.
		selected.clear();
		switch (v.getId()) {
		case R.id.iv_one:
			isFrontal = true;
			if(!TextUtils.isEmpty(path_one))
			{
				photoModel.setOriginalPath(path_one);
				photoModel.setChecked(true);
				selected.add(photoModel);
			}
			break;
		case R.id.iv_two:
			isFrontal = false;
			if(!TextUtils.isEmpty(path_two))
			{
				photoModel.setOriginalPath(path_two);
				photoModel.setChecked(true);
				selected.add(photoModel);
			}
			break;
		}
		Intent intent = new Intent(getActivity(), PhotoSelectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selected);
		bundle.putBoolean("oneselect", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, GET_PICTURE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only a picker that returns 100 as its result code is handled; request codes are not
		// checked.
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null) {
				if (data.getExtras().containsKey("photos")) {
					selected = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					// An empty selection leaves both paths and previews as they were.
					if (selected.size() > 0) {
						if(isFrontal)
						{
							path_one = selected.get(0).getOriginalPath();
							// Only the field and preview change here; the cache is updated later
							// by next.
							ImageLoader.getInstance().displayImage("file://"+path_one, iv_one);
						}else{
							path_two = selected.get(0).getOriginalPath();
							ImageLoader.getInstance().displayImage("file://"+path_two, iv_two);
						}
						selected.clear();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Click(R.id.next)
	public void next()
	{
		// isEmpty shows its own toast on failure, so this method simply stays on the step.
		if(!isEmpty())
		{
			String cacheStr = ((BaseActivity)getActivity()).getCacheStr("ApplyExpertActivity");
			ExpertBeen expertBeen = JSON.parseObject(cacheStr,ExpertBeen.class);
			// Both paths overwrite the cached values together, and the bean is re-serialized
			// before switching to step 3.
			expertBeen.setZjzmzp(path_one);
			expertBeen.setZjfmzp(path_two);
			String jsonString = JSON.toJSONString(expertBeen);
			((BaseActivity)getActivity()).setCacheStr("ApplyExpertActivity", jsonString);
			((ApplyExpertActivity)getActivity()).showFragment(3);
		}
	}
	
	private boolean isEmpty() {
		// The first image is checked before the second, so at most one toast appears per tap. A
		// path whose image never displayed also counts as empty.
		if (TextUtils.isEmpty(path_one)||iv_one.getDrawable()==null) {
			((BaseActivity) getActivity())
			.showShortToast("身份证正面照不能为空");
			return true;
		}
		if (TextUtils.isEmpty(path_two)||iv_two.getDrawable()==null) {
			((BaseActivity) getActivity())
			.showShortToast("身份证反面照不能为空");
			return true;
		}
		return false;
	}
}
