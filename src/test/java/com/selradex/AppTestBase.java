package com.selradex;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.selradex.app.MyApplication;
import com.selradex.server.Backend;
import com.selradex.util.PreferenceUtils;
import com.selradex.view.XListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh backend stand-in, and all the app's HTTP goes to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets a new backend, so store rows never carry over from one test to the next.
        backend = Backend.startForTests();
        // a click in the previous test must not count as a double click (FileUtil.isFastClick) in this one
        java.lang.reflect.Field lastClick = com.selradex.util.FileUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // The field is static, hence the null target. Zero puts the last tap far enough back that
        // the next tap counts as a new one.
        lastClick.setLong(null, 0);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier cond) {
        // After 15 seconds the test fails, naming what it was waiting for.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // This runs the main-thread tasks queued so far, such as callbacks posted by network
            // threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, but polling continues until the condition holds
                // or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Pulls to refresh on page n of the screen's pager (the tag its FragmentPagerAdapter gives), once the page is there. */
    protected static void pullToRefresh(FragmentActivity a, int n) {
        // This is the tag FragmentPagerAdapter uses: "android:switcher:" followed by the pager's
        // view id and the item id.
        String tag = "android:switcher:" + R.id.pager + ":" + n;
        // The pager adds its fragments later, so we wait for this page. The page's fragment must
        // implement IXListViewListener, or the cast fails.
        waitUntil("page " + n, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((XListView.IXListViewListener) a.getSupportFragmentManager().findFragmentByTag(tag)).onRefresh();
    }

    /**
     * Signs in as the stand-in's user (users.json id "1"-"3") the way RegisterActivity.autoLogin stores a
     * login: the fields in preferences "loginPreference", then MyApplication.initData().
     */
    protected void signIn(String userid) {
        Map<String, Object> u = backend.store.byId("users", userid);
        String mobile = String.valueOf(u.get("mobile"));
        // A user with an empty xm is shown by their mobile number instead.
        String username = TextUtils.isEmpty((String) u.get("xm")) ? mobile : (String) u.get("xm");
        Context ctx = RuntimeEnvironment.getApplication();
        // String.valueOf writes the text "null" for a missing field. All these keys must be stored
        // before initData reads them.
        PreferenceUtils.setPrefString(ctx, "loginPreference", "usertx", String.valueOf(u.get("usertx")));
        PreferenceUtils.setPrefString(ctx, "loginPreference", "userid", userid);
        PreferenceUtils.setPrefString(ctx, "loginPreference", "location", String.valueOf(u.get("location")));
        PreferenceUtils.setPrefString(ctx, "loginPreference", "mobile", mobile);
        PreferenceUtils.setPrefString(ctx, "loginPreference", "username", username);
        PreferenceUtils.setPrefString(ctx, "loginPreference", "nzdid", String.valueOf(u.get("nzdid")));
        PreferenceUtils.setPrefString(ctx, "loginPreference", "zjid", String.valueOf(u.get("zjid")));
        ((MyApplication) RuntimeEnvironment.getApplication()).initData();
    }
}
