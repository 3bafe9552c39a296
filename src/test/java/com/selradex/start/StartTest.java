/*
 * Robolectric tests that follow the app from the welcome screen into MainActivity_: the hand-off
 * and its cancellation, the bottom tabs, the version check, the discover page actions, returning
 * to main, and UpdataService's download result. Each test builds its activities after changing
 * rows in backend.store or calling signIn, so the activity's setup runs against that state.
 * Main-looper work is advanced explicitly with idle or idleFor. Results that arrive later are
 * polled with waitUntil. The helpers next, shown and firstQuestion read the started intent, a
 * view's visibility and the feed's first question.
 */
package com.selradex.start;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.AppTestBase;
import com.selradex.R;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MainActivity_;
import com.selradex.activity.MyStoreActivity_;
import com.selradex.activity.OpenShopActivity_;
import com.selradex.activity.QuestionActivity_;
import com.selradex.activity.UpgradeDialog;
import com.selradex.activity.WelcomeActivity_;
import com.selradex.util.UpdataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Gives the class name of the next activity started from a, or null. getNextStartedActivity
     * removes that intent from the shadow's queue, so two calls in a row check two different
     * starts.
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The view is there and neither it nor a parent (a hidden fragment's view) is gone. */
    private static boolean shown(MainActivity_ main, int id) {
        // The loop walks from the view up its parents and stops at the first parent that is not a
        // View, such as the view root. Any INVISIBLE or GONE step on that path gives false, not
        // only GONE.
        android.view.View v = main.findViewById(id);
        for (; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            if (v.getVisibility() != android.view.View.VISIBLE) return false;
        }
        // An id that is not found leaves v null and skips the loop, so this second lookup is what
        // makes that case false.
        return main.findViewById(id) != null;
    }

    @Test
    public void welcomeOpensMainWithTheHomeFeed() {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Advancing the main looper's clock two seconds runs whatever the welcome screen posted
        // with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Main is built with the welcome screen's own intent, so any extras it carried reach
        // main's setup.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        ListView feed = main.findViewById(R.id.listview);
        // The feed counts as loaded only when it has at least one real row, for example a count of
        // 3 with one header and one footer.
        waitUntil("the feed", () -> feed.getAdapter() != null
                && feed.getAdapter().getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
    }

    @Test
    public void tabsShowTheirFragmentsAndTheCartSendsAGuestToLogIn() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.main_view_butt4).performClick();
        // Idling runs the pending fragment transaction, so the visibility check sees the switched
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.sqzj));
        main.findViewById(R.id.main_view_butt3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.scroll_view));
        main.findViewById(R.id.main_view_butt2).performClick();
        // A guest tapping the cart tab, and then go_answer, is sent to the login screen each time.
        assertEquals(LoginActivity_.class.getName(), next(main));
        main.findViewById(R.id.go_answer).performClick();
        assertEquals(LoginActivity_.class.getName(), next(main));

        signIn("1");
        // A new MainActivity_ is built after signIn so that the tabs run with a signed-in user.
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.main_view_butt2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, R.id.shopping_cart_listv));
        main.findViewById(R.id.go_answer).performClick();
        assertEquals(QuestionActivity_.class.getName(), next(main));
    }

    @Test
    public void aNewerVersionBringsTheUpgradeDialogOrASilentDownload() {
        // Raising the stored version to "2" makes the server report a newer version at main's
        // startup check.
        backend.store.rows("version").get(0).put("version", "2");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitUntil("the upgrade dialog", () -> {
            // Each poll first idles the looper for 500 ms, so the version response posted to the
            // main thread can arrive and show the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowDialog.getLatestDialog() instanceof UpgradeDialog;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.contentTV)).getText().toString());
        // Confirming starts UpdataService with the download address in the downloadUrl extra.
        dialog.findViewById(R.id.mConfirmButt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdataService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://203.0.113.10/apps/download/selradex.apk", service.getStringExtra("downloadUrl"));

        // a version marked not to be shown downloads at once, on Wi-Fi only
        backend.store.rows("version").get(0).put("isshow", "0");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // A second activity is built so that the version check runs again with the changed row and
        // the Wi-Fi network info.
        MainActivity_ onWifi = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitUntil("the silent download", () -> {
            // peekNextStartedService leaves the intent queued, so polling it many times loses
            // nothing.
            Intent started = shadowOf(onWifi).peekNextStartedService();
            return started != null && "http://203.0.113.10/apps/download/selradex.apk".equals(started.getStringExtra("downloadUrl"));
        });
    }

    @Test
    public void discoverOpensMyStoreOrTheOpenShopForm() {
        signIn("1");
        // Signed in as user 1 the open_shop button leads to the open-shop form. Signed in as user
        // 3 it leads to the user's store.
        MainActivity_ farmer = Robolectric.buildActivity(MainActivity_.class).setup().get();
        farmer.findViewById(R.id.main_view_butt4).performClick();
        farmer.findViewById(R.id.open_shop).performClick();
        assertEquals(OpenShopActivity_.class.getName(), next(farmer));

        signIn("3");
        MainActivity_ owner = Robolectric.buildActivity(MainActivity_.class).setup().get();
        owner.findViewById(R.id.main_view_butt4).performClick();
        owner.findViewById(R.id.open_shop).performClick();
        assertEquals(MyStoreActivity_.class.getName(), next(owner));
    }

    @Test
    public void inviteFriendsSharesMyCodeAndLogsIt() {
        signIn("1");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The invite code is waited for before clicking, so it can appear in the shared text.
        waitUntil("my invite code", () -> "A10001".equals(com.selradex.app.MyApplication.icode));
        main.findViewById(R.id.main_view_butt4).performClick();
        main.findViewById(R.id.invite_friends).performClick();
        // The started activity is a chooser; Intent.createChooser carries the actual send intent
        // in EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("A10001"));
        // The share is recorded in the invites table later than the click, so it is polled for.
        waitUntil("the share logged", () -> !backend.store.where("invites", "ivcode", "A10001").isEmpty());
        assertEquals("张三邀请好友", backend.store.where("invites", "ivcode", "A10001").get(0).get("inviteinfo"));
    }

    @Test
    public void comingBackToMainShowsHomeAndRefreshesTheFeed() throws Exception {
        android.content.pm.ActivityInfo info = main().getPackageManager().getActivityInfo(
                new android.content.ComponentName(main(), MainActivity_.class), 0);
        // Because MainActivity_ is singleTask, coming back to it delivers a new intent to the
        // existing instance. controller.newIntent below plays that part.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

        org.robolectric.android.controller.ActivityController<MainActivity_> controller =
                Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = controller.get();
        ListView feed = main.findViewById(R.id.listview);
        waitUntil("the feed", () -> firstQuestion(feed) != null);
        main.findViewById(R.id.main_view_butt4).performClick();
        // Question 12 is copied, given a new text and inserted, so the refreshed feed should list
        // that text first.
        java.util.Map<String, Object> asked = new java.util.LinkedHashMap<>(backend.store.byId("questions", "12"));
        asked.put("wtms", "刚提的问题");
        backend.store.insert("questions", asked);

        controller.newIntent(new Intent(main, MainActivity_.class).putExtra("isRefreshing", true).putExtra("showpage", 0));
        // Home must be showing at once after the new intent; only the feed's reload is waited for.
        assertTrue(shown(main, R.id.listview));
        waitUntil("the new question first", () -> "刚提的问题".equals(firstQuestion(feed)));
    }

    private static android.content.Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static String firstQuestion(ListView feed) {
        // The loop scans rows in order and returns the first QuestionBeen's text, passing over
        // rows of other types. It gives null when there is no adapter or no such row.
        for (int i = 0; feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
            Object row = feed.getAdapter().getItem(i);
            if (row instanceof com.selradex.bean.QuestionBeen) return ((com.selradex.bean.QuestionBeen) row).getWtms();
        }
        return null;
    }

    @Test
    public void aDownloadedVersionIsOfferedForInstallOnceAndAFailedOneIsToldOf() throws Exception {
        Intent download = new Intent().putExtra("downloadUrl", "http://203.0.113.10/apps/download/selradex.apk");
        // startCommand takes flags 0 and start id 1; the failing run below uses start id 2.
        Robolectric.buildService(UpdataService.class, download).create().startCommand(0, 1);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil("the install", () -> app.peekNextStartedActivity() != null);
        // The pause and the idle leave time for any second install prompt, which the assertNull
        // below rules out.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, app.getNextStartedActivity().getAction());
        assertNull(app.getNextStartedActivity());

        // With the backend stopped, the download fails and the service is expected to show the
        // failure toast.
        backend.stop();
        Robolectric.buildService(UpdataService.class, download).create().startCommand(0, 2);
        waitUntil("the failure notice", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheWelcomeScreenOpensNothingLater() {
        org.robolectric.android.controller.ActivityController<WelcomeActivity_> c =
                Robolectric.buildActivity(WelcomeActivity_.class).setup();
        // Backing out and destroying the welcome screen before its two seconds are up must cancel
        // the delayed start of main.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, next(c.get()));
    }

    @Test
    public void backToHomeFromDiscoverHidesDiscover() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.main_view_butt4).performClick();
        // Calling showhomeFragment directly, as main's own code would, must hide the discover
        // fragment and show the feed.
        main.showhomeFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown(main, R.id.sqzj));
        assertTrue(shown(main, R.id.listview));
    }
}
