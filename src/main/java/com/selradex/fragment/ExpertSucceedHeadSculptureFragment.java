/*
 * Shows an expert's head image and runs a two-step image flow. A photo picked from the gallery is
 * sent to ImageCropperActivity_, and the cropped bytes that come back are saved as a local file
 * and shown. setData loads the remote image through ImageLoader. head_path holds either the server
 * name from setData or, after a crop, the local saved path.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selradex.R;
import com.selradex.activity.ImageCropperActivity_;
import com.selradex.bean.ExpertBeen;
import com.selradex.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoModel;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.expert_succeed_head_sculpture_view)
public class ExpertSucceedHeadSculptureFragment extends Fragment {
	
	@ViewById(R.id.set_head)
	public ImageView set_head;
	
	/**
	 * Result codes matched by the two branches of onActivityResult.
	 */
	private final static int GET_PICTURE = 100;

	private final static int GET_URL = 10000;

	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	
	private String head_path;
	
	@AfterViews
	public void initView() {
	}
	
	public void setData(ExpertBeen entity) {
		// An empty image name leaves the layout's image in place.
		head_path = entity.getUsertx();
		if (!TextUtils.isEmpty(head_path)) {
			String url = FileUtil.initFullUrl("grzx", head_path);
			ImageLoader.getInstance().displayImage(url, set_head);
		}
	}
	
	@Click(R.id.set_head)
	public void setHead() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code: GET_PICTURE carries the picked photos, and GET_URL carries
		// the cropped bitmap bytes plus a path.
		switch (resultCode) {
		case GET_PICTURE:
			if (data != null) {
				if (data.getExtras().containsKey("photos")) {
					selected = (ArrayList<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					if (selected.size() > 0) {
						Intent intent = new Intent(getActivity(),
								ImageCropperActivity_.class);
						// Only the first picked photo is cropped; the list is cleared afterwards
						// so it holds nothing between picks.
						intent.putExtra("picture", selected.get(0)
								.getOriginalPath());
						startActivityForResult(intent, GET_URL);
						selected.clear();
					}
				}
			}
			break;
		case GET_URL:
			if (data != null)
				if (data.getExtras().containsKey("bitmap")) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					String picPath = data.getStringExtra("path");
					Bitmap bitmap_user = BitmapFactory.decodeByteArray(bis, 0,
							bis.length);
					// The decoded bytes are written through FileUtil under the name expert_head
					// and read back from the returned path, so the view shows the saved file
					// rather than the decoded copy.
					head_path = FileUtil.saveBitmap(getActivity()
							.getApplicationContext(), bitmap_user, picPath,
							"expert_head");
					Bitmap mbitmap = FileUtil.getLocalBitmap(head_path);
					set_head.setImageBitmap(mbitmap);
				}
			break;
		}
	}
	
}
