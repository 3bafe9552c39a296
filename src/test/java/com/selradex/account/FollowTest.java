/*
 * Covers a user's home page and its avatar screen, following and the followed list, and the
 * favourites tabs. Screens are built with Robolectric, and each test polls with waitUntil until
 * the asynchronous requests to the backend have filled the views. The assertions then check both
 * the widgets and the rows in backend.store. The two static helpers find a pager page's fragment
 * by tag and read its list rows or its MultiStateView state, returning empty or null until that
 * page exists.
 */
package com.selradex.account;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selradex.R;
import com.selradex.activity.CollectActivity_;
import com.selradex.activity.ConcernActivity_;
import com.selradex.activity.UserHomePageActivity_;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.bean.MedicamentariusIntroBeen;
import com.selradex.bean.PersonalBean;
import com.selradex.bean.QuestionBeen;
import com.selradex.revise.ReviseExpertHeadActivity_;
import com.selradex.view.MultiStateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A user's page, their avatar full-screen, follow them and see them among the followed; the favourites tabs. */
public class FollowTest extends AccountTestBase {

    /** The rows of the list of the pager's page (headers left out) that are of the type. */
    static <T> List<T> rows(android.support.v4.app.FragmentActivity a, int page, Class<T> type) {
        // This is the tag format FragmentPagerAdapter gives the fragments it adds, so only pages
        // the pager has already created are found.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        List<T> out = new ArrayList<>();
        // A page that is not created or not yet inflated yields an empty list rather than an
        // exception, so waitUntil keeps polling instead of failing.
        if (f == null || f.getView() == null) return out;
        ListAdapter adapter = ((ListView) f.getView().findViewById(R.id.listview)).getAdapter();
        // A missing adapter ends the loop at once, and items that are not of the type, including
        // null header entries, are skipped, so size counts only data rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (type.isInstance(adapter.getItem(i))) out.add(type.cast(adapter.getItem(i)));
        return out;
    }

    /**
     * Returns null while the page or its view is missing, which never equals a wanted state, so
     * callers keep waiting.
     */
    static MultiStateView.ViewState state(android.support.v4.app.FragmentActivity a, int page) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        if (f == null || f.getView() == null) return null;
        return ((MultiStateView) f.getView().findViewById(R.id.multiStateView)).getViewState();
    }

    @Test
    public void followAUserAndSeeTheList() throws Exception {
        // Signed in as user 1 and viewing user 3, so the follow button is live; the button text
        // reads "加关注" once the page data has loaded.
        signIn("1");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity_.class).putExtra("userid", "3");
        UserHomePageActivity_ home = Robolectric.buildActivity(UserHomePageActivity_.class, in).setup().get();
        waitUntil("page", () -> text(home, R.id.jgz).equals("加关注"));
        assertEquals("王店主", text(home, R.id.name));
        home.findViewById(R.id.iv_user_head).performClick();
        // The avatar tap only records an intent carrying the image name in the extra "head", and
        // the avatar screen is built from that intent by hand.
        Intent toHead = shadowOf(home).getNextStartedActivity();
        assertEquals("user3.jpg", toHead.getStringExtra("head"));
        ReviseExpertHeadActivity_ head = Robolectric.buildActivity(ReviseExpertHeadActivity_.class, toHead).setup().get();
        assertEquals("头像", text(head, R.id.details_top_bar_tv));
        waitUntil("avatar shown", () -> head.photoView.getDrawable() != null);

        // Clears the remembered tap time so that the follow click is not dropped by the double-tap
        // guard.
        newTap();
        home.findViewById(R.id.add_attention).performClick();
        waitUntil("followed", () -> text(home, R.id.jgz).equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Exactly one friends row for the pair 1→3 shows the follow is stored once, not
        // duplicated.
        assertEquals(1, backend.store.where("friends", f -> "1".equals(f.get("userid")) && "3".equals(f.get("friendid"))).size());

        ConcernActivity_ concern = Robolectric.buildActivity(ConcernActivity_.class).setup().get();
        waitUntil("no experts followed", () -> state(concern, 0) == MultiStateView.ViewState.EMPTY);
        // Selecting page 1 makes sure its fragment is created and loads the followed users, while
        // page 0 was already expected to settle on EMPTY.
        concern.pager.setCurrentItem(1);
        waitUntil("followed list", () -> rows(concern, 1, PersonalBean.class).size() == 1);
        assertEquals("王店主", rows(concern, 1, PersonalBean.class).get(0).getUsername());
    }

    @Test
    public void cannotFollowOneself() throws Exception {
        // The signed-in user and the page's user are both 3; the refusal toast is asserted
        // straight after the click, so it is shown synchronously, before any request.
        signIn("3");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity_.class).putExtra("userid", "3");
        UserHomePageActivity_ home = Robolectric.buildActivity(UserHomePageActivity_.class, in).setup().get();
        waitUntil("page", () -> text(home, R.id.jgz).equals("加关注"));
        newTap();
        home.findViewById(R.id.add_attention).performClick();
        assertEquals("你不能关注自己", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesTabs() {
        signIn("1");
        CollectActivity_ a = Robolectric.buildActivity(CollectActivity_.class).setup().get();
        // Tabs text2, text3 and text4 select pages 1, 2 and 3, and each page is expected to list
        // one row of its own bean type; the articles page instead ends EMPTY.
        waitUntil("shops", () -> rows(a, 0, MedicamentariusIntroBeen.class).size() == 1);
        a.findViewById(R.id.text2).performClick();
        waitUntil("commodities", () -> rows(a, 1, MedicamentariusBeen.class).size() == 1);
        a.findViewById(R.id.text3).performClick();
        waitUntil("questions", () -> rows(a, 2, QuestionBeen.class).size() == 1);
        assertEquals("2", rows(a, 2, QuestionBeen.class).get(0).getId());
        a.findViewById(R.id.text4).performClick();
        waitUntil("no articles", () -> state(a, 3) == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void leaveTheFavouritesWhileAPullToRefreshWaits() {
        signIn("1");
        ActivityController<CollectActivity_> c = Robolectric.buildActivity(CollectActivity_.class).setup();
        waitUntil("shops", () -> rows(c.get(), 0, MedicamentariusIntroBeen.class).size() == 1);
        // Refreshes are started on pages 0 and 2 and the activity is torn down before they can
        // finish. Idling three simulated seconds afterwards runs any late callbacks, and the test
        // passes only if none of them throws on the destroyed screens.
        pullToRefresh(c.get(), 0);
        c.get().findViewById(R.id.text3).performClick();
        waitUntil("questions", () -> rows(c.get(), 2, QuestionBeen.class).size() == 1);
        pullToRefresh(c.get(), 2);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
