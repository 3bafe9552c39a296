/*
 * Opens the profile of expert 1, owned by user 2, and checks the follow button. When user 1 taps
 * it, exactly one expert_follows row is added and the label flips; a second tap removes the row
 * again. When the owner taps it, a refusal toast is shown.
 */
package com.selradex.experts;

import android.content.Intent;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ExpertDetailsActivity_;
import com.selradex.bean.QuestionBeen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An expert's profile, follow and unfollow. */
public class ExpertProfileTest extends ExpertsTestBase {

    private ExpertDetailsActivity_ open(String userid, String zjid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExpertDetailsActivity_.class)
                .putExtra("userid", userid).putExtra("zjid", zjid);
        ExpertDetailsActivity_ a = Robolectric.buildActivity(ExpertDetailsActivity_.class, i).setup().get();
        // Returns only after the stored name has loaded, so the button reflects the backend's
        // follow state.
        waitUntil("profile", () -> "李教授".equals(a.name.getText().toString()));
        return a;
    }

    @Test
    public void followThenUnfollow() {
        signIn("1");
        ExpertDetailsActivity_ a = open("2", "1");
        assertEquals("植保专家", a.expert_type.getText().toString());
        waitUntil("answered questions", () -> !items(a.listview.getPullRootView(), QuestionBeen.class).isEmpty());
        TextView jgz = a.findViewById(R.id.jgz);
        assertEquals("加关注", jgz.getText().toString());

        a.findViewById(R.id.add_attention).performClick();
        waitUntil("followed", () -> "已关注".equals(jgz.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Exactly one matching row is required, so a duplicate insert would fail this check.
        assertEquals(1, backend.store.where("expert_follows", f -> "1".equals(f.get("userid")) && "1".equals(f.get("zjid"))).size());

        // Lets the double-tap guard pass; otherwise the unfollow tap would be ignored.
        later();
        a.findViewById(R.id.add_attention).performClick();
        waitUntil("unfollowed", () -> "加关注".equals(jgz.getText().toString()));
        // All of user 1's follows must be gone, not just the one for expert 1.
        assertTrue(backend.store.where("expert_follows", f -> "1".equals(f.get("userid"))).isEmpty());
    }

    @Test
    public void cannotFollowOneself() {
        signIn("2");
        ExpertDetailsActivity_ a = open("2", "1");
        a.findViewById(R.id.add_attention).performClick();
        assertEquals("你不能关注自己", ShadowToast.getTextOfLatestToast());
    }
}
