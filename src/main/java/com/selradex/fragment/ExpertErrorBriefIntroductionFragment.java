/*
 * Read-only view of a rejected application's personal introduction, with a button that opens an
 * editor for it. The host activity fills it through setData, and the editor receives the current
 * text, the server action and the host's zjid, so the host must be an ApplyExpertErrorActivity.
 */
package com.selradex.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ApplyExpertErrorActivity;
import com.selradex.bean.ExpertBeen;
import com.selradex.revise.ReviseExpertSynopsisActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.expert_error_brief_introduction_view)
public class ExpertErrorBriefIntroductionFragment extends Fragment {
	@ViewById(R.id.grjj)
	public TextView grjj;
	private String grjj_text;

	@AfterViews
	public void initView() {
	}

	/**
	 * Must be called after the views are injected, because it writes straight into grjj; until
	 * then grjj_text is null and the editor would open empty.
	 */
	public void setData(ExpertBeen bean){
		grjj_text = bean.getZjjs();
		grjj.setText(grjj_text);
	}

	@Click(R.id.revise_grjj)
	public void reviseGrjj() {
		Intent intent = new Intent(getActivity(), ReviseExpertSynopsisActivity_.class);
		// The intro text goes in the "nickname" extra, the key the shared editor reads its
		// starting text from.
		intent.putExtra("nickname", grjj_text);
		intent.putExtra("action", "c=wwzj&m=edit_applyzj");
		intent.putExtra("zjid", ((ApplyExpertErrorActivity)getActivity()).zjid);
		startActivity(intent);
	}

}
