/*
 * Checks the settings screen's sound switch, about page and logout, the invitation code's entry
 * and read-only display, and the feedback form's length and mobile checks with the row it stores.
 */
package com.selradex.account;

import android.content.Intent;

import com.selradex.R;
import com.selradex.activity.AboutUsActivity_;
import com.selradex.activity.FeedbackActivity_;
import com.selradex.activity.InvitationCodeActivity_;
import com.selradex.activity.SettingActivity_;
import com.selradex.app.MyApplication;
import com.selradex.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (sound, about, log out), the invitation code, feedback. */
public class SettingsTest extends AccountTestBase {

    @Test
    public void soundSwitchAboutAndLogOut() {
        signIn("1");
        SettingActivity_ a = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        // The switch starts checked. One click turns it off, and the preference read with a
        // default of true must come back false, so it was actually written.
        assertTrue(a.switch1.isChecked());
        a.switch1.performClick();
        assertEquals("关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.getPrefBoolean(a, "off_sound", true));

        a.findViewById(R.id.goAboutUs).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        AboutUsActivity_ us = Robolectric.buildActivity(AboutUsActivity_.class, about).setup().get();
        assertTrue(text(us, R.id.versions).startsWith("V"));

        // Logging out restores the interned "0" as user_id, removes the stored userid preference
        // and finishes the screen.
        a.findViewById(R.id.log_off).performClick();
        assertSame("0", MyApplication.user_id);
        assertNull(PreferenceUtils.getPrefString(a, "loginPreference", "userid", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void enterTheInvitationCode() {
        signIn("1");
        InvitationCodeActivity_ a = Robolectric.buildActivity(InvitationCodeActivity_.class).setup().get();
        // With no code on file, the screen says so on load, asynchronously.
        waitUntil("asked", () -> "您还没有填写邀请码".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.send).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.invitation_code, "A10002");
        a.findViewById(R.id.send).performClick();
        waitUntil("saved", () -> "邀请码填写成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A10002", backend.store.byId("users", "1").get("vicode"));

        InvitationCodeActivity_ again = Robolectric.buildActivity(InvitationCodeActivity_.class).setup().get();
        waitUntil("shown", () -> text(again, R.id.invitation_code).equals("A10002"));
        // A null key listener means the field no longer accepts typing once a code is stored.
        assertNull(again.invitation_code.getKeyListener());
    }

    @Test
    public void sendFeedback() {
        signIn("1");
        FeedbackActivity_ a = Robolectric.buildActivity(FeedbackActivity_.class).setup().get();
        // "太短了" is 3 characters, under the 10-character minimum. The seven-digit mobile "1380000"
        // is refused next, and an 11-digit one is accepted.
        type(a, R.id.prolemtext, "太短了");
        a.findViewById(R.id.send).performClick();
        assertEquals("反馈意见，少于10个字符哦！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.prolemtext, "希望增加更多果树病虫害的图片资料");
        type(a, R.id.feedback_mobile, "1380000");
        a.findViewById(R.id.send).performClick();
        assertEquals("手机号码可能不正确，影响我们对您的感谢哦！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.feedback_mobile, "13800000001");
        a.findViewById(R.id.send).performClick();
        waitUntil("sent", a::isFinishing);
        // Taking row 0 assumes "problems" held no rows before this test.
        Map<String, Object> row = backend.store.rows("problems").get(0);
        assertEquals("希望增加更多果树病虫害的图片资料", row.get("prolemtext"));
        assertEquals("1", row.get("userid"));
    }
}
