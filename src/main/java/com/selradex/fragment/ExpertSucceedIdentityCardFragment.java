/*
 * Shows the front and back ID photos of an expert and lets the user replace either one. A click on
 * iv_one or iv_two records which side is being changed in isFrontal and hands that side's current
 * local path to PhotoSelectorActivity in single-select mode. The returned photo is then shown on
 * the matching view from its local file. setData only loads the remote images; path_one and
 * path_two start null and are set only by picker results.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.selradex.R;
import com.selradex.bean.ExpertBeen;
import com.selradex.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.expert_succeed_identity_card_view)
public class ExpertSucceedIdentityCardFragment extends Fragment implements View.OnClickListener {

	/**
	 * Reused for both the request and the result; it holds at most one model between calls.
	 */
	public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	
	private final static int GET_PICTURE = 100;
	
	private String path_one;
	
	private String path_two;
	
	/**
	 * Side chosen by the last click; onActivityResult reads it to pick the target view and path.
	 */
	private boolean isFrontal = true;
	
	@ViewById(R.id.iv_one)
	public ImageView iv_one;
	
	@ViewById(R.id.iv_two)
	public ImageView iv_two;
	
	@AfterViews
	public void initView() {
	}

	public void setData(ExpertBeen entity) {
		String url_one = FileUtil.initFullUrl("grzx", entity.getZjzmzp());
		ImageLoader.getInstance().displayImage(url_one, iv_one);

		String url_two = FileUtil.initFullUrl("grzx", entity.getZjfmzp());
		ImageLoader.getInstance().displayImage(url_two, iv_two);
	}
	
	@Override
	public void onClick(View v) {
		// The model carries the side's last local path and is marked checked so the picker can
		// show it as selected; a click from any other view still opens the picker, with an empty
		// list.
		PhotoModel model = new PhotoModel();
		selected.clear();
		switch (v.getId()) {
		case R.id.iv_one:
			isFrontal = true;
			model.setOriginalPath(path_one);
			model.setChecked(true);
			selected.add(model);
			break;
		case R.id.iv_two:
			isFrontal = false;
			model.setOriginalPath(path_two);
			model.setChecked(true);
			selected.add(model);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null) {
				if (data.getExtras().containsKey("photos")) {
					selected = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					if (selected.size() > 0) {
						if (isFrontal) {
							path_one = selected.get(0).getOriginalPath();
							// The picker returns a filesystem path, so the file scheme is added
							// for ImageLoader.
							String url = "file://" + path_one;
							ImageLoader.getInstance().displayImage(url, iv_one);
						} else {
							path_two = selected.get(0).getOriginalPath();
							String url = "file://" + path_two;
							ImageLoader.getInstance().displayImage(url, iv_two);
						}
						selected.clear();
					}
				}
			}
			break;
		}
	}
}
