/*
 * Shows the image named by the "head" Intent extra in a PhotoView under a fixed title, and the top
 * bar's back view closes the screen.
 */
package com.selradex.revise;

import android.os.Bundle;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.BaseActivity;
import com.selradex.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoView;

@EActivity(R.layout.expert_head_view)
public class ReviseExpertHeadActivity extends BaseActivity{
    @ViewById(R.id.details_top_bar_tv)
    public TextView top_bar_tv;
    @ViewById(R.id.head_photoview)
    public PhotoView photoView;

    @AfterViews
    public void initView(){
        top_bar_tv.setText("头像");

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // Without a "head" extra nothing is loaded; otherwise FileUtil.initUrl builds the
            // address from "grzx" and the value, and ImageLoader draws it into photoView.
            if(bundle.containsKey("head")){
                String head=bundle.getString("head");
                String url= FileUtil.initUrl("grzx",head);
                ImageLoader.getInstance().displayImage(url,photoView);
            }
        }
    }

    @Click(R.id.common_top_bar_iv)
    public void back(){
        finish();
    }
}
