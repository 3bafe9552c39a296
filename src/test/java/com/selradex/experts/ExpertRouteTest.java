/*
 * Checks where the Discover tab's 申请专家 entry leads for each user: user 1, who has no application,
 * gets the application screen; user 3, whose application was rejected, gets the correction screen
 * with zjid 2; and user 2, an approved expert, gets the success screen. Once user 3's application
 * is set to status "1", no screen starts and ExpertExamineDialog shows instead.
 */
package com.selradex.experts;

import android.content.Intent;

import com.selradex.R;
import com.selradex.activity.ApplyExpertActivity_;
import com.selradex.activity.ApplyExpertErrorActivity_;
import com.selradex.activity.ApplyExpertSucceedActivity_;
import com.selradex.activity.BaseActivity;
import com.selradex.fragment.DiscoverFragment_;
import com.selradex.view.ExpertExamineDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab's 申请专家 entry opens the screen that fits the application's state. */
public class ExpertRouteTest extends ExpertsTestBase {

    private Intent tapApply(String userid) {
        signIn(userid);
        // The fragment is hosted in a plain BaseActivity so that its click has an activity to
        // start screens from.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DiscoverFragment_ f = new DiscoverFragment_();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // The transaction runs now, so getView() below is not null.
        host.getSupportFragmentManager().executePendingTransactions();
        f.getView().findViewById(R.id.sqzj).performClick();
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        // Either outcome ends the wait; when the dialog appears, the method returns null.
        waitUntil("next screen", () -> (next[0] = shadowOf(host).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() instanceof ExpertExamineDialog);
        return next[0];
    }

    @Test
    public void routesByApplicationStatus() {
        assertEquals(ApplyExpertActivity_.class.getName(), tapApply("1").getComponent().getClassName());

        Intent rejected = tapApply("3");
        assertEquals(ApplyExpertErrorActivity_.class.getName(), rejected.getComponent().getClassName());
        assertEquals("2", rejected.getStringExtra("zjid"));

        assertEquals(ApplyExpertSucceedActivity_.class.getName(), tapApply("2").getComponent().getClassName());

        // The stored row is edited directly, so the next tap sees the under-review state.
        backend.store.byId("applications", "2").put("status", "1");
        assertEquals(null, tapApply("3"));
    }
}
