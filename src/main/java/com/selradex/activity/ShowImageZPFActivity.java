/*
 * Shows full-screen previews of image paths in a swipeable pager, opening at the requested page.
 */
package com.selradex.activity;

import android.view.View;
import android.widget.ImageView;

import com.selradex.R;
import com.selradex.adapter.GalleryPageZPFAdapter;
import com.photoselector.ui.ViewPagerFixed;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.plugin_camera_all_gallery)
public class ShowImageZPFActivity extends BaseActivity
{

    /** 图片预览 */
    @ViewById(R.id.gallery01)
    public ViewPagerFixed pager;
    @ViewById(R.id.showimage_iv)
    public ImageView showimage_iv;

    private GalleryPageZPFAdapter adapter;

    @AfterViews
    public void initView() {

        // Hides the single-image view in the layout, leaving only the pager.
        showimage_iv.setVisibility(View.GONE);
        // The launching intent must carry extras; "data" holds the image list, which is passed
        // straight to the pager adapter.
        ArrayList<String> models = getIntent().getExtras().getStringArrayList("data");
        // A missing "position" reads as 0, so the pager opens on the first image.
        int position = getIntent().getExtras().getInt("position");
        adapter = new GalleryPageZPFAdapter(models, this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
