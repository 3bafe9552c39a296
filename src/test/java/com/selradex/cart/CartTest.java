/*
 * Exercises the shopping cart tab, checkout, addresses, order placement and the order list under
 * Robolectric, asserting both screen text and rows in backend.store. openCart builds the main
 * screen for a user, switches to the cart tab and waits for the expected row count and a total.
 * Screen hops follow the started Intent through next, which also checks the target class. Results
 * from child screens are passed back by hand with receiveResult. The static helpers are shared
 * with MallTest.
 */
package com.selradex.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selradex.AppTestBase;
import com.selradex.R;
import com.selradex.activity.AddressListActivity_;
import com.selradex.activity.DetailedAddressActivity_;
import com.selradex.activity.DetailedListActivity_;
import com.selradex.activity.MainActivity;
import com.selradex.activity.MainActivity_;
import com.selradex.activity.MyOrderFormActivity_;
import com.selradex.activity.OrderFormActivity_;
import com.selradex.activity.OrderFormSuccessActivity_;
import com.selradex.activity.PayWayActivity_;
import com.selradex.activity.SelectAddressActivity_;
import com.selradex.bean.Area;
import com.selradex.bean.ShopOrderFormBean;
import com.selradex.fragment.ShoppingCartFragment;
import com.selradex.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User 1's cart holds two rows: row 0 at 12.5 × 2 = 25 and row 1 at 15 × 1 = 15, for a total of
 * ￥40.0 and 3 pieces.
 */
public class CartTest extends AppTestBase {

    /**
     * Binds a fresh view for the i-th data row by skipping the header views. Because it builds a
     * new view instead of reading what is on screen, the returned view reflects current data.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    static int count(ListView lv) {
        // Returns 0 while the adapter is not set yet, so waitUntil can poll before the first load
        // without a NullPointerException. Otherwise it counts only data rows, leaving out headers
        // and footers.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Looks up the id anywhere in the activity's window, fragments included.
        return text(a.getWindow().getDecorView(), id);
    }

    static Intent next(Activity a, Class<?> expected) {
        // Takes the oldest started Intent not yet consumed and fails unless it targets the
        // expected activity.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The cart tab of the main screen, signed in as the user. */
    private MainActivity_ main;

    /**
     * Signs in, builds the main screen and switches to the cart tab. It then waits until the cart
     * shows the given number of rows and a non-empty total.
     */
    private View openCart(String userid, int rows) {
        signIn(userid);
        // Kept in a field so that tests can read Intents the cart starts through the main
        // activity's shadow.
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.main_view_butt2).performClick();
        // Runs the posted work of the tab switch, so the cart's views exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        View cart = main.getWindow().getDecorView(); // the cart's view ids are its own
        ListView lv = cart.findViewById(R.id.shopping_cart_listv);
        // Checking the total as well as the count avoids reading the total before it is computed.
        waitUntil("the cart", () -> count(lv) == rows && text(main, R.id.total).length() > 0);
        return cart;
    }

    private List<Map<String, Object>> cartOf(String userid) {
        return backend.store.where("cart", "userid", userid);
    }

    /**
     * Adding one to row 0 raises it from 2 to 3 pieces. That brings the total to 25 + 12.5 + 15 =
     * ￥52.5 and the piece count to 4.
     */
    @Test
    public void changeAQuantityAndSeeTheTotal() {
        View cart = openCart("1", 2);
        assertEquals("￥40.0", text(cart, R.id.total));
        assertEquals("(3)", text(cart, R.id.total_num));
        row(cart.findViewById(R.id.shopping_cart_listv), 0).findViewById(R.id.add).performClick();
        waitUntil("the new total", () -> text(cart, R.id.total).equals("￥52.5"));
        assertEquals("(4)", text(cart, R.id.total_num));
        assertEquals(3, Store.num(cartOf("1").get(0).get("quantity")));
    }

    /**
     * Row 1 holds 1 piece of an item whose stock is 30. Subtract is refused at 1, a typed 99 is
     * clamped to 30, and add is refused at 30.
     */
    @Test
    public void quantityStaysBetweenOneAndTheStock() {
        View cart = openCart("1", 2);
        ListView lv = cart.findViewById(R.id.shopping_cart_listv);
        row(lv, 1).findViewById(R.id.subtract).performClick();
        assertEquals("受不了了，商品不能再少咯.", ShadowToast.getTextOfLatestToast());

        // Tapping the number opens an input dialog; its own sp_number field takes the typed
        // amount.
        row(lv, 1).findViewById(R.id.sp_number).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.sp_number)).setText("99");
        d.findViewById(R.id.mConfirmButt).performClick();
        assertEquals("伤心啊~库存量不够了.", ShadowToast.getTextOfLatestToast());
        // After the over-stock toast, the row shows the stock, 30, instead of 99.
        waitUntil("the stock as quantity", () -> text(row(lv, 1), R.id.sp_number).equals("30"));

        row(lv, 1).findViewById(R.id.add).performClick();
        // The add button's toast differs from the dialog's toast only in punctuation, so each path
        // is told apart by its own text.
        assertEquals("伤心啊，，库存量不够了.", ShadowToast.getTextOfLatestToast());
        assertEquals(30, Store.num(cartOf("1").get(1).get("quantity")));
    }

    /**
     * Unchecking row 0 leaves only row 1, giving ￥15.0 and (1). A recycled view must not undo
     * that, and the select-all box then restores ￥40.0.
     */
    @Test
    public void uncheckAnItemThenCheckAll() throws Exception {
        View cart = openCart("1", 2);
        row(cart.findViewById(R.id.shopping_cart_listv), 0).findViewById(R.id.checkbox).performClick();
        waitUntil("the total of the checked item", () -> text(cart, R.id.total).equals("￥15.0"));
        assertEquals("(1)", text(cart, R.id.total_num));
        assertEquals("0", cartOf("1").get(0).get("ischeck"));
        ListView lv = cart.findViewById(R.id.shopping_cart_listv); // the unchecked row scrolls away, reused for the checked one
        // Rebinds row 0's view as the convertView for row 1, which is checked, as a scrolling list
        // would do.
        lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, row(lv, 0), lv);
        // Gives any write that the rebind started time to reach the store before row 0's flag is
        // read again.
        Thread.sleep(500);
        assertEquals("0", cartOf("1").get(0).get("ischeck"));
        ((View) cart.findViewById(R.id.cart_layout_heji).getParent()).findViewById(R.id.checkbox).performClick();
        // The select-all checkbox is found through the parent of cart_layout_heji, because the
        // list rows also use the checkbox id.
        waitUntil("all checked again", () -> text(cart, R.id.total).equals("￥40.0"));
        assertEquals("1", cartOf("1").get(0).get("ischeck"));
    }

    /**
     * Deleting row 0 after the confirm dialog leaves the item with ypid 3 alone, at ￥15.0.
     */
    @Test
    public void removeAnItem() {
        View cart = openCart("1", 2);
        ListView lv = cart.findViewById(R.id.shopping_cart_listv);
        row(lv, 0).findViewById(R.id.shanchu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButt).performClick();
        waitUntil("one item left", () -> count(lv) == 1);
        assertEquals("￥15.0", text(cart, R.id.total));
        assertEquals(1, cartOf("1").size());
        assertEquals("3", String.valueOf(cartOf("1").get(0).get("ypid")));
    }

    @Test
    public void anEmptyCartCannotCheckOut() {
        // User 3's cart is empty, so checkout is refused and the go-shopping button shows.
        View cart = openCart("3", 0);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.bt_goshop).getVisibility());
        cart.findViewById(R.id.go_order_form).performClick();
        assertEquals("赶快去购买商品", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the region list entry whose Area name matches, and fails if none does.
     */
    private static void pick(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Area) lv.getAdapter().getItem(i)).getName().equals(name)) {
                // Uses the adapter index directly as the click position.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Full checkout path for user 1: check the summary and the goods and payment screens, add a
     * new address chosen by region, select it, and place the order. The new order must then appear
     * first in my orders.
     */
    @Test
    public void addAnAddressByRegionSelectItPlaceTheOrderAndSeeItInMyOrders() {
        View cart = openCart("1", 2);
        cart.findViewById(R.id.go_order_form).performClick();
        OrderFormActivity_ order = Robolectric.buildActivity(OrderFormActivity_.class, next(main, OrderFormActivity_.class)).setup().get();
        waitUntil("the checkout", () -> text(order, R.id.count).equals("共3件"));
        assertEquals("￥40.00", text(order, R.id.spje));
        order.findViewById(R.id.goDetailList).performClick();
        Activity goods = Robolectric.buildActivity(DetailedListActivity_.class, next(order, DetailedListActivity_.class)).setup().get();
        assertEquals(2, ((ListView) goods.findViewById(R.id.listview)).getAdapter().getCount());
        order.findViewById(R.id.goPayWay).performClick();
        Activity pay = Robolectric.buildActivity(PayWayActivity_.class, next(order, PayWayActivity_.class)).setup().get();
        // The payment screen lists 10 ways.
        assertEquals(10, ((ListView) pay.findViewById(R.id.pay_way_listview)).getAdapter().getCount());

        order.findViewById(R.id.address).performClick();
        Intent toList = next(order, AddressListActivity_.class);
        AddressListActivity_ addresses = Robolectric.buildActivity(AddressListActivity_.class, toList).setup().get();
        ListView al = addresses.findViewById(R.id.address_list);
        // User 1 starts with one address; the one added below makes two.
        waitUntil("my addresses", () -> count(al) == 1);
        addresses.findViewById(R.id.add_address).performClick();
        Intent toEdit = next(addresses, DetailedAddressActivity_.class);
        DetailedAddressActivity_ edit = Robolectric.buildActivity(DetailedAddressActivity_.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.phone)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.detail_address_text)).setText("文化路5号");
        edit.findViewById(R.id.select_image).performClick();
        Intent toRegion = next(edit, SelectAddressActivity_.class);
        SelectAddressActivity_ region = Robolectric.buildActivity(SelectAddressActivity_.class, toRegion).setup().get();
        ListView rl = region.findViewById(R.id.address_list);
        // Picks province, then city, then district; the third choice finishes the region screen
        // with its result.
        pick(rl, "河南省");
        pick(rl, "郑州市");
        pick(rl, "金水区");
        assertTrue(region.isFinishing());
        // Passes the region screen's result code and Intent to the edit form, which joins the
        // three names into address_text.
        shadowOf(edit).receiveResult(toRegion, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("河南省郑州市金水区", text(edit, R.id.address_text));
        edit.findViewById(R.id.send_btn).performClick();
        waitUntil("the saved address", edit::isFinishing);

        // The list reloads when the edit form's result comes back.
        shadowOf(addresses).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        waitUntil("two addresses", () -> count(al) == 2);
        // header+1 is the new address. The wait that follows expects its row id to be "3", after
        // the two addresses already in the store.
        al.performItemClick(null, al.getHeaderViewsCount() + 1, 1);
        waitUntil("the address selected", () -> "1".equals(backend.store.byId("addresses", "3").get("ischeck")));
        // The order screen gets the chosen address from the list's result Intent, then shows
        // region and street joined.
        shadowOf(order).receiveResult(toList, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("河南省郑州市金水区文化路5号", text(order, R.id.detail_address));

        order.findViewById(R.id.send).performClick();
        waitUntil("the order placed", order::isFinishing);
        assertEquals(0, cartOf("1").size());
        List<Map<String, Object>> placed = backend.store.where("orders", o -> "1".equals(o.get("userid")) && "1".equals(o.get("status")));
        // All three pieces go into two orders, both with status "1".
        assertEquals(2, placed.size()); // the two commodities come from two shops
        assertEquals("河南省郑州市金水区文化路5号", placed.get(0).get("receiveaddress"));
        Activity done = Robolectric.buildActivity(OrderFormSuccessActivity_.class, next(order, OrderFormSuccessActivity_.class)).setup().get();
        assertEquals("赵六", text(done, R.id.name));
        assertEquals("￥40.00", text(done, R.id.sfk));

        done.findViewById(R.id.ddxq).performClick();
        Activity mine = Robolectric.buildActivity(MyOrderFormActivity_.class, next(done, MyOrderFormActivity_.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView ol = mine.findViewById(R.id.listview);
        // The two new orders plus the order user 1 already had make 3.
        waitUntil("my orders", () -> count(ol) == 3);
        ShopOrderFormBean newest = (ShopOrderFormBean) ol.getAdapter().getItem(ol.getHeaderViewsCount());
        assertEquals(placed.get(0).get("orderno"), newest.getOrderno());
    }

    /**
     * Gives user 1's existing order two lines of 0.1 and 0.2. In plain double math they sum to
     * 0.30000000000000004, so the card must read ￥0.3 for the test to pass.
     */
    @Test
    public void anOrderCardShowsEachOfItsLines() {
        signIn("1");
        List<?> items = (List<?>) backend.store.where("orders", "userid", "1").get(0).get("list");
        ((Map<String, Object>) items.get(0)).put("xj", 0.1); // a ten-cent and a twenty-cent line
        ((Map<String, Object>) items.get(1)).put("xj", 0.2);
        Activity mine = Robolectric.buildActivity(MyOrderFormActivity_.class).setup().get();
        ListView ol = mine.findViewById(R.id.listview);
        int first = ol.getHeaderViewsCount();
        // Waits until the card is laid out on screen, because the nested line list only has
        // children after layout.
        waitUntil("my order laid out", () -> count(ol) == 1 && ol.getLastVisiblePosition() >= first);
        // Reads the on-screen child instead of calling getView, because the nested list's lines
        // exist only in the laid-out card.
        View card = ol.getChildAt(first - ol.getFirstVisiblePosition());
        assertEquals("总共3件商品", text(card, R.id.total_number));
        assertEquals("合计:￥0.3", text(card, R.id.hejijiage));
        ListView lines = card.findViewById(R.id.mylistview);
        assertEquals(2, lines.getChildCount());
        assertEquals("多菌灵可湿性粉剂", text(lines.getChildAt(1), R.id.sp_name));
    }

    /**
     * Edits the street of address 1, checks that the list shows it with the default prefix, then
     * deletes it with a long press and confirm.
     */
    @Test
    public void editAnAddressThenDeleteIt() {
        signIn("1");
        AddressListActivity_ addresses = Robolectric.buildActivity(AddressListActivity_.class, new Intent()).setup().get();
        ListView al = addresses.findViewById(R.id.address_list);
        waitUntil("my addresses", () -> count(al) == 1);
        row(al, 0).findViewById(R.id.layout_address_change).performClick();
        Intent toEdit = next(addresses, DetailedAddressActivity_.class);
        DetailedAddressActivity_ edit = Robolectric.buildActivity(DetailedAddressActivity_.class, toEdit).setup().get();
        ((EditText) edit.findViewById(R.id.detail_address_text)).setText("泉城路200号");
        edit.findViewById(R.id.send_btn).performClick();
        waitUntil("the saved address", edit::isFinishing);
        assertEquals("泉城路200号", backend.store.byId("addresses", "1").get("address"));
        shadowOf(addresses).receiveResult(toEdit, shadowOf(edit).getResultCode(), null);
        waitUntil("the edited address", () -> text(row(al, 0), R.id.address).equals("[默认]山东省济南市历下区泉城路200号"));

        // Calls the long-click listener directly at the first data position, because the click
        // needs no on-screen view.
        al.getOnItemLongClickListener().onItemLongClick(al, null, al.getHeaderViewsCount(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButt).performClick();
        waitUntil("no address left", () -> count(al) == 0);
        assertTrue(backend.store.where("addresses", "userid", "1").isEmpty());
    }

    /**
     * The checks come in order: name, then the 11-digit phone rule ("1390000" has 7 digits), then
     * address. The store's two address rows stay unchanged.
     */
    @Test
    public void addressFormChecks() {
        signIn("1");
        DetailedAddressActivity_ edit = Robolectric.buildActivity(DetailedAddressActivity_.class, new Intent()).setup().get();
        edit.findViewById(R.id.send_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.phone)).setText("1390000");
        edit.findViewById(R.id.send_btn).performClick();
        assertEquals("内地电话号码为11位数字", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.phone)).setText("13900000009");
        edit.findViewById(R.id.send_btn).performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.store.rows("addresses").size());
    }

    /**
     * With user 2's addresses removed, placing the order is refused and the one cart row stays.
     */
    @Test
    public void anOrderNeedsDeliveryDetails() {
        signIn("2");
        backend.store.remove("addresses", a -> "2".equals(a.get("userid")));
        OrderFormActivity_ order = Robolectric.buildActivity(OrderFormActivity_.class, new Intent()).setup().get();
        waitUntil("the checkout", () -> text(order, R.id.count).equals("共1件"));
        order.findViewById(R.id.send).performClick();
        assertEquals("请编辑配送信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartOf("2").size());
    }

    /**
     * The cart is emptied after checkout loaded, so the backend refuses the order and the screen
     * stays open. With the backend stopped, a second try must dismiss the waiting dialog.
     */
    @Test
    public void aRefusedOrderSaysWhy() {
        signIn("1");
        OrderFormActivity_ order = Robolectric.buildActivity(OrderFormActivity_.class, new Intent()).setup().get();
        waitUntil("the checkout", () -> text(order, R.id.count).equals("共3件"));
        backend.store.remove("cart", r -> "1".equals(String.valueOf(r.get("userid")))); // ordered meanwhile on another phone
        order.findViewById(R.id.send).performClick();
        waitUntil("the refusal", () -> "购物车中没有选中的商品".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        backend.stop(); // offline: the next try fails and lets go of the screen
        order.findViewById(R.id.send).performClick();
        waitUntil("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Starts a cart refresh and a pull-to-refresh on my orders, destroys each screen before its
     * reply arrives, then advances the clock 3 s. The test passes if the late callbacks throw
     * nothing.
     */
    @Test
    public void leaveTheCartAndMyOrdersWhileAPullToRefreshWaits() throws Exception {
        signIn("1");
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        // The cart fragment is reached through MainActivity's private field shoppingFragment, so
        // its refresh can be started directly.
        Field cart = MainActivity.class.getDeclaredField("shoppingFragment");
        cart.setAccessible(true);
        ((ShoppingCartFragment) cart.get(home.get())).onRefresh();
        home.pause().stop().destroy();
        ActivityController<MyOrderFormActivity_> mine = Robolectric.buildActivity(MyOrderFormActivity_.class).setup();
        pullToRefresh(mine.get(), 0);
        mine.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
