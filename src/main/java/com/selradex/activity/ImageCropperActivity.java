/*
 * Lets the user crop a photo into an avatar and returns it as compressed JPEG bytes. The start
 * Intent's "picture" path is loaded into the ClipImageView. The user may swap in another photo
 * through PhotoSelectorActivity, which replaces path and the selected list. On confirm, the
 * clipped bitmap is compressed toward 30 KB and returned with result code GET_URL (10000) and the
 * rewritten path. Leaving by the back button or the top-bar icon returns result code 1000, and the
 * caller tells the two outcomes apart by these codes.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.util.FileUtil;
import com.selradex.view.ClipImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @描述 图片裁剪页面
 */
@EActivity(R.layout.changehead_view)
public class ImageCropperActivity extends BaseActivity {

    @ViewById(R.id.answer_ques_send)
    public TextView send;//完成发送
    @ViewById(R.id.CropImageView)
    public ClipImageView crop_image;//图片裁剪view
    private static final int GET_PICTURE = 100;
    private static final int GET_URL = 10000;
    private static final int GET_BITMAP = 10000;
    /**
     * Holds the current photo as a one-element selection, which is handed to the picker when the
     * user asks for another photo.
     */
    public ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    /**
     * Reset in initView to the screen width minus 200, e.g. 880 on a 1080-pixel-wide screen.
     */
    int length_of_side = 500;
    private Bitmap croppedImage; //保存截取的图
    private Context context;
    private String path;

    @AfterViews
    public void initView() {
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("picture")) {
            path = bundle.getString("picture");
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(path);
            selected.add(model);
        }
        length_of_side = MyApplication.mScreenWidth - 200;
        ImageLoader imageLoader = ImageLoader.getInstance();
        String url = "file://" + path;
        imageLoader.displayImage(url, crop_image);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Like HeadSculptureActivity, this branches on resultCode. A non-empty returned list
        // replaces the current photo, and the crop view reloads it.
        switch (resultCode) {
            case GET_PICTURE:
                if (data != null) {
                    if (data.getExtras().containsKey("photos")) {
                        ArrayList<PhotoModel> temp = new ArrayList<PhotoModel>();
                        temp = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (temp.size() > 0) {
                            selected.clear();
                            selected.addAll(temp);
                            path = selected.get(0).getOriginalPath();
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            String url = "file://" + path;
                            imageLoader.displayImage(url, crop_image);
                            // Returning keeps the screen open to crop the new photo; an empty
                            // returned list falls through to finish, which closes the screen with
                            // no result set.
                            return;
                        }
                        finish();
                    }
                }
                break;
        }
    }

    @Click(R.id.answer_add_image_tv)
    public void getPhoto() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        bundle.putBoolean("oneselect", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, GET_PICTURE);
    }

    @Click(R.id.answer_ques_send)
    public void ghtouxiang() {
        // clip yields the part of the image inside the crop frame as a Bitmap.
        croppedImage = crop_image.clip();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // length/1024 is integer division, so the loop runs while the JPEG is 31,744 bytes (31 KB)
        // or more. The qualities tried are 100 before the loop, then 100, 90, 80 and so on down to
        // 0. After the pass at 0, options becomes -10 and the loop breaks, so the result can still
        // be above 30 KB.
        while ( baos.toByteArray().length / 1024>30) {  //循环判断如果压缩后图片是否大于30kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            croppedImage.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
            if(options < 0){
                break;//已用最低质量压缩，无法再小
            }
        }
        byte[] bytes = baos.toByteArray();
        // The path goes through FileUtil.getReplaceSuffix before it is returned alongside the
        // bytes.
        path = FileUtil.getReplaceSuffix(path);
        Intent intent = new Intent();
        intent.putExtra("bitmap", bytes);
        intent.putExtra("path", path);
        // The caller's onActivityResult switch matches GET_URL as the result code.
        setResult(GET_URL, intent);
        finish();
    }

    @Click(R.id.top_bar_iv)
    public void back() {
        // 1000 tells the caller the crop was abandoned; HeadSculptureActivity then closes as well.
        setResult(1000);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(1000);
        finish();
        super.onBackPressed();
    }
}
