/*
 * Final step of the expert application: the user writes a personal introduction, which is merged
 * into the application draft cached by the host activity under "ApplyExpertActivity" and posted
 * together with the draft's other fields. The draft is read from that cache both to prefill the
 * text box and again on submit, and the updated draft is written back before the request so the
 * text survives a failed submit. When the server accepts the form and returns an expert id, that
 * id is stored in zjid and three background uploads send the front photo, back photo and portrait
 * referenced by the draft. The success dialog appears right after the uploads are started, without
 * waiting for them, and closing it finishes the host activity.
 */
package com.selradex.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.util.UploadUtil;
import com.selradex.view.ExpertExamineDialog;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.expert_brief_introduction_view)
public class ExpertBriefIntroductionFragment extends Fragment {
	/**
	 * Editable intro text; it is prefilled from the cached draft when one exists.
	 */
	@ViewById(R.id.grjj)
	public EditText grjj;
	/**
	 * zjid is empty until a successful submit, and the three upload methods read it, so they must
	 * only run after it is assigned.
	 */
	private String grjj_text,zjid;
	private BitmapCache cache;

	@AfterViews
	public void initView() {
		cache = new BitmapCache();
		String result = ((BaseActivity) getActivity()).getCacheStr("ApplyExpertActivity");
		if (!TextUtils.isEmpty(result)){
			ExpertBeen bean = JSON.parseObject(result,ExpertBeen.class);
			grjj_text = bean.getZjjs();
			grjj.setText(grjj_text);
		}
	}

	@Click(R.id.send)
	public void send() {
		// Ignores the tap when FileUtil.isFastClick(2000) returns true, so a quick double tap does
		// not send the form twice.
		if (FileUtil.isFastClick(2000))return;
		grjj_text = grjj.getText().toString().trim();
		if (TextUtils.isEmpty(grjj_text)) {
			((BaseActivity) getActivity()).showShortToast("个人简介不能为空");
			return;
		}
		// Counted after trimming, so "  abcdefghi  " (9 characters) is rejected while 10
		// characters pass.
		if (grjj_text.length() <10){
			((BaseActivity) getActivity()).showShortToast("不能少于10个字");
			return;
		}
		((BaseActivity) getActivity()).showProgressDialog("正在提交");
		String result = ((BaseActivity) getActivity()).getCacheStr("ApplyExpertActivity");
		// Submit assumes the earlier steps have already cached a draft; the intro is set on it and
		// the whole draft re-cached before the request.
		final ExpertBeen bean = JSON.parseObject(result,ExpertBeen.class);
		bean.setZjjs(grjj_text);
		String json = JSON.toJSONString(bean);
		((BaseActivity) getActivity()).setCacheStr("ApplyExpertActivity", json);
		String url = "http://www.app-server.example/apps_2/index.php?c=wwzj&m=apply_zjinfo";
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", MyApplication.user_id);
		// A missing or empty type id falls back to "1001"; sczwid below is always sent as "3"
		// regardless of the draft.
		if (bean.getZjlxid()!=null && !bean.getZjlxid().equals(""))
		{map.put("zjlxid", bean.getZjlxid());}
		else
		{	map.put("zjlxid", "1001");}
		map.put("zjlxms", bean.getZjlxms());
		map.put("sczwid", "3");
		map.put("sczwms", bean.getSczwms());
		map.put("zjxm", bean.getXm());
		map.put("gzdw", bean.getGzdw());
		map.put("lxdh", bean.getLxdh());
		map.put("dz", bean.getDz());
		// mobile comes from the logged-in session rather than from the draft, while lxdh carries
		// the phone number typed into the draft.
		map.put("mobile", MyApplication.mobile);
		map.put("zjnl", bean.getZjnl());
		map.put("zjjs", grjj_text);
		map.put("apikey", MyApplication.apikey);
		((BaseActivity) getActivity()).httpUtil.getData(url, new HttpUtil.ResultCallBack() {
			@Override
			public void initResult(String result) {
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if (code == 1) {
						// Assigned before the uploads start because each of them reads zjid as its
						// "id" parameter.
						zjid = object.getString("zjid");
						sendZpzm(bean.getZjzmzp());
						sendZpfm(bean.getZjfmzp());
						sendZjtx(bean.getUsertx());
						((BaseActivity) getActivity()).dismissProgressDialog();
						// The dialog is shown while the uploads may still be running; their
						// outcome is not reported to the user.
						showDialog();
					}else {
						((BaseActivity) getActivity()).dismissProgressDialog();
						((BaseActivity) getActivity()).showShortToast("提交失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					((BaseActivity) getActivity()).dismissProgressDialog();
					((BaseActivity) getActivity()).showShortToast("提交失败");
				}
			}
		} ,null ,map);
	}
	/**
	 * Each upload loads the file scaled through BitmapCache at 720 by 1080, compresses it with
	 * FileUtil.uploadSubmit and posts it; if compression throws, the post still goes out with a
	 * null byte array.
	 */
	@Background
	public void sendZpzm(String filename){
		String url = "http://www.app-server.example/apps_2/index.php?c=wwzj&m=save_zj_front_pic";
		HashMap<String,String> params = new HashMap<>();
		params.put("apikey", MyApplication.apikey);
		params.put("id",zjid);
		Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
		byte[] byteArray=null;
		try {
			byteArray = FileUtil.uploadSubmit(bitmap, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file name is passed through getReplaceSuffix only for the upload name, while the
		// unchanged name is used to compress.
		UploadUtil.httpPostOnePic(byteArray,FileUtil.getReplaceSuffix(filename),url, params);

	}
	@Background
	public void sendZpfm(String filename){
		String url = "http://www.app-server.example/apps_2/index.php?c=wwzj&m=save_zj_back_pic";
		HashMap<String,String> params = new HashMap<>();
		params.put("apikey",MyApplication.apikey);
		params.put("id",zjid);
		Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
		byte[] byteArray=null;
		try {
			byteArray = FileUtil.uploadSubmit(bitmap, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UploadUtil.httpPostOnePic(byteArray,FileUtil.getReplaceSuffix(filename),url, params);
	}
	@Background
	public void sendZjtx(String filename){
		String url = "http://www.app-server.example/apps_2/index.php?c=wwzj&m=save_zj_zp";

		HashMap<String,String> params = new HashMap<>();
		params.put("apikey",MyApplication.apikey);
		params.put("id",zjid);
		Bitmap bitmap = cache.getbitmap(filename, 720, 1080);
		byte[] byteArray=null;
		try {
			// Unlike the two photo uploads, here the suffix is replaced before compressing, so
			// uploadSubmit and the upload both receive the new name.
			filename=FileUtil.getReplaceSuffix(filename);
			byteArray = FileUtil.uploadSubmit(bitmap, filename);
		} catch (Exception e) {
			e.printStackTrace();
		}

		UploadUtil.httpPostOnePic(byteArray,filename,url, params);
	}
	/**
	 * Confirming ends the whole application activity, not just this fragment.
	 */
	private void showDialog(){
		ExpertExamineDialog dialog = new ExpertExamineDialog(getActivity()).setSureClickListener(new ExpertExamineDialog.OnSureClickListener() {
			@Override
			public void onClick(ExpertExamineDialog dialog) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.show();
	}
}
