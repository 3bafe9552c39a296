/*
 * Exercises the points mall under Robolectric: browsing, redeeming, the points history and the
 * rules screen, each checked against backend.store. openMall waits until the list header shows the
 * expected balance, which marks the point where the mall has loaded. Product images live in the
 * list's header views, so header finds the one that holds a given view id. The helper started
 * polls for an activity that a screen starts asynchronously, while CartTest.next is used where the
 * start is immediate.
 */
package com.selradex.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selradex.AppTestBase;
import com.selradex.R;
import com.selradex.activity.ExchangeMallActivity_;
import com.selradex.activity.ExchangeMallDetailActivity_;
import com.selradex.activity.ExchangeSucceedActivity_;
import com.selradex.activity.GoldDetailsActivity_;
import com.selradex.activity.IntegralAddressActivity_;
import com.selradex.activity.IntegralRuleActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static com.selradex.cart.CartTest.count;
import static com.selradex.cart.CartTest.next;
import static com.selradex.cart.CartTest.row;
import static com.selradex.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallTest extends AppTestBase {

    /** The list's own header view that holds the view id. */
    static View header(ListView lv, int id) {
        // Binds each header position in turn and returns the first view that contains the id.
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v.findViewById(id) != null) return v;
        }
        throw new AssertionError("no header with the view");
    }

    private static Intent started(Activity a, Class<?> expected) {
        // One-slot array so the lambda can store the Intent that it found.
        Intent[] i = new Intent[1];
        // Polls because the screen starts the activity only after a request returns.
        waitUntil(expected.getSimpleName(), () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    private ExchangeMallActivity_ openMall(String points) {
        ExchangeMallActivity_ mall = Robolectric.buildActivity(ExchangeMallActivity_.class, new Intent()).setup().get();
        View head = header(mall.findViewById(R.id.listview), R.id.tv_one);
        // The header shows the balance followed by "农人币", so the expected number confirms both
        // that loading finished and the amount.
        waitUntil("the mall", () -> text(head, R.id.tv_one).equals(points + "农人币"));
        return mall;
    }

    /**
     * User 1 has 500 points and redeems product 2, priced at 80 points. The balance becomes 500 -
     * 80 = 420, and reopening the mall shows 420.
     */
    @Test
    public void openAProductAndRedeemItWithEnoughPoints() {
        signIn("1");
        ExchangeMallActivity_ mall = openMall("500");
        ListView lv = mall.findViewById(R.id.listview);
        assertEquals(2, count(lv));
        // The first product image is in a header view, and tapping it opens product id "2".
        header(lv, R.id.iv_two).findViewById(R.id.iv_two).performClick();
        Intent toProduct = next(mall, ExchangeMallDetailActivity_.class);
        assertEquals("2", toProduct.getStringExtra("id"));

        Activity product = Robolectric.buildActivity(ExchangeMallDetailActivity_.class, toProduct).setup().get();
        waitUntil("the product", () -> text(product, R.id.details_top_bar_tv).equals("遮阳草帽"));
        assertEquals("80", text(product, R.id.price));
        assertEquals("￥25.00", text(product, R.id.before_price));
        product.findViewById(R.id.ljdh).performClick();

        Activity form = Robolectric.buildActivity(IntegralAddressActivity_.class, started(product, IntegralAddressActivity_.class)).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("张三");
        ((EditText) form.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.address)).setText("山东省济南市历下区泉城路100号");
        form.findViewById(R.id.send).performClick();
        // The send shows a confirm dialog, and only its confirm button submits the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButt).performClick();
        Activity done = Robolectric.buildActivity(ExchangeSucceedActivity_.class, started(form, ExchangeSucceedActivity_.class)).setup().get();
        assertEquals("420", backend.store.byId("users", "1").get("point"));

        done.findViewById(R.id.go_excahnge).performClick();
        assertEquals(ExchangeMallActivity_.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        openMall("420");
    }

    /**
     * User 1's history has three entries, the first a +100 for inviting a friend, and the header
     * balance reads 500.
     */
    @Test
    public void seeMyPointsHistory() {
        signIn("1");
        Activity gold = Robolectric.buildActivity(GoldDetailsActivity_.class, new Intent()).setup().get();
        ListView lv = gold.findViewById(R.id.listview);
        waitUntil("the history", () -> count(lv) == 3);
        assertEquals("邀请好友", text(row(lv, 0), R.id.tv_one));
        assertEquals("+100", text(row(lv, 0), R.id.tv_three));
        // Advances the clock 3 s before reading the header balance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("500", text(header(lv, R.id.gold_num), R.id.gold_num));
    }

    /**
     * Sets user 1's balance to 12 and checks that the header shows 12 as it is.
     */
    @Test
    public void aBalanceUnderTwentyIsShownToo() {
        signIn("1");
        backend.store.byId("users", "1").put("point", "12");
        Activity gold = Robolectric.buildActivity(GoldDetailsActivity_.class, new Intent()).setup().get();
        ListView lv = gold.findViewById(R.id.listview);
        waitUntil("the history", () -> count(lv) == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("12", text(header(lv, R.id.gold_num), R.id.gold_num));
    }

    /**
     * User 3 has 50 points, fewer than the 80 the product costs. The not-enough dialog leads to
     * the rules screen. The delivery form then checks name, phone and address in that order, and
     * the backend refuses the submission.
     */
    @Test
    public void notEnoughPointsAndEmptyDeliveryFields() {
        signIn("3");
        Activity product = Robolectric.buildActivity(ExchangeMallDetailActivity_.class,
                new Intent().putExtra("id", "2")).setup().get();
        waitUntil("the product", () -> text(product, R.id.details_top_bar_tv).equals("遮阳草帽"));
        product.findViewById(R.id.ljdh).performClick();
        // Waits for a dialog whose content view holds contentTV with the balance text, so an
        // earlier dialog of another kind is not mistaken for it.
        waitUntil("the not-enough dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.contentTV) != null
                && "你的农人币:50".equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.contentTV)));
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButt).performClick();
        Activity rules = Robolectric.buildActivity(IntegralRuleActivity_.class, next(product, IntegralRuleActivity_.class)).setup().get();
        assertEquals("农人币规则", text(rules, R.id.details_top_bar_tv));

        // Builds the form directly with the product extras, because redeeming through the product
        // screen is blocked for this user.
        Activity form = Robolectric.buildActivity(IntegralAddressActivity_.class, new Intent()
                .putExtra("id", "2").putExtra("name", "遮阳草帽").putExtra("price", "80")).setup().get();
        form.findViewById(R.id.send).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText("王店主");
        form.findViewById(R.id.send).performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone)).setText("13800000003");
        form.findViewById(R.id.send).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.address)).setText("山东省济南市槐荫区");
        form.findViewById(R.id.send).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.mConfirmButt).performClick();
        waitUntil("the refusal", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", backend.store.byId("users", "3").get("point"));
        // After the refusal, user 3 still has 50 points and no exchange row exists.
        assertTrue(backend.store.rows("mall_exchanges").isEmpty());
    }

    /**
     * Gives product 2 a single photo, then withdraws it after the screen loaded. Redeeming is
     * refused with "商品不存在" and the waiting dialog is dismissed.
     */
    @Test
    public void aProductWithOnePhotoThenWithdrawn() {
        signIn("1");
        backend.store.byId("mall_goods", "2").put("photo", new ArrayList<>(Collections.singletonList("mall2.jpg")));
        Activity product = Robolectric.buildActivity(ExchangeMallDetailActivity_.class,
                new Intent().putExtra("id", "2")).setup().get();
        waitUntil("the product", () -> text(product, R.id.details_top_bar_tv).equals("遮阳草帽"));
        backend.store.remove("mall_goods", g -> "2".equals(String.valueOf(g.get("id")))); // taken off the mall meanwhile
        product.findViewById(R.id.ljdh).performClick();
        waitUntil("the refusal", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.stop(); // offline: the next try fails and lets go of the screen
        product.findViewById(R.id.ljdh).performClick();
        waitUntil("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The second data row's iv_two slot holds no product, so tapping it must start nothing.
     */
    @Test
    public void anEmptySlotOfTheShortLastRowOpensNothing() {
        signIn("1");
        ExchangeMallActivity_ mall = openMall("500");
        row(mall.findViewById(R.id.listview), 1).findViewById(R.id.iv_two).performClick();
        assertNull(shadowOf(mall).getNextStartedActivity());
    }
}
