/*
 * Lets the user replace the portrait on a rejected expert application. The host calls setData to
 * show the current portrait; a tap opens a single-choice photo picker, the chosen photo is sent to
 * the cropper, and the cropped image is saved locally and uploaded in the background under the
 * host's zjid. On a code 1 reply the host is told to reload its data; any other outcome shows a
 * failure toast.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selradex.R;
import com.selradex.activity.ApplyExpertErrorActivity;
import com.selradex.activity.BaseActivity;
import com.selradex.activity.ImageCropperActivity_;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.expert_error_head_sculpture_view)
public class ExpertErrorHeadSculptureFragment extends Fragment {
	@ViewById(R.id.set_head)
	public ImageView set_head;

	/**
	 * Both codes are used as request codes when starting the picker and the cropper, and compared
	 * against the result code when results come back.
	 */
	private static final int GET_PICTURE = 100;
	private static final int GET_URL = 10000;
	/**
	 * Passed to the picker as its current selection and emptied once the first photo has been sent
	 * to the cropper, so the next pick starts with nothing selected.
	 */
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private String head_path;
	private BitmapCache cache;
	@AfterViews
	public void initView(){
		cache = new BitmapCache();
	}

	/**
	 * Only a non-empty stored name is turned into a full server URL and loaded; an empty one
	 * leaves the placeholder image.
	 */
	public void setData(ExpertBeen bean){
		head_path = bean.getUsertx();
		if (!TextUtils.isEmpty(head_path)){
			String url = FileUtil.initFullUrl("grzx",head_path);
			ImageLoader.getInstance().displayImage(url,set_head);
		}
	}

	@Click(R.id.rl_head)
	public void  setHead(){
		/**
		 * 开启图片选择器
		 */
		Intent intent = new Intent(getActivity(), PhotoSelectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selected);
		bundle.putBoolean("oneselect",true);
		intent.putExtras(bundle);
		startActivityForResult(intent, GET_PICTURE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code: GET_PICTURE hands the first picked photo to the cropper,
		// GET_URL takes the cropped bytes and starts the upload.
		switch (resultCode) {
			case GET_PICTURE:
				if (data != null
						&& data.getExtras().containsKey("photos")) {
					selected = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					if (selected.size() > 0){
						Intent intent = new Intent(getActivity(), ImageCropperActivity_.class);
						intent.putExtra("picture",selected.get(0).getOriginalPath());
						startActivityForResult(intent, GET_URL);
						selected.clear();
					}
				}
				break;
			case GET_URL:
				if (data != null
						&& data.getExtras().containsKey("bitmap")) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					String path = data.getStringExtra("path");
					Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					// The cropped image is written to a local file first because sendZjtx loads
					// the upload from a file path.
					head_path = FileUtil.saveBitmap(getActivity().getApplicationContext(),bitmap,path,"expert_head");
					((BaseActivity)getActivity()).showProgressDialog("正在提交");
					sendZjtx(head_path);
				}
				break;
		}
	}
	/**
	 * Runs on a background thread; the dialog shown before the call is dismissed on every path
	 * that reaches the end with an attached activity.
	 */
	@Background
	public void sendZjtx(String filename){
		String url = "http://www.app-server.example/apps_2/index.php?c=wwzj&m=save_zj_zp";
		HashMap<String,String> params = new HashMap<>();
		params.put("apikey",MyApplication.apikey);
		params.put("id",((ApplyExpertErrorActivity)getActivity()).zjid);
		Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
		byte[] byteArray=null;
		try {
			byteArray = FileUtil.uploadSubmit(bitmap, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result = UploadUtil.httpPostOnePic(byteArray,filename,url, params);
		// The upload can outlast the screen; if the fragment has been detached, getActivity is
		// null and the result is dropped.
		if (getActivity() == null) return;
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			// Any code other than 1, or a reply that fails to parse, falls through to dismiss the
			// dialog and show the failure toast.
			if (code == 1) {
				((BaseActivity)getActivity()).dismissProgressDialog();
				((ApplyExpertErrorActivity)getActivity()).refreshData();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((BaseActivity)getActivity()).dismissProgressDialog();
		((BaseActivity)getActivity()).showShortToast("提交失败");
	}
}
