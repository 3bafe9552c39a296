package com.selradex.experts;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.selradex.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the expert screens' tests. */
abstract class ExpertsTestBase extends AppTestBase {

    /** The rows of a list (headers left out) that are of the given type. */
    static <T> List<T> items(ListView list, Class<T> type) {
        List<T> out = new ArrayList<>();
        // With no adapter yet (data not loaded), this gives an empty list, so waitUntil can keep
        // polling.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (type.isInstance(o)) out.add(type.cast(o));
        }
        return out;
    }

    /** Taps the list row holding the item. */
    static void tapItem(ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares by identity: the row must hold this very object, not an equal one.
            if (list.getAdapter().getItem(i) == item) {
                // i indexes the adapter the list holds, so the position already counts any header
                // rows.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + item);
    }

    /** A small picture file, as the photo picker hands back. */
    static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 16x16 JPEG at quality 90 in the cache dir; only the returned path is used.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** Lets the screens' 2-second double-tap guard pass. */
    static void later() {
        // Advances the main looper's clock 3 seconds, one past the guard, and runs every task due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    Map<String, Object> row(String table, String id) {
        return backend.store.byId(table, id);
    }
}
