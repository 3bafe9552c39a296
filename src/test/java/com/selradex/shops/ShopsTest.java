/*
 * Exercises the shop screens against the test backend. It covers near commodities and shops sorted
 * by distance, commodity details and the cart, shop favourites, opening and editing a shop, adding
 * commodities, a store's own list and orders, and the form checks. Every test first waits for a
 * location fix, because the distance listings need MyApplication.lat set. Photos are supplied by
 * writing small PNGs into the pictures folder and handing them back as the photo picker's result.
 * Stored rows and files are read from backend.store to confirm what the screens sent.
 */
package com.selradex.shops;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.ui.PhotoModel;
import com.selradex.AppTestBase;
import com.selradex.R;
import com.selradex.activity.AddCommodityActivity_;
import com.selradex.activity.CollectActivity_;
import com.selradex.activity.DrugstoreDetailsActivity_;
import com.selradex.activity.MedicamentariusActivity_;
import com.selradex.activity.MedicdetailActivity_;
import com.selradex.activity.MyStoreActivity_;
import com.selradex.activity.NearbyStoreActivity_;
import com.selradex.activity.OpenShopActivity_;
import com.selradex.activity.StoreOrderformActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.MedicamentariusBeen;
import com.selradex.bean.MedicamentariusIntroBeen;
import com.selradex.server.Store;
import com.selradex.view.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopsTest extends AppTestBase {

    /**
     * MyApplication.lat holds Double.MIN_VALUE until a fix arrives; each test waits for a real
     * value first, and shopFormChecks puts the sentinel back to test the no-fix path.
     */
    @Before
    public void located() {
        waitUntil("the location fix", () -> MyApplication.lat != Double.MIN_VALUE);
    }

    @Test
    public void nearCommoditiesListAndOpenOne() {
        Activity a = Robolectric.buildActivity(MedicamentariusActivity_.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        // Five commodities are in range, and the first row is commodity 5.
        waitUntil("the near commodities", () -> items(lv).size() == 5);
        assertEquals("代森锰锌可湿性粉剂", name(items(lv).get(0)));
        for (Object o : items(lv)) assertFalse(name(o).contains("毒死蜱")); // the Beijing shop's is not near
        // Position getHeaderViewsCount() is the first data row, because header views take the
        // lowest positions.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MedicdetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("ypid"));

        // The detail screen built from that intent loads commodity 5: name, price with unit,
        // maker, shop name, distance and two picture views.
        Activity d = Robolectric.buildActivity(MedicdetailActivity_.class, next).setup().get();
        waitUntil("the commodity", () -> text(d, R.id.medicdetail_tv_one).equals("代森锰锌可湿性粉剂"));
        assertEquals("￥18.00/袋", text(d, R.id.medicdetail_tv_two));
        assertTrue(text(d, R.id.medicdetail_tv_four).contains("利民化工股份有限公司"));
        assertEquals("惠农农药店", text(d, R.id.medicdetail_tv_five));
        assertEquals("5KM", text(d, R.id.medicdetail_tv_juli));
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.medicdetail_pics)).getChildCount());
    }

    @Test
    public void addCommodityToCart() {
        signIn("1");
        Activity d = Robolectric.buildActivity(MedicdetailActivity_.class, new Intent().putExtra("ypid", "2")).setup().get();
        waitUntil("the commodity", () -> text(d, R.id.medicdetail_tv_one).length() > 0);
        d.findViewById(R.id.add_shoppingCart).performClick();
        waitUntil("the cart answer", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one cart row must link user 1 to commodity 2; ypid goes through String.valueOf,
        // so a stored number and a stored string both match.
        assertEquals(1, backend.store.where("cart", r -> "1".equals(r.get("userid")) && "2".equals(String.valueOf(r.get("ypid")))).size());
    }

    @Test
    public void nearShopsByDistanceAndOpenOne() {
        Activity a = Robolectric.buildActivity(NearbyStoreActivity_.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        waitUntil("the near shops", () -> items(lv).size() == 3);
        // Shops come nearest first, under 1 KM, then 2 KM, then 5 KM; each row is made by the
        // adapter at its position shifted past the headers.
        String[] km = {"小于1KM", "2KM", "5KM"};
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
            assertEquals(km[i], text(row, R.id.medicdetail_tv_juli));
            if (i == 0) {
                // Only the nearest row's call button is tapped; it starts an intent whose data is
                // a tel: URI for that shop's phone.
                row.findViewById(R.id.phone_call).performClick();
                assertEquals("tel:13800000003", shadowOf(a).getNextStartedActivity().getData().toString());
            }
        }
        // The second data row is shop 2, whose detail screen shows its name, its phone and two
        // commodities.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DrugstoreDetailsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("nzdid"));

        Activity d = Robolectric.buildActivity(DrugstoreDetailsActivity_.class, next).setup().get();
        ListView list = d.findViewById(R.id.listview);
        waitUntil("the shop", () -> text(d, R.id.nzd_mingcheng).equals("绿丰农资"));
        waitUntil("its commodities", () -> items(list).size() == 2);
        assertEquals("037160000002", text(d, R.id.nzd_dianhua));
    }

    @Test
    public void favouriteShopAndSeeItUnderFavourites() {
        signIn("1");
        Activity d = Robolectric.buildActivity(DrugstoreDetailsActivity_.class, new Intent().putExtra("nzdid", "1")).setup().get();
        // Both texts are awaited so the shop has loaded before the tap; user 1 has not collected
        // shop 1 yet.
        waitUntil("the shop", () -> text(d, R.id.text_gaunzhu).equals("加收藏") && text(d, R.id.nzd_mingcheng).length() > 0);
        d.findViewById(R.id.jiaguanzhu).performClick();
        waitUntil("the favourite", () -> text(d, R.id.text_gaunzhu).equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        Activity col = Robolectric.buildActivity(CollectActivity_.class).setup().get();
        // The favourites screen's first tab is found by its listview id, and the shop must appear
        // there as a row with nzdid 1.
        waitUntil("the shop under my favourites", () -> {
            ListView l = col.findViewById(R.id.listview); // the first tab: shops
            return l != null && items(l).stream().anyMatch(o -> o instanceof MedicamentariusIntroBeen
                    && "1".equals(((MedicamentariusIntroBeen) o).getNzdid()));
        });
    }

    @Test
    public void openShopThenAddCommodityAndSeeItInMyStore() throws Exception {
        signIn("1");
        // User 1 has no shop, so the screen opens in open-shop mode, as its title shows.
        OpenShopActivity_ o = Robolectric.buildActivity(OpenShopActivity_.class).setup().get();
        assertEquals("药柜开通", text(o, R.id.details_top_bar_tv));
        fillShop(o, "新开农资店", "郑州市中原路1号", "13912345678");
        // The map button marks the shop's location from the current fix; without a marked location
        // the form is refused.
        o.findViewById(R.id.map_button).performClick();
        // Each shop picture's opener is also its image view, so the same id is passed twice.
        pick(o, R.id.shop_open_iv_one, R.id.shop_open_iv_one, "ad.png");
        pick(o, R.id.shop_open_iv_two, R.id.shop_open_iv_two, "shop.png");
        o.findViewById(R.id.send_btn).performClick();
        // Success finishes the screen; the new shop id is then held in MyApplication.nzdid, and
        // both pictures are stored as files.
        waitUntil("the shop opened", () -> o.isFinishing());
        Map<String, Object> shop = backend.store.where("shops", "userid", "1").get(0);
        assertEquals("新开农资店", shop.get("dpmc"));
        assertEquals(String.valueOf(shop.get("id")), MyApplication.nzdid);
        assertTrue(backend.store.file(String.valueOf(shop.get("dpadpic"))) != null
                && backend.store.file(String.valueOf(shop.get("dpzp"))) != null);

        AddCommodityActivity_ c = Robolectric.buildActivity(AddCommodityActivity_.class).setup().get();
        // The commodity form takes one main picture and two intro pictures; the price 12 is stored
        // as 12.00.
        pick(c, R.id.add_commdity_butt_onepic, R.id.addcommodity_iv, "main.png");
        pickMany(c, R.id.add_commdity_butt_pics, "intro1.png", "intro2.png");
        fillCommodity(c, "新农药", "12", "100克", "新厂家", "防治蚜虫");
        c.findViewById(R.id.send_btn).performClick();
        waitUntil("the commodity added", () -> c.isFinishing());
        Map<String, Object> yp = backend.store.where("commodities", "nzdid", shop.get("id")).get(0);
        assertEquals("12.00", yp.get("ypjg"));
        assertNotNull(backend.store.file(String.valueOf(yp.get("yppic"))));
        assertEquals(2, ((List<?>) yp.get("pics")).size());

        // My store, opened with the new shop id, lists the single new commodity and shows the shop
        // name in its header.
        Activity m = Robolectric.buildActivity(MyStoreActivity_.class,
                new Intent().putExtra("nzdid", MyApplication.nzdid)).setup().get();
        ListView lv = m.findViewById(R.id.listview);
        waitUntil("my store's commodity", () -> items(lv).size() == 1);
        assertEquals("新农药", name(items(lv).get(0)));
        waitUntil("my store's header", () -> text(m, R.id.nzd_mingcheng).equals("新开农资店"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device, a server file name decodes to no bitmap
    public void editMyShop() throws Exception {
        signIn("3");
        // User 3 owns shop 1, so the screen opens on that shop; the first send tap makes the form
        // editable and relabels the button.
        OpenShopActivity_ o = Robolectric.buildActivity(OpenShopActivity_.class).setup().get();
        assertEquals("我的店铺", text(o, R.id.details_top_bar_tv));
        waitUntil("my shop", () -> text(o, R.id.shop_open_et_dpmc).equals("王记农资店"));
        o.findViewById(R.id.send_btn).performClick();
        assertEquals("保存", text(o, R.id.send_btn));
        ((EditText) o.findViewById(R.id.shop_open_et_dpmc)).setText("王记农资二店");
        // Both server pictures are awaited before picking, so only the shop picture is replaced:
        // the ad keeps its stored name nzd1ad.jpg, while the shop picture becomes a new uploaded
        // file.
        waitUntil("its pictures", () -> ((ImageView) o.findViewById(R.id.shop_open_iv_one)).getDrawable() != null
                && ((ImageView) o.findViewById(R.id.shop_open_iv_two)).getDrawable() != null);
        pick(o, R.id.shop_open_iv_two, R.id.shop_open_iv_two, "newshop.png"); // only the shop picture changes
        o.findViewById(R.id.send_btn).performClick();
        waitUntil("the shop saved", () -> o.isFinishing());
        Map<String, Object> shop = backend.store.byId("shops", "1");
        assertEquals("王记农资二店", shop.get("dpmc"));
        assertEquals("nzd1ad.jpg", shop.get("dpadpic"));
        assertNotEquals("nzd1.jpg", shop.get("dpzp"));
        assertNotNull(backend.store.file(String.valueOf(shop.get("dpzp"))));
    }

    @Test
    public void myStoreLoadsMoreOfItsOwnCommodities() {
        signIn("3");
        // Shop 1 starts with two commodities, so ten more make twelve: the first page shows ten,
        // the footer button loads the other two, and every row must belong to shop 1.
        for (int i = 0; i < 10; i++) {
            backend.store.insert("commodities", Store.map("nzdid", "1", "userid", "3", "ypmc", "药" + i, "yppic", "",
                    "ypjg", "1.00", "ypdw", "袋", "ypgg", "1", "sccj", "x", "ypgn", "x", "ypkc", "5"));
        }
        Activity m = Robolectric.buildActivity(MyStoreActivity_.class, new Intent().putExtra("nzdid", "1")).setup().get();
        SwipeListView lv = m.findViewById(R.id.listview);
        waitUntil("the first page", () -> items(lv).size() == 10);
        lv.getFooterLayout().findViewById(R.id.drop_down_list_footer_button).performClick();
        waitUntil("the next page", () -> items(lv).size() == 12);
        for (Object o : items(lv)) assertEquals("1", ((MedicamentariusBeen) o).getNzdid());
    }

    @Test
    public void ordersPlacedAtMyStore() {
        signIn("3");
        Activity a = Robolectric.buildActivity(StoreOrderformActivity_.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        waitUntil("the store's orders", () -> items(lv).size() == 2);
        // The first order's row is built straight from the adapter to read its number, buyer name
        // and phone, and total.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("订单编号： 201605081500000002", text(row, R.id.ddbh));
        assertEquals("李教授    13800000002", text(row, R.id.order_sjname));
        assertEquals("合计:￥12.5", text(row, R.id.hejijiage));
        int second = lv.getHeaderViewsCount() + 1;
        // The second order's nested list only gets children after real layout, so the test waits
        // until that row is visible and turns its adapter position into a child index by
        // subtracting the first visible position.
        waitUntil("the cards laid out", () -> lv.getLastVisiblePosition() >= second);
        View card = lv.getChildAt(second - lv.getFirstVisiblePosition());
        assertEquals("合计:￥28.5", text(card, R.id.hejijiage)); // the total of its two lines
        ListView lines = card.findViewById(R.id.mylistview);
        assertEquals(2, lines.getChildCount()); // an order of two commodities shows both
        assertEquals("多菌灵可湿性粉剂", text(lines.getChildAt(1), R.id.sp_name));
    }

    @Test
    public void shopFormChecks() throws Exception {
        signIn("1");
        MyApplication.lat = Double.MIN_VALUE; // no location fix yet
        OpenShopActivity_ o = Robolectric.buildActivity(OpenShopActivity_.class).setup().get();
        // Each case leaves one field bad and expects that field's toast; the checks run name,
        // address, empty phone, then phone format, where 1391234 is refused.
        String[][] cases = {{"", "a", "13912345678", "店铺名称不能为空"}, {"n", "", "13912345678", "店铺地址不能为空"},
                {"n", "a", "", "电话号码不能为空"}, {"n", "a", "1391234", "请输入正确的电话号码"}};
        for (String[] k : cases) {
            fillShop(o, k[0], k[1], k[2]);
            o.findViewById(R.id.send_btn).performClick();
            assertEquals(k[3], ShadowToast.getTextOfLatestToast());
        }
        fillShop(o, "n", "a", "13912345678");
        o.findViewById(R.id.send_btn).performClick();
        // Once the fields are valid, the location is checked next; with no fix, the map button
        // only shows a failure toast.
        assertEquals("请标注店铺位置", ShadowToast.getTextOfLatestToast());
        o.findViewById(R.id.map_button).performClick();
        assertEquals("获取位置失败", ShadowToast.getTextOfLatestToast());
        // Any real latitude lets the form go on to the two picture checks, the ad picture before
        // the shop picture.
        MyApplication.lat = 34.7466;
        o.findViewById(R.id.send_btn).performClick();
        assertEquals("请上传广告图片", ShadowToast.getTextOfLatestToast());
        pick(o, R.id.shop_open_iv_one, R.id.shop_open_iv_one, "ad.png");
        o.findViewById(R.id.send_btn).performClick();
        assertEquals("请上传店铺图片", ShadowToast.getTextOfLatestToast());
        pick(o, R.id.shop_open_iv_two, R.id.shop_open_iv_two, "shop.png");
        shadowOf(o.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // offline
        o.findViewById(R.id.send_btn).performClick();
        assertEquals("网络受限制或者无连接", ShadowToast.getTextOfLatestToast());
        assertTrue(o.findViewById(R.id.send_btn).isEnabled()); // it can be tapped again once online
        // None of these refusals stores a shop row for user 1.
        assertTrue(backend.store.where("shops", "userid", "1").isEmpty());
    }

    @Test
    public void commodityFormChecks() throws Exception {
        signIn("3");
        AddCommodityActivity_ c = Robolectric.buildActivity(AddCommodityActivity_.class).setup().get();
        // Pictures are checked first, main then intro, and the fields only after them, in the
        // order name, spec, price, maker, intro; the case columns follow fillCommodity's own
        // order: name, price, spec, maker, intro.
        c.findViewById(R.id.send_btn).performClick();
        assertEquals("请上传商品图片", ShadowToast.getTextOfLatestToast());
        pick(c, R.id.add_commdity_butt_onepic, R.id.addcommodity_iv, "main.png");
        c.findViewById(R.id.send_btn).performClick();
        assertEquals("请上传商品功能介绍图片", ShadowToast.getTextOfLatestToast());
        pickMany(c, R.id.add_commdity_butt_pics, "intro1.png");
        String[][] cases = {{"", "1", "g", "f", "j", "商品名称不能为空"}, {"n", "1", "", "f", "j", "商品规格不能为空"},
                {"n", "", "g", "f", "j", "商品价格不能为空"}, {"n", "1", "g", "", "j", "商品厂家不能为空"},
                {"n", "1", "g", "f", "", "商品介绍不能为空"}};
        for (String[] k : cases) {
            fillCommodity(c, k[0], k[1], k[2], k[3], k[4]);
            c.findViewById(R.id.send_btn).performClick();
            assertEquals(k[5], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits adds to shop 1's two seeded commodities.
        assertEquals(2, backend.store.where("commodities", "nzdid", "1").size());

        signIn("1"); // no shop yet: the screen asks to open one first
        Activity n = Robolectric.buildActivity(AddCommodityActivity_.class).setup().get();
        // The dialog's confirm button sends user 1 to the open-shop screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButt).performClick();
        assertEquals(OpenShopActivity_.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the shop form's name, address and phone; an empty string leaves that field blank for
     * the checks.
     */
    private void fillShop(Activity o, String name, String address, String phone) {
        ((EditText) o.findViewById(R.id.shop_open_et_dpmc)).setText(name);
        ((EditText) o.findViewById(R.id.shop_open_et_dpdz)).setText(address);
        ((EditText) o.findViewById(R.id.shop_open_et_tel)).setText(phone);
    }

    /**
     * Fills the commodity form in the parameter order name, price, spec, maker, intro.
     */
    private void fillCommodity(Activity c, String name, String price, String spec, String maker, String intro) {
        ((EditText) c.findViewById(R.id.addcom_et_ypmc)).setText(name);
        ((EditText) c.findViewById(R.id.addcom_et_ypjg)).setText(price);
        ((EditText) c.findViewById(R.id.addcom_et_ypgg)).setText(spec);
        ((EditText) c.findViewById(R.id.addcom_et_sccj)).setText(maker);
        ((EditText) c.findViewById(R.id.addcom__et_ypjs)).setText(intro);
    }

    /** Taps the view that opens the photo picker and returns the picker's result: these pictures. */
    private void pickMany(Activity a, int opener, String... names) throws Exception {
        a.findViewById(opener).performClick();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String name : names) {
            PhotoModel p = new PhotoModel();
            // Only the original path is set, and each name becomes a freshly written PNG in the
            // pictures folder.
            p.setOriginalPath(png(name).getAbsolutePath());
            photos.add(p);
        }
        // Whatever activity the opener started receives the answer, result code 100 with a photos
        // list holding one PhotoModel per file, in the shape the picker returns.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 100, new Intent().putExtra("photos", photos));
    }

    /** Picks one picture and waits until the image view shows it. */
    private void pick(Activity a, int opener, int image, String name) throws Exception {
        pickMany(a, opener, name);
        // The image view gets a drawable only once the screen has loaded the picked file, so later
        // steps can rely on it.
        waitUntil("the picked picture", () -> ((ImageView) a.findViewById(image)).getDrawable() != null);
    }

    /** A small picture in the pictures folder. */
    private static File png(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder is created first so the write can succeed; an existing file with the same
        // name is overwritten.
        dir.mkdirs();
        File f = new File(dir, name);
        // Writes an 8 by 8 picture filled with one colour.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static List<Object> items(ListView lv) {
        List<Object> out = new ArrayList<>();
        // With no adapter yet there are no rows, so waits see an empty list and no exception.
        if (lv.getAdapter() == null) return out;
        // Only data positions count, from the header count up to the adapter count minus the
        // footers; with one header and one footer around five rows the count is 7, and positions 1
        // to 5 are read.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(lv.getItemAtPosition(i));
        }
        return out;
    }

    private static String name(Object item) {
        // Rows are cast to MedicamentariusBeen, so a row of another type fails the cast.
        return ((MedicamentariusBeen) item).getYpmc();
    }

    private static String text(Activity a, int id) {
        // Looks the id up anywhere in the activity's window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommodityTheServerRefusesIsNotShownAsAdded() throws Exception {
        signIn("3");
        backend.store.remove("shops", s -> "1".equals(String.valueOf(s.get("id")))); // the shop was closed meanwhile
        AddCommodityActivity_ c = Robolectric.buildActivity(AddCommodityActivity_.class).setup().get();
        pick(c, R.id.add_commdity_butt_onepic, R.id.addcommodity_iv, "main.png");
        pickMany(c, R.id.add_commdity_butt_pics, "intro1.png");
        fillCommodity(c, "新农药", "12", "100克", "新厂家", "防治蚜虫");
        c.findViewById(R.id.send_btn).performClick();
        // The server refuses the commodity because its shop is gone; the screen shows the failure
        // toast and stays open.
        waitUntil("the answer", () -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device, a photo's PNG stays over 100 KB at any quality
    public void aSavedDraftWithABigPngPictureIsAddedWithIt() throws Exception {
        signIn("3");
        AddCommodityActivity_ c = Robolectric.buildActivity(AddCommodityActivity_.class).setup().get();
        pick(c, R.id.add_commdity_butt_onepic, R.id.addcommodity_iv, "photo.png");
        pickMany(c, R.id.add_commdity_butt_pics, "intro1.png");
        fillCommodity(c, "新农药", "12", "100克", "新厂家", "防治蚜虫");
        // Backing out of the filled form raises a dialog, and its confirm button keeps a draft.
        c.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButt).performClick(); // keep the draft
        // The draft's picture file is then overwritten with a 300 by 300 picture of random pixels;
        // seed 1 makes every run write the same bytes.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        int[] px = new Random(1).ints(300 * 300).toArray();
        b.setPixels(px, 0, 300, 0, 0, 300, 300);
        try (FileOutputStream out = new FileOutputStream(png("photo.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out); // a detailed photo, some 350 KB
        }

        // A new add screen restores the draft and shows its picture; sending it must upload that
        // large file as the main picture.
        AddCommodityActivity_ d = Robolectric.buildActivity(AddCommodityActivity_.class).setup().get();
        waitUntil("the draft's picture", () -> ((ImageView) d.findViewById(R.id.addcommodity_iv)).getDrawable() != null);
        d.findViewById(R.id.send_btn).performClick();
        waitUntil("the commodity added", () -> d.isFinishing());
        Map<String, Object> yp = backend.store.where("commodities", "ypmc", "新农药").get(0);
        assertNotNull(backend.store.file(String.valueOf(yp.get("yppic"))));
    }
}
