/*
 * Displays the wait_article_view layout and, once AndroidAnnotations has injected the views, makes
 * its shop_empty placeholder visible; it fetches and binds no data.
 */
package com.selradex.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.selradex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.wait_article_view)
public class WaitArticleFragment  extends Fragment{

    @ViewById(R.id.shop_empty)
    public LinearLayout shop_empty;
    @AfterViews
    public void initView() {
        shop_empty.setVisibility(View.VISIBLE);
    }

}
