/*
 * Covers an approved expert, user 2 with expert record 1, editing the profile: age through the
 * revise screen and type through the type picker, from both the personal info screen and the apply
 * entry's success screen. Each change is checked in the experts table. The last test checks the
 * picker on its own, returning code 100 with the chosen ExpertTypeBeen, which is the same shape
 * the other tests feed to screens.
 */
package com.selradex.experts;

import android.content.Intent;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ApplyExpertSucceedActivity_;
import com.selradex.activity.ExpertInfoActivity_;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.revise.ExpertTypeActivity_;
import com.selradex.revise.ReviseExpertAgeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An approved expert (user 2, expert 1) edits the profile. */
public class ExpertEditTest extends ExpertsTestBase {

    @Test
    public void editAgeAndTypeFromPersonalCentre() {
        signIn("2");
        ExpertInfoActivity_ a = Robolectric.buildActivity(ExpertInfoActivity_.class).setup().get();
        // The stored age must show before the click, so that the revise screen opens on loaded
        // data.
        waitUntil("profile", () -> "52".equals(a.age.getText().toString()));

        a.findViewById(R.id.rl_age).performClick();
        ReviseExpertAgeActivity_ age = Robolectric.buildActivity(ReviseExpertAgeActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        later();
        age.nickname.setText("53");
        age.tv.performClick();
        // The revise screen finishes only after its save, so isFinishing marks the point where the
        // row can be read.
        waitUntil("age saved", age::isFinishing);
        assertEquals("53", row("experts", "1").get("zjnl"));

        a.findViewById(R.id.rl_zjlx).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker is answered directly with code 100 and a type bean; the screen then stores
        // its id and shows its name.
        shadowOf(a).receiveResult(picker, 100, new Intent().putExtra("type", new ExpertTypeBeen("1003", "果树专家")));
        waitUntil("type shown", () -> "果树专家".equals(a.zjlx.getText().toString()));
        assertEquals("1003", row("experts", "1").get("zjlxid"));
    }

    @Test
    public void changeTypeFromApplyExpertEntry() {
        signIn("2");
        ApplyExpertSucceedActivity_ a = Robolectric.buildActivity(ApplyExpertSucceedActivity_.class).setup().get();
        TextView type = a.findViewById(R.id.expert_type_text);
        waitUntil("profile", () -> "植保专家".equals(type.getText().toString()));

        a.findViewById(R.id.expert_type).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, 100, new Intent().putExtra("type", new ExpertTypeBeen("1004", "蔬菜专家")));
        waitUntil("type shown", () -> "蔬菜专家".equals(type.getText().toString()));
        assertEquals("1004", row("experts", "1").get("zjlxid"));
    }

    @Test
    public void pickAnExpertType() {
        ExpertTypeActivity_ a = Robolectric.buildActivity(ExpertTypeActivity_.class).setup().get();
        // Four types are expected; index 2, the third, is the one whose lxbh is 1003.
        waitUntil("types", () -> items(a.mListView, ExpertTypeBeen.class).size() == 4);
        tapItem(a.mListView, items(a.mListView, ExpertTypeBeen.class).get(2));
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("1003", ((ExpertTypeBeen) shadowOf(a).getResultIntent().getSerializableExtra("type")).getLxbh());
        assertEquals(true, a.isFinishing());
    }
}
