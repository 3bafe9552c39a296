/*
 * One step of the ApplyExpertActivity flow that sets a profile photo. The photo is picked, then
 * cropped, then saved locally, and its path is stored in the shared cache string under the key
 * "ApplyExpertActivity". initView restores a previously saved path from that cache and shows the
 * file. A picker result launches ImageCropperActivity_, and the crop result is decoded, saved via
 * FileUtil.saveBitmap with the name "expert_head", and displayed. next writes the path into the
 * cached ExpertBeen and moves the host to step 4.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.ApplyExpertActivity;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.ImageCropperActivity_;
import com.selradex.bean.ExpertBeen;
import com.selradex.util.FileUtil;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 头像设置
 */
@EFragment(R.layout.expert_head_sculpture_view)
public class ExpertHeadSculptureFragment extends Fragment {
	@ViewById(R.id.set_head)
	public ImageView set_head;
	private String head_path;// 头像保存路径
	/**
	 * onActivityResult branches on resultCode, so the cropper must return 10000 and the picker 100
	 * as their result codes.
	 */
	private static final int GET_URL = 10000;
	private static final int GET_PICTURE = 100;
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	
	@AfterViews
	public void initView()
	{
		// The cache holds the ExpertBeen JSON that every step of the application reads and
		// updates.
		String cacheStr = ((BaseActivity)getActivity()).getCacheStr("ApplyExpertActivity");
		if(!TextUtils.isEmpty(cacheStr))
		{
			ExpertBeen expertBeen = JSON.parseObject(cacheStr,ExpertBeen.class);
			head_path = expertBeen.getUsertx();
			if(!TextUtils.isEmpty(head_path))
			{
				Bitmap localBitmap = FileUtil.getLocalBitmap(head_path);
				set_head.setImageBitmap(localBitmap);
			}
		}
	}

	@Click(R.id.set_head)
	public void setHead() {
		Intent intent = new Intent(getActivity(), PhotoSelectorActivity.class);
		Bundle bundle = new Bundle();
		// selected is empty whenever this runs: it starts empty and is cleared after each
		// non-empty pick, so the picker opens with nothing pre-checked.
		bundle.putSerializable("photos", selected);
		bundle.putBoolean("oneselect", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, GET_PICTURE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null) {
				if (data.getExtras().containsKey("photos")) {

					selected = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					if (selected.size() > 0) {
						Intent intent = new Intent(getActivity(),
								ImageCropperActivity_.class);
						// The picked file's original path is handed to the cropper, which works on
						// it before anything is saved.
						intent.putExtra("picture", selected.get(0)
								.getOriginalPath());
						startActivityForResult(intent, GET_URL);
						selected.clear();
					}
				}
			}
			break;
		case GET_URL:
			if (data != null) {
				if (data.getExtras().containsKey("bitmap")) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					String path = data.getStringExtra("path");
					Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0,
							bis.length);
					// head_path now points at the newly saved cropped file rather than the picked
					// original.
					head_path = FileUtil.saveBitmap(getActivity()
							.getApplicationContext(), bitmap, path,"expert_head");
					Bitmap localBitmap = FileUtil.getLocalBitmap(head_path);
					set_head.setImageBitmap(localBitmap);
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
		// Both a path and a displayed drawable are required, so a path whose image failed to load
		// still counts as missing.
		if(!TextUtils.isEmpty(head_path)&&set_head.getDrawable()!=null)
		{
			String cacheStr = ((BaseActivity)getActivity()).getCacheStr("ApplyExpertActivity");
			// The cache is read again here, not kept from initView, so values written by other
			// steps in the meantime are preserved.
			ExpertBeen expertBeen = JSON.parseObject(cacheStr,ExpertBeen.class);
			expertBeen.setUsertx(head_path);
			String jsonString = JSON.toJSONString(expertBeen);
			((BaseActivity)getActivity()).setCacheStr("ApplyExpertActivity", jsonString);
			((ApplyExpertActivity)getActivity()).showFragment(4);
		}else{
			((BaseActivity) getActivity())
			.showShortToast("个人照片不能为空");
		}
	}
}
