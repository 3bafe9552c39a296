package com.selradex.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selradex.AppTestBase;
import com.selradex.util.FileUtil;

import java.lang.reflect.Field;

/** Helpers for the account screens' tests. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * Sets the text directly, with no focus or key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Forgets the last tap, so the screens' 2-second double-tap guard lets the next one through. */
    static void newTap() throws Exception {
        // The field is static, so the target is null. Call this between two taps within 2 seconds
        // in the same test.
        Field f = FileUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    /** The SMS code the stand-in issued to the mobile. */
    String code(String mobile) {
        // Takes the first code issued to the mobile. It throws IndexOutOfBoundsException if none
        // has been issued yet, so wait for the row first.
        return String.valueOf(backend.store.where("vcodes", "mobile", mobile).get(0).get("code"));
    }
}
