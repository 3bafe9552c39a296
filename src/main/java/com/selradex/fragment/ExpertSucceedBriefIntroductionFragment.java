/*
 * Shows the expert's introduction text from an ExpertBeen given to setData, and opens
 * ReviseExpertSynopsisActivity_ with that text so it can be edited.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.bean.ExpertBeen;
import com.selradex.revise.ReviseExpertSynopsisActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.expert_succeed_brief_introduction_view)
public class ExpertSucceedBriefIntroductionFragment extends Fragment {

	@ViewById(R.id.grjj)
	public TextView grjj;

	private String grjj_text;

	@AfterViews
	public void initView() {
	}

	/**
	 * Writes to grjj, so it must run after the views are bound; it also keeps the text for
	 * reviseGrjj.
	 */
	public void setData(ExpertBeen entity) {
		grjj_text = entity.getZjjs();
		grjj.setText(grjj_text);
	}

	@Click(R.id.revise_grjj)
	public void reviseGrjj() {
		Intent intent = new Intent(getActivity(),
				ReviseExpertSynopsisActivity_.class);
		// Sends the text from the last setData call, or null if setData has not run yet.
		intent.putExtra("nickname", grjj_text);
		startActivity(intent);
	}
}
