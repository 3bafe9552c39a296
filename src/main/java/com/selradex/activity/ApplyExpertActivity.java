/*
 * Runs a four-step expert application form, with one fragment per step, all added to the same
 * main_content container and switched by hide and show. The AndroidAnnotations hooks split the
 * setup. init creates the fragments and opens a transaction that adds them. initView, which runs
 * once the views are bound, hides three of them, shows the first and commits that same
 * transaction. After that, showFragment moves forward step by step and onClick jumps to a tapped
 * step, each in a new transaction. The rows' clickable flags and the images iv_one to iv_four
 * record which steps are done, current or not yet reached.
 */
package com.selradex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.fragment.ExpertBriefIntroductionFragment;
import com.selradex.fragment.ExpertBriefIntroductionFragment_;
import com.selradex.fragment.ExpertHeadSculptureFragment;
import com.selradex.fragment.ExpertHeadSculptureFragment_;
import com.selradex.fragment.ExpertIdentityCardFragment;
import com.selradex.fragment.ExpertIdentityCardFragment_;
import com.selradex.fragment.ExpertInfoFragment;
import com.selradex.fragment.ExpertInfoFragment_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 *专家认证
 */
@EActivity(R.layout.apply_expert_view)
public class ApplyExpertActivity extends BaseActivity {

    @ViewById(R.id.details_top_bar_tv)
    public TextView title;
    /**
     * Each step has a row that can be tapped once that step is reached, and an image whose
     * drawable shows the step's state.
     */
    @ViewById(R.id.page_one)
    public LinearLayout page_one;
    @ViewById(R.id.iv_one)
    public ImageView iv_one;
    @ViewById(R.id.page_two)
    public LinearLayout page_two;
    @ViewById(R.id.iv_two)
    public ImageView iv_two;
    @ViewById(R.id.page_three)
    public LinearLayout page_three;
    @ViewById(R.id.iv_three)
    public ImageView iv_three;
    @ViewById(R.id.page_four)
    public LinearLayout page_four;
    @ViewById(R.id.iv_four)
    public ImageView iv_four;

    /**
     * All four fragments stay attached for the life of the activity; switching steps only hides
     * and shows them, so input entered in one step stays when another is shown.
     */
    private ExpertInfoFragment expertInfoFragment;
    private ExpertIdentityCardFragment expertIdentityCardFragment;
    private ExpertHeadSculptureFragment expertHeadSculptureFragment;
    private ExpertBriefIntroductionFragment expertBriefIntroductionFragment;
    private FragmentManager fManager;
    /**
     * Reassigned before each switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;

    // state is deliberately not saved
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @AfterInject
    public void init() {
        // These fields are null on a fresh instance, so all four generated fragment subclasses are
        // created here.
        if (expertInfoFragment == null) {
            expertInfoFragment = new ExpertInfoFragment_();
        }
        if (expertIdentityCardFragment == null) {
            expertIdentityCardFragment = new ExpertIdentityCardFragment_();
        }
        if (expertHeadSculptureFragment == null) {
            expertHeadSculptureFragment = new ExpertHeadSculptureFragment_();
        }
        if (expertBriefIntroductionFragment == null) {
            expertBriefIntroductionFragment = new ExpertBriefIntroductionFragment_();
        }
        fManager = getSupportFragmentManager();
        // This transaction is not committed here; initView adds the hide and show steps and
        // commits it, so adding the fragments and showing only the first happen in one commit.
        transaction = fManager.beginTransaction();
        transaction.add(R.id.main_content, expertInfoFragment);
        transaction.add(R.id.main_content, expertIdentityCardFragment);
        transaction.add(R.id.main_content, expertHeadSculptureFragment);
        transaction.add(R.id.main_content, expertBriefIntroductionFragment);
    }

    @AfterViews
    public void initView() {
        title.setText("申请专家");
        // Only the first row starts tappable; later rows become tappable as showFragment reaches
        // them.
        page_two.setClickable(false);
        page_three.setClickable(false);
        page_four.setClickable(false);
        transaction.hide(expertBriefIntroductionFragment).hide(expertIdentityCardFragment).
                hide(expertHeadSculptureFragment).show(expertInfoFragment);
        transaction.commit();
    }

    @Click(R.id.back)
    public void back() {
        finish();
    }

    /**
     * Moves forward: page_num 2, 3 or 4 marks the previous step complete and the given step
     * current, enables taps up to that step and shows its fragment. Markers of other steps are
     * left as they were, so showFragment(3) after showFragment(2) keeps iv_one complete, sets
     * iv_two complete and iv_three current. Any other value, 1 included, matches no case and
     * commits an empty transaction.
     */
    public void showFragment(int page_num) {
        transaction = fManager.beginTransaction();
        switch (page_num) {
            case 2:
                page_one.setClickable(true);
                page_two.setClickable(true);
                iv_one.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_two.setBackgroundResource(R.drawable.expert_doing);
                transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).
                        hide(expertHeadSculptureFragment).show(expertIdentityCardFragment);
                break;
            case 3:
                page_one.setClickable(true);
                page_two.setClickable(true);
                page_three.setClickable(true);
                iv_two.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_three.setBackgroundResource(R.drawable.expert_doing);
                transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).
                        hide(expertIdentityCardFragment).show(expertHeadSculptureFragment);
                break;
            case 4:
                page_one.setClickable(true);
                page_two.setClickable(true);
                page_three.setClickable(true);
                page_four.setClickable(true);
                iv_three.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_four.setBackgroundResource(R.drawable.expert_doing);
                transaction.hide(expertIdentityCardFragment).hide(expertInfoFragment).
                        hide(expertHeadSculptureFragment).show(expertBriefIntroductionFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Handles taps on the step rows by view id. Unlike showFragment, it rewrites all four markers
     * and clickable flags. Every step before the tapped one becomes complete, the tapped one
     * current, and every later one dark_spot and not tappable. So after tapping page_two, only
     * page_one and page_two stay tappable, and steps three and four must be reached again through
     * showFragment.
     */
    public void onClick(View v) {
        transaction = fManager.beginTransaction();
        switch (v.getId()) {
            case R.id.page_one:
                page_one.setClickable(true);
                page_two.setClickable(false);
                page_three.setClickable(false);
                page_four.setClickable(false);
                iv_one.setBackgroundResource(R.drawable.expert_doing);
                iv_two.setBackgroundResource(R.drawable.dark_spot);
                iv_three.setBackgroundResource(R.drawable.dark_spot);
                iv_four.setBackgroundResource(R.drawable.dark_spot);
                transaction.hide(expertBriefIntroductionFragment).hide(expertIdentityCardFragment).
                        hide(expertHeadSculptureFragment).show(expertInfoFragment);
                break;
            case R.id.page_two:
                page_one.setClickable(true);
                page_two.setClickable(true);
                page_three.setClickable(false);
                page_four.setClickable(false);
                iv_one.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_two.setBackgroundResource(R.drawable.expert_doing);
                iv_three.setBackgroundResource(R.drawable.dark_spot);
                iv_four.setBackgroundResource(R.drawable.dark_spot);
                transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).
                        hide(expertHeadSculptureFragment).show(expertIdentityCardFragment);
                break;
            case R.id.page_three:
                page_one.setClickable(true);
                page_two.setClickable(true);
                page_three.setClickable(true);
                page_four.setClickable(false);
                iv_one.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_two.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_three.setBackgroundResource(R.drawable.expert_doing);
                iv_four.setBackgroundResource(R.drawable.dark_spot);
                transaction.hide(expertBriefIntroductionFragment).hide(expertInfoFragment).
                        hide(expertIdentityCardFragment).show(expertHeadSculptureFragment);
                break;
            // Tapping the last step marks every earlier step complete and makes all four rows
            // tappable.
            case R.id.page_four:
                page_one.setClickable(true);
                page_two.setClickable(true);
                page_three.setClickable(true);
                page_four.setClickable(true);
                iv_one.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_two.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_three.setBackgroundResource(R.drawable.expert_complete_spot);
                iv_four.setBackgroundResource(R.drawable.expert_doing);
                transaction.hide(expertIdentityCardFragment).hide(expertInfoFragment).
                        hide(expertHeadSculptureFragment).show(expertBriefIntroductionFragment);
                break;
        }
        // A view id outside the four rows still reaches this line and commits an empty
        // transaction.
        transaction.commit();
    }
}
