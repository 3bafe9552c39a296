/*
 * Walks through registration and password reset using the SMS code the backend issues, read
 * straight from its "vcodes" table. It then checks the register form's refusals in the order the
 * form checks them.
 */
package com.selradex.account;

import android.os.Looper;

import com.selradex.R;
import com.selradex.activity.ChangePasswordActivity;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MainActivity_;
import com.selradex.activity.RegisterActivity;
import com.selradex.app.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Register with the SMS code, reset a forgotten password; and the register form's checks. */
public class RegisterTest extends AccountTestBase {

    @Test
    public void registerWithTheIssuedCode() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_username, "13900000009");
        a.findViewById(R.id.yzm_button).performClick();
        // The code request is asynchronous, so the test waits for the "vcodes" row before code()
        // reads it.
        waitUntil("code sent", () -> !backend.store.where("vcodes", "mobile", "13900000009").isEmpty());
        type(a, R.id.register_passwd, "abcdef");
        type(a, R.id.confir_password, "abcdef");
        type(a, R.id.yzm, code("13900000009"));
        a.findViewById(R.id.register_submit).performClick();
        // Both the new users row and the re-enabled submit button are awaited, so the whole
        // request cycle has finished before anything is asserted.
        waitUntil("registered", () -> !backend.store.where("users", "mobile", "13900000009").isEmpty()
                && a.findViewById(R.id.register_submit).isEnabled());
        // The start of the main screen is recorded only after these two simulated seconds, so the
        // assertion on the next started activity depends on this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Map<String, Object> u = backend.store.where("users", "mobile", "13900000009").get(0);
        assertEquals("abcdef", u.get("password"));
        // The session's user_id must equal the id of the newly stored row.
        assertEquals(u.get("id"), MyApplication.user_id);
        assertEquals("13900000009", MyApplication.username);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetThePassword() {
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.register_username, "13800000001");
        a.findViewById(R.id.yzm_button).performClick();
        waitUntil("code sent", () -> !backend.store.where("vcodes", "mobile", "13800000001").isEmpty());
        type(a, R.id.yzm, code("13800000001"));
        // The '&' in the new password must reach the store unchanged, as the assertion on
        // "password" below checks.
        type(a, R.id.register_passwd, "qw&rty");
        type(a, R.id.confir_password, "qw&rty");
        a.findViewById(R.id.register_submit).performClick();
        waitUntil("reset", a::isFinishing);

        assertEquals("qw&rty", backend.store.byId("users", "1").get("password"));
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerFormChecks() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each refusal is synchronous. The order is: no mobile for the code button, then empty
        // mobile, empty password, a password under six characters ("abc" has 3), mismatched
        // passwords and an empty code.
        a.findViewById(R.id.yzm_button).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.register_submit).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.register_username, "13900000009");
        a.findViewById(R.id.register_submit).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.register_passwd, "abc");
        a.findViewById(R.id.register_submit).performClick();
        assertEquals("密码不能小于6个字符", ShadowToast.getTextOfLatestToast());
        type(a, R.id.register_passwd, "abcdef");
        type(a, R.id.confir_password, "abcdeg");
        a.findViewById(R.id.register_submit).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.confir_password, "abcdef");
        a.findViewById(R.id.register_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong code does go to the backend, so its toast is awaited, and no users row may exist
        // afterwards.
        type(a, R.id.yzm, "000000");
        a.findViewById(R.id.register_submit).performClick();
        waitUntil("answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, backend.store.where("users", "mobile", "13900000009").isEmpty());
    }
}
