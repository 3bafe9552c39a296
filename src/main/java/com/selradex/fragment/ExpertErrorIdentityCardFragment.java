/*
 * Shows two server-hosted images for a record and lets the user replace either one with a picked
 * photo that is uploaded at once. setData loads both images from URLs built by
 * FileUtil.initFullUrl. Tapping an image opens PhotoSelectorActivity in single-select mode, and
 * isFrontal remembers which image was tapped. When the picker returns, onActivityResult stores the
 * chosen path and calls sendZpzm or sendZpfm. Those run in the background, post the image with the
 * host's zjid and the app apikey, and ask ApplyExpertErrorActivity to refresh when the response
 * code is 1. The host activity must be ApplyExpertErrorActivity, because both the id and the
 * refresh come from it by cast.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.selradex.R;
import com.selradex.activity.ApplyExpertErrorActivity;
import com.selradex.activity.BaseActivity;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.UploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.expert_error_identity_card_view)
public class ExpertErrorIdentityCardFragment extends Fragment 
	implements View.OnClickListener {
	@ViewById(R.id.iv_one)
	public ImageView iv_one;
	@ViewById(R.id.iv_two)
	public ImageView iv_two;
	/**
	 * Created in initView and used by both upload methods, so uploads depend on the views having
	 * been injected first.
	 */
	private BitmapCache cache;
	private String path_one;
	private String path_two;
	/**
	 * Serves as both the picker's pre-selection going out and the picker's result coming back; it
	 * is cleared before each launch and after each handled result.
	 */
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	/**
	 * Written by onClick and read in onActivityResult to choose which path and which upload method
	 * apply.
	 */
	private boolean isFrontal = true;
	private static final int GET_PICTURE = 100;
	@AfterViews
	public void initView()
	{
		cache = new BitmapCache();
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
	}
	
	/**
	 * Only the views are filled here; path_one and path_two stay unset, so the picker opens with
	 * nothing pre-checked until a photo has been chosen in this fragment.
	 */
	public void setData(ExpertBeen bean)
	{
		String url_one = FileUtil.initFullUrl("grzx", bean.getZjzmzp());
		ImageLoader.getInstance().displayImage(url_one, iv_one);
		String url_two = FileUtil.initFullUrl("grzx", bean.getZjfmzp());
		ImageLoader.getInstance().displayImage(url_two, iv_two);
	}
	
	@Override
	public void onClick(View v) {
		PhotoModel photoModel = new PhotoModel();
		// Clearing first keeps an earlier pick for the other image from being sent as the
		// pre-selection.
		selected.clear();
		switch (v.getId()) {
		case R.id.iv_one:
			isFrontal = true;
			// With no stored path the picker receives an empty list and shows nothing checked.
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
		// Branches on resultCode, not requestCode, so only a picker that returns 100 as its result
		// code is handled; any other code is ignored.
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null) {
				if (data.getExtras().containsKey("photos")) {
					selected = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					// An empty list leaves the stored path and image unchanged and starts no
					// upload.
					if (selected.size() > 0) {
						if(isFrontal)
						{
							path_one = selected.get(0).getOriginalPath();
							((BaseActivity) getActivity()).showProgressDialog("正在提交");
							// The progress dialog is shown on the UI thread before the background
							// upload, and the upload method dismisses it once the response is
							// handled.
							sendZpzm(path_one);
						}else{
							path_two = selected.get(0).getOriginalPath();
							((BaseActivity) getActivity()).showProgressDialog("正在提交");
							sendZpfm(path_two);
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
	
	@Background
	public void sendZpzm(String path)
	{
		String action = "c=wwzj&m=save_zj_front_pic";
		String url = "http://www.agri-service.example/apps_2/index.php?" + action;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("apikey", MyApplication.apikey);
		map.put("id", ((ApplyExpertErrorActivity) getActivity()).zjid);
		// Requests the bitmap for path from BitmapCache, passing 720 and 1080 as the size
		// arguments.
		Bitmap bitmap = cache.getbitmap(path, 720, 1080);
		byte[] bis = null;
		try {
			// If conversion throws, bis stays null and the request is still sent with it; the
			// response code alone then decides between success and failure.
			bis = FileUtil.uploadSubmit(bitmap,path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonStr = UploadUtil.httpPostOnePic(bis, FileUtil.getReplaceSuffix(path), url, map);
		// Returns before any UI call if the fragment lost its activity while the request was
		// running.
		if (getActivity() == null) return;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Only code 1 counts as success; any other code, a missing field or an unparseable
			// body falls through to the failure toast below.
			if (jsonObject.getInt("code")==1) {
				((BaseActivity) getActivity()).dismissProgressDialog();
				((ApplyExpertErrorActivity) getActivity()).refreshData();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((BaseActivity) getActivity()).dismissProgressDialog();
		((BaseActivity) getActivity()).showShortToast("提交失败");
	}
	
	/**
	 * Same flow as sendZpzm for the second image; only the action differs.
	 */
	@Background
	public void sendZpfm(String path)
	{
		String action = "c=wwzj&m=save_zj_back_pic";
		String url = "http://www.agri-service.example/apps_2/index.php?" + action;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("apikey", MyApplication.apikey);
		map.put("id", ((ApplyExpertErrorActivity) getActivity()).zjid);
		Bitmap bitmap = cache.getbitmap(path, 720, 1080);
		byte[] bis = null;
		try {
			bis = FileUtil.uploadSubmit(bitmap,path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jpgPath = FileUtil.getReplaceSuffix(path);
		Log.i("jack", jpgPath);
		String jsonStr = UploadUtil.httpPostOnePic(bis, jpgPath, url, map);
		if (getActivity() == null) return;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.getInt("code")==1) {
				((BaseActivity) getActivity()).dismissProgressDialog();
				((ApplyExpertErrorActivity) getActivity()).refreshData();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((BaseActivity) getActivity()).dismissProgressDialog();
		((BaseActivity) getActivity()).showShortToast("提交失败");
	}
}
