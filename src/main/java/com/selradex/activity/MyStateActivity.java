/*
 * Two-tab screen that pairs a ViewPager of two fragments with a sliding underline image. init runs
 * after injection and before views exist; it creates the fragments and puts the question fragment
 * first, at page 0, and the answer fragment second. initView then sets each tab to half the screen
 * width, feeds the fragment list to a FragmentAdapter, and crops the tab_line drawable to one tab
 * wide. PageListener moves the underline by the scroll fraction and recolours the title of the
 * selected tab.
 */
package com.selradex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.adapter.FragmentAdapter;
import com.selradex.fragment.MyAnswerFragment;
import com.selradex.fragment.MyAnswerFragment_;
import com.selradex.fragment.MyQuestionFragment;
import com.selradex.fragment.MyQuestionFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.my_dongtai)
public class MyStateActivity extends BaseActivity {
    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    @ViewById(R.id.tabLine)
    public ImageView tabLine;
    @ViewById(R.id.text1)
    public TextView text1;
    @ViewById(R.id.text2)
    public TextView text2;
    @ViewById(R.id.pager)
    public ViewPager pager;
    /**
     * Static, so it is shared by every instance; it holds half the screen width in pixels and is
     * set in initView before PageListener reads it.
     */
    private static int tabWidth = 0;
    private DisplayMetrics dm = new DisplayMetrics();
    private MyQuestionFragment questionFragment;
    private MyAnswerFragment answerFragment;
    private FragmentAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @AfterInject
    public void init(){
        answerFragment  = new MyAnswerFragment_();
        questionFragment = new MyQuestionFragment_();
        // The order items are added fixes the page indices that onClick and PageListener rely on.
        fragments.add(questionFragment);
        fragments.add(answerFragment);

    }

    @AfterViews
    public void initView() {
        title.setText("我的问答");
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a screen 1080 px wide gives tabs 540 px wide.
        tabWidth = dm.widthPixels / 2;
        pager.setOnPageChangeListener(new PageListener());
        adapter = new FragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        adapter.appendList(fragments);
        pager.setOnPageChangeListener(new PageListener());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
        // Crops the top-left tabWidth × 4 px region; the drawable must be at least that large, or
        // createBitmap throws IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 4);
        tabLine.setImageBitmap(b);
    }

    /**
     * Maps the two tab titles to pages 0 and 1, and ignores any other view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text1:

                pager.setCurrentItem(0);
                break;
            case  R.id.text2:
                pager.setCurrentItem(1);
                break;
        }

    }

    public class PageListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int pos) {
        }

        /**
         * position is the page at the left edge and arg1 is the fraction scrolled toward the next
         * page; with tabWidth 540, position 0 and arg1 0.5, the underline moves 270 px right.
         */
        public void onPageScrolled(int position, float arg1, int pixels) {
            Matrix matrix = new Matrix();
            switch (position) {

                case 0:
                    matrix.setTranslate(0, 0);
                    break;
                case 1:
                    // On page 1 the underline starts one tab width to the right, under the second
                    // title.
                    matrix.setTranslate(tabWidth, 0);
                    break;
            }
            float offset =tabWidth*arg1;
            matrix.postTranslate(offset,0);
            tabLine.setImageMatrix(matrix);

        }

        public void onPageSelected(int pos) {
            // Both titles are reset to black first, so only the selected one ends up yellow.
            text1.setTextColor(getResources().getColor(
                    R.color.tab_text_black));
            text2.setTextColor(getResources().getColor(
                    R.color.tab_text_black));

            switch (pos) {
                case 0:
                    text1.setTextColor(getResources().getColor(R.color.tab_yellow));

                    break;
                case 1:
                    text2.setTextColor(getResources().getColor(R.color.tab_yellow));

                    break;
            }
        }

    }
    @Click(R.id.back)
    public void back(){
        this.finish();
    }
}
