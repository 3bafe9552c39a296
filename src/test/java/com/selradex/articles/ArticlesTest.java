/*
 * Reads farming articles through the real screens: category tab, sub-category grid, detail page,
 * favourite toggle, share sheet and adding a recommended product to the cart. It also covers the
 * guest and offline cases. Screens are built with Robolectric from the intents each tap records,
 * and waitUntil polls until the asynchronous loads fill the views.
 */
package com.selradex.articles;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.AppTestBase;
import com.selradex.R;
import com.selradex.activity.CollectActivity_;
import com.selradex.activity.LearningTechnologyActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MoreTechnologyActivity_;
import com.selradex.activity.TechnologyDetailActivity_;
import com.selradex.adapter.FragmentAdapter;
import com.selradex.bean.CollectTechBean;
import com.selradex.fragment.EconomyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, sub-category, reading, favourite, share, recommended product to the cart. */
public class ArticlesTest extends AppTestBase {

    /**
     * Opens the detail screen for an article id and waits only until the title is non-empty, so
     * callers get a loaded article whatever its title.
     */
    private Activity article(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TechnologyDetailActivity_.class).putExtra("id", id);
        Activity a = Robolectric.buildActivity(TechnologyDetailActivity_.class, i).setup().get();
        TextView title = a.findViewById(R.id.details_top_bar_tv);
        waitUntil("the article", () -> title.getText().length() > 0);
        return a;
    }

    @Test
    public void categorySubCategoryAndArticle() {
        Activity l = Robolectric.buildActivity(LearningTechnologyActivity_.class).setup().get();
        l.findViewById(R.id.text2).performClick();
        ViewPager pager = l.findViewById(R.id.pager);
        // The shown fragment is taken from the pager's adapter at the current item, and the test
        // waits until its listview exists and holds the 2 sub-categories.
        EconomyFragment f = (EconomyFragment) ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitUntil("the sub-categories", () -> f.listview != null && f.listview.getAdapter().getCount() == 2);
        f.listview.performItemClick(null, 0, 0);
        Intent more = shadowOf(l).getNextStartedActivity();
        assertEquals(MoreTechnologyActivity_.class.getName(), more.getComponent().getClassName());

        Activity m = Robolectric.buildActivity(MoreTechnologyActivity_.class, more).setup().get();
        GridView grid = m.findViewById(R.id.gridview);
        waitUntil("the articles", () -> grid.getAdapter().getCount() == 1);
        assertEquals("棉花病虫害", ((TextView) m.findViewById(R.id.details_top_bar_tv)).getText().toString());
        grid.performItemClick(null, 0, 0);
        Intent read = shadowOf(m).getNextStartedActivity();
        assertEquals(TechnologyDetailActivity_.class.getName(), read.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(TechnologyDetailActivity_.class, read).setup().get();
        TextView title = a.findViewById(R.id.details_top_bar_tv);
        // Sub-category 0 lists one article, and opening it must show the title "棉铃虫" with a remedy
        // text naming "阿维菌素".
        waitUntil("the article", () -> title.getText().toString().equals("棉铃虫"));
        assertTrue(((TextView) a.findViewById(R.id.fzff)).getText().toString().contains("阿维菌素"));
    }

    @Test
    public void favouriteShowsUnderFavourites() {
        signIn("1");
        Activity a = article("2");
        TextView sc = a.findViewById(R.id.sc_text);
        // The label goes from "加收藏" to "已收藏" on the first tap and back again on the second.
        assertEquals("加收藏", sc.getText().toString());
        a.findViewById(R.id.shoucang).performClick();
        waitUntil("the favourite", () -> sc.getText().toString().equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        Activity c = Robolectric.buildActivity(CollectActivity_.class).setup().get();
        ViewPager pager = c.findViewById(R.id.pager);
        pager.setCurrentItem(3);
        Fragment f = ((FragmentAdapter) pager.getAdapter()).getItem(3);
        waitUntil("the favourites view", () -> f.getView() != null);
        ListView lv = f.getView().findViewById(R.id.listview);
        // A count above the header and footer views means at least one data row; the first one is
        // read at index headerCount.
        waitUntil("the favourites", () -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        assertEquals("小麦蚜虫", ((CollectTechBean) lv.getItemAtPosition(lv.getHeaderViewsCount())).getBchbt());

        a.findViewById(R.id.shoucang).performClick();
        waitUntil("the unfavourite", () -> sc.getText().toString().equals("加收藏"));
        // The second tap must also remove user 1's row from "article_favourites".
        assertTrue(backend.store.where("article_favourites", "userid", "1").isEmpty());
    }

    @Test
    public void shareSheetCarriesTheTitle() {
        Activity a = article("4");
        a.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The share tap starts a chooser that wraps an ACTION_SEND intent. Its subject is the
        // article title, and its text carries the article's id 4.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("玉米螟", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("wxjs.php?id=4"));
    }

    @Test
    public void recommendedProductToTheCart() {
        signIn("1");
        Activity a = article("1");
        GridView grid = a.findViewById(R.id.gridview);
        waitUntil("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // getView builds row 0 and taps its cart button. String.valueOf lets the match hold
        // whether the store keeps the ids as numbers or strings.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_shopping_cart).performClick();
        waitUntil("the cart", () -> !backend.store.where("cart", r -> "1".equals(String.valueOf(r.get("userid")))
                && "2".equals(String.valueOf(r.get("ypid")))).isEmpty());
        waitUntil("the toast", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestFavouriteGoesToLogIn() {
        // With no one signed in, the favourite tap opens the login screen and stores no row for
        // user "0".
        Activity a = article("1");
        a.findViewById(R.id.shoucang).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.store.where("article_favourites", "userid", "0").isEmpty());
    }

    @Test
    public void shareAfterTheArticleFailedDoesNothing() {
        // Stopping the backend first makes the article load fail with a toast. The share tap
        // afterwards must start no activity at all.
        backend.stop();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TechnologyDetailActivity_.class).putExtra("id", "4");
        Activity a = Robolectric.buildActivity(TechnologyDetailActivity_.class, i).setup().get();
        waitUntil("the failure", () -> ShadowToast.shownToastCount() > 0);
        a.findViewById(R.id.ll_share).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
