/*
 * Shows the signed-in user's stored avatar at full size and lets the user replace it in two steps:
 * a one-photo pick in PhotoSelectorActivity, then cropping in ImageCropperActivity_.
 * onActivityResult links the steps by branching on the result code each child returns, not on the
 * request code. The shared selected list carries the chosen photo from the picker result into the
 * crop request. When cropping ends, the cropped JPEG bytes and path are passed back to the screen
 * that started this one, and this screen closes.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

/**
 * @描述 大头功能界面
 */
@EActivity(R.layout.head_sculpture_view)
public class HeadSculptureActivity extends BaseActivity {
    @ViewById(R.id.answer_ques_send)
    public TextView textview;//换头像
    @ViewById(R.id.head_photoview)
    public PhotoView photoView;//大头像
    /**
     * Request code for the picker; onActivityResult matches the same value against the returned
     * result code.
     */
    private static final int GET_PICTURE = 100;
    /**
     * Request code for the crop screen; ImageCropperActivity also sets this value as its result
     * code when it finishes with a crop.
     */
    private static final int GET_URL = 10000;
    public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

    @AfterViews
    public void initView() {
        // MyApplication.user_tx holds the stored avatar file name; an empty or null value falls
        // through to the bundled default image.
        if(!TextUtils.isEmpty(MyApplication.user_tx)){
            String url = FileUtil.initFullUrl("grzx",MyApplication.user_tx);
            ImageLoader.getInstance().displayImage(url,photoView);
        }else {
            photoView.setImageResource(R.drawable.photo);//没有储存的话显示默认头像
        }
    }

    @Click(R.id.answer_ques_send)
    public void ghtouxiang() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        bundle.putBoolean("oneselect", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, GET_PICTURE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode: 1000 is what ImageCropperActivity sets when the user backs
        // out of cropping, and GET_URL is what it sets after a crop.
        switch (resultCode) {
            case GET_PICTURE:
                if (data != null) {
                    if (data.getExtras().containsKey("photos")) {
                        selected = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        // Only the first picked photo is cropped, and its original file path goes
                        // to the crop screen; the list is cleared afterwards, so the next pick
                        // starts empty.
                        if (selected.size() > 0) {
                            Intent intent = new Intent(this,ImageCropperActivity_.class);
                            intent.putExtra("picture", selected.get(0).getOriginalPath());
                            startActivityForResult(intent,GET_URL);
                            selected.clear();
                        }
                    }
                }
                break;
            case 1000:
                // Backing out of the crop cancels the whole avatar change and closes this screen
                // too.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case GET_URL:
                if (data != null) {
                    if (data.getExtras().containsKey("bitmap")) {
                        byte[] bis = data.getByteArrayExtra("bitmap");
                        String path = data.getStringExtra("path");
                        Intent intent = new Intent();
                        intent.putExtra("bitmap",bis);
                        intent.putExtra("path",path);
                        // The crop result is forwarded under the same "bitmap" and "path" keys
                        // with RESULT_CANCELED as the code, so the caller must read the extras
                        // rather than check for RESULT_OK.
                        setResult(RESULT_CANCELED,intent);
                    }
                }
                // finish runs even when no data or no "bitmap" extra came back, so any GET_URL
                // result closes this screen.
                finish();
                break;
        }
    }
    @Click(R.id.top_bar_iv)
    public void back() {
        finish();
    }
}
