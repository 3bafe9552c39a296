/*
 * Drives the expert list screen. The first test waits for all five experts, filters by type
 * through one popup and sorts through a second popup, then checks the remaining ids and their
 * order. The second test stops the backend, triggers a refresh directly and checks that the header
 * spinner hides once the timeout toast appears.
 */
package com.selradex.experts;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.ExpertActivity_;
import com.selradex.bean.ExpertBeen;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Browse experts, filter by a type, sort by distance. */
public class ExpertListTest extends ExpertsTestBase {

    @Test
    public void filterByTypeThenSortByDistance() {
        ExpertActivity_ a = Robolectric.buildActivity(ExpertActivity_.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitUntil("all experts", () -> items(list, ExpertBeen.class).size() == 5);

        // the type filter opens once the types have arrived
        waitUntil("type popup", () -> {
            a.findViewById(R.id.select_one).performClick();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupwindow_pulldown_list);
        for (ExpertTypeBeen t : items(types, ExpertTypeBeen.class)) {
            // Only the row named 植保专家 is tapped, which should leave 3 of the 5 experts.
            if (t.getLxnc().equals("植保专家")) tapItem(types, t);
        }
        waitUntil("plant-protection experts", () -> ids(list).size() == 3);

        a.findViewById(R.id.select_two).performClick();
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupwindow_pulldown_list);
        // The first sort option is distance, and the header label checked below reads 距离.
        tapItem(sorts, items(sorts, String.class).get(0));
        // experts 2, 4 and 1 lie about 1001, 2002 and 5004 m from the stand-in location
        waitUntil("nearest first", () -> ids(list).equals(java.util.Arrays.asList("2", "4", "1")));
        assertEquals("距离", ((TextView) a.findViewById(R.id.pxlx)).getText().toString());
        assertEquals("植保专家", ((TextView) a.findViewById(R.id.zjlx)).getText().toString());
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (ExpertBeen e : items(list, ExpertBeen.class)) ids.add(e.getId());
        return ids;
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() throws Exception {
        ExpertActivity_ a = Robolectric.buildActivity(ExpertActivity_.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitUntil("all experts", () -> items(list, ExpertBeen.class).size() == 5);
        // From here on every request fails, which is the condition for the timeout toast.
        backend.stop();
        // the list's own step when a pull is let go far enough
        Method pulled = XListView.class.getDeclaredMethod("startRefresh");
        pulled.setAccessible(true);
        pulled.invoke(list);
        View spinner = list.findViewById(R.id.xlistview_header_progressbar);
        // The spinner must be showing before the failure, or the final check would prove nothing.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitUntil("the failure", () -> "网络请求超时".equals(ShadowToast.getTextOfLatestToast()));
        // A failed refresh must leave the spinner INVISIBLE, not just stop its animation.
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }
}
