package com.selradex.experts;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ApplyExpertErrorActivity_;
import com.selradex.revise.ReviseExpertAgeActivity_;
import com.selradex.revise.ReviseExpertNameActivity_;
import com.selradex.revise.ReviseExpertSynopsisActivity_;
import com.selradex.view.ExpertExamineDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: correct a rejected expert application and send it again (user 3, application 2). */
public class ExpertCorrectionTest extends ExpertsTestBase {

    private ApplyExpertErrorActivity_ open() {
        signIn("3");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyExpertErrorActivity_.class).putExtra("zjid", "2");
        ApplyExpertErrorActivity_ a = Robolectric.buildActivity(ApplyExpertErrorActivity_.class, i).setup().get();
        waitUntil("application", () -> "王店主".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
        return a;
    }

    @Test
    public void correctAFieldAndResubmit() {
        ApplyExpertErrorActivity_ a = open();
        assertEquals(R.drawable.expert_error_spot, shadowOf(a.iv_one.getBackground()).getCreatedFromResId());

        a.findViewById(R.id.age).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ReviseExpertAgeActivity_.class.getName(), edit.getComponent().getClassName());
        ReviseExpertAgeActivity_ age = Robolectric.buildActivity(ReviseExpertAgeActivity_.class, edit).setup().get();
        later();
        age.nickname.setText("46");
        age.tv.performClick();
        waitUntil("age saved", age::isFinishing);
        assertEquals("46", row("applications", "2").get("zjnl"));

        a.send.performClick();
        waitUntil("sent for review", () -> "1".equals(row("applications", "2").get("status")));
        waitUntil("review notice", () -> ShadowDialog.getLatestDialog() instanceof ExpertExamineDialog);
    }

    @Test
    public void reviseScreensCheckLengths() {
        ApplyExpertErrorActivity_ a = open();
        a.findViewById(R.id.name).performClick();
        ReviseExpertNameActivity_ name = Robolectric.buildActivity(ReviseExpertNameActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        later();
        name.nickname.setText("欧阳农艺师傅");
        name.tv.performClick();
        assertEquals("长度不能超过5个字", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.revise_grjj).performClick();
        ReviseExpertSynopsisActivity_ intro = Robolectric.buildActivity(ReviseExpertSynopsisActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        later();
        ((EditText) intro.findViewById(R.id.nickname)).setText("卖农资十年");
        intro.tv.performClick();
        assertEquals("个人简介不能少于10个字", ShadowToast.getTextOfLatestToast());
        assertEquals("王店主", row("applications", "2").get("xm"));
        assertEquals("卖农资", row("applications", "2").get("zjjs"));
        assertTrue(!name.isFinishing() && !intro.isFinishing());
    }
}
