/*
 * Logs in through the form and checks the session fields and the personal centre header, then
 * checks the login form's empty-field checks and a rejected password.
 */
package com.selradex.account;

import android.view.View;

import com.selradex.R;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MainActivity_;
import com.selradex.app.MyApplication;
import com.selradex.view.PullToZoomScrollViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Log in, then the personal centre shows the user. */
public class LoginTest extends AccountTestBase {

    @Test
    public void logInAndSeeThePersonalCentre() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(login, R.id.login_username, "13800000001");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login_butt).performClick();
        // The login request is asynchronous and the screen finishes itself on success, so
        // isFinishing is polled.
        waitUntil("logged in", login::isFinishing);
        assertEquals("1", MyApplication.user_id);
        assertEquals("13800000001", MyApplication.mobile);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.main_view_butt3).performClick();
        // The name, coin balance and invitation code sit in the header view of the pull-to-zoom
        // scroll view, not in the activity's own tree.
        View head = ((PullToZoomScrollViewEx) main.findViewById(R.id.scroll_view)).getHeaderView();
        waitUntil("centre", () -> text(head, R.id.gold).equals("农人币  500"));
        assertEquals("张三", text(head, R.id.name));
        assertEquals("邀请码  A10001", text(head, R.id.yqm));
    }

    @Test
    public void wrongOrMissingInput() {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The empty fields are refused without a request, mobile before password, so the toasts
        // can be asserted right after each click.
        login.findViewById(R.id.login_butt).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username, "13800000001");
        login.findViewById(R.id.login_butt).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login_butt).performClick();
        waitUntil("answer", () -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // assertSame checks identity: user_id must still hold the interned "0" literal, meaning
        // the failed answer never reassigned it.
        assertSame("0", MyApplication.user_id);
        assertFalse(login.isFinishing());
    }
}
