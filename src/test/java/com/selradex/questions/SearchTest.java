/*
 * Searches each category from the search screen. The category id extra and a radio button choose
 * what is searched, the search button starts a result screen carrying the keyword, and the first
 * hit of the expected bean type is tapped. Each test then checks which detail screen that tap
 * starts, and one more checks that a blank word starts nothing.
 */
package com.selradex.questions;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.selradex.R;
import com.selradex.activity.AllAnswerActivity_;
import com.selradex.activity.ExpertDetailsActivity_;
import com.selradex.activity.MedicdetailActivity_;
import com.selradex.activity.RecipeDetailsActivity_;
import com.selradex.activity.SearchActivity_;
import com.selradex.activity.TechnologyDetailActivity_;
import com.selradex.adapter.SearchRecipeBean;
import com.selradex.bean.ExpertBeen;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.bean.QuestionBeen;
import com.selradex.bean.XjszpBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search each category for a word of the seed data and open a hit. */
public class SearchTest extends QuestionsTestBase {

    /** Searches from the search screen opened with the category id, and opens the first hit. */
    static Intent searchAndOpen(int id, int radio, String word, Class<?> bean) {
        // The id extra selects the category the search screen opens on; each test pairs it with
        // the radio button of the same category.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class).putExtra("id", id);
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class, in).setup().get();
        search.findViewById(radio).performClick();
        search.search_text.setText(word);
        // The search starts a result activity whose keyword extra must equal the word typed.
        search.findViewById(R.id.search_btn).performClick();
        Intent found = shadowOf(search).getNextStartedActivity();
        assertEquals(word, found.getStringExtra("keyword"));
        @SuppressWarnings("unchecked")
        Activity result = Robolectric.buildActivity((Class<? extends Activity>) classOf(found), found).setup().get();
        // Result screens show hits either in a listview or in a gridview; the listview id is tried
        // first.
        AdapterView<?> list = (AdapterView<?>) (result.findViewById(R.id.listview) != null
                ? result.findViewById(R.id.listview) : result.findViewById(R.id.gridview));
        waitUntil("hits", () -> rows(list, bean).size() > 0);
        tapFirst(list, bean);
        // Returns the intent the tapped hit started, for the caller to check.
        return shadowOf(result).getNextStartedActivity();
    }

    static Class<?> classOf(Intent in) {
        try {
            // A class that cannot be found becomes an AssertionError, so the test fails without
            // declaring a checked exception.
            return Class.forName(in.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchQuestions() {
        // The question hit for this word is question 2.
        Intent hit = searchAndOpen(2, R.id.wenti, "蚜虫", QuestionBeen.class);
        assertEquals(AllAnswerActivity_.class, classOf(hit));
        assertEquals("2", hit.getStringExtra("wtid"));
    }

    @Test
    public void searchCommodities() {
        assertEquals(MedicdetailActivity_.class, classOf(searchAndOpen(1, R.id.yaopin, "吡虫啉", MedicamentariusBeen.class)));
    }

    @Test
    public void searchArticles() {
        assertEquals(TechnologyDetailActivity_.class, classOf(searchAndOpen(4, R.id.jishu, "玉米螟", XjszpBean.class)));
    }

    @Test
    public void searchExperts() {
        assertEquals(ExpertDetailsActivity_.class, classOf(searchAndOpen(3, R.id.zhuanjia, "李教授", ExpertBeen.class)));
    }

    @Test
    public void searchRecipes() {
        assertEquals(RecipeDetailsActivity_.class, classOf(searchAndOpen(5, R.id.peifang, "霜霉病", SearchRecipeBean.class)));
    }

    @Test
    public void anEmptyWordSearchesNothing() {
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        // A word of only spaces starts no result screen.
        search.search_text.setText("  ");
        search.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
