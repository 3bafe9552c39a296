package com.selradex.questions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selradex.AppTestBase;
import com.selradex.activity.AllAnswerActivity_;
import com.selradex.bean.AnswerBeen;
import com.selradex.util.FileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the question screens' tests. */
abstract class QuestionsTestBase extends AppTestBase {

    /** The rows of the list that are of the type (header rows left out). */
    static <T> List<T> rows(AdapterView<?> list, Class<T> type) {
        List<T> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list. Header rows fail isInstance and are left out.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (type.isInstance(adapter.getItem(i))) out.add(type.cast(adapter.getItem(i)));
        return out;
    }

    /** Taps the first row of the list holding the type, as a user does. */
    static void tapFirst(AdapterView<?> list, Class<?> type) {
        // Positions here count header rows, as a real tap's do.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }

    /** The view the list's own adapter makes for data row n (without headers). */
    static View row(AdapterView<?> list, int n) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Unwraps the header adapter, so n counts data rows only.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        // Makes a new view with no convertView. It is not the one on screen, so clicks on it reach
        // the adapter's listeners, but its look is not what shows.
        return adapter.getView(n, null, (android.view.ViewGroup) list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens a question as the lists do, and waits for its answers. */
    static AllAnswerActivity_ open(String wtid, int answers) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AllAnswerActivity_.class)
                .putExtra("wtid", wtid).putExtra("position", 0);
        AllAnswerActivity_ a = Robolectric.buildActivity(AllAnswerActivity_.class, in).setup().get();
        // Waits for exactly this many answers; a seed with a different count never matches and the
        // wait times out.
        waitUntil("answers", () -> answers(a).size() == answers);
        return a;
    }

    static List<AnswerBeen> answers(AllAnswerActivity_ a) {
        return rows(a.listview, AnswerBeen.class);
    }

    /** Forgets the last tap, so the screens' 2-second double-tap guard lets the next one through. */
    static void newTap() throws Exception {
        // lastClickTime is a private static in FileUtil, set by reflection. 0 makes the last tap
        // look long past.
        Field f = FileUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    static View view(Activity a, int id) {
        return a.findViewById(id);
    }
}
