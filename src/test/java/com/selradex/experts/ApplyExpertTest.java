/*
 * Drives the four-page expert application screen under Robolectric: it fills each page, answers
 * the pickers the screen launches with prepared intents, and then checks what the fake backend
 * stored. step() finds a page by its position in the shared container, and answer() replies to the
 * request the screen recorded, so each answer has to follow the click that opened its picker. The
 * first test passes through all four pages and waits for the uploaded pictures to appear in the
 * stored application. The second test clicks next on each page while fields are missing and reads
 * the validation toasts in the order the screen reports them.
 */
package com.selradex.experts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.photoselector.ui.PhotoModel;
import com.selradex.R;
import com.selradex.activity.ApplyExpertActivity_;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.bean.Item;
import com.selradex.view.ExpertExamineDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply to become an expert in four steps. */
public class ApplyExpertTest extends ExpertsTestBase {

    /**
     * Set by each test before any helper runs; step() and answer() read it, so calling them first
     * would fail on null.
     */
    private ApplyExpertActivity_ a;

    /** The view of a step's fragment: info, ID card, photo, introduction, in the order they are added. */
    private View step(int n) {
        // Pages are located only by child index in main_content, so changing the order in which
        // the fragments are added would point every test at the wrong page.
        return ((ViewGroup) a.findViewById(R.id.main_content)).getChildAt(n);
    }

    private void type(View step, int id, String text) {
        ((EditText) step.findViewById(id)).setText(text);
    }

    /** Answers the picker the screen just started. */
    private void answer(int resultCode, Intent data) {
        // Takes the next recorded for-result start off the shadow's queue; if the click started
        // nothing, this is null and the test fails here.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, resultCode, data);
    }

    private Intent photos(String path) {
        // Builds the shape the photo picker hands back: one PhotoModel with only its original path
        // set, in an ArrayList so it can travel as a Serializable extra under "photos".
        PhotoModel p = new PhotoModel();
        p.setOriginalPath(path);
        return new Intent().putExtra("photos", new ArrayList<>(Arrays.asList(p)));
    }

    /**
     * Fills every field that eachStepChecksItsFields shows the info page rejecting when empty, so
     * the following next click can move on.
     */
    private void fillInfo(View info) {
        type(info, R.id.name, "刘农");
        type(info, R.id.phone, "13911112222");
        type(info, R.id.address, "开封市");
        type(info, R.id.age, "41");
        type(info, R.id.gzdw, "开封农科所");
        info.findViewById(R.id.expert_type).performClick();
        // The type id 1003 given here is what the test later expects to find in zjlxid.
        answer(100, new Intent().putExtra("type", new ExpertTypeBeen("1003", "果树专家")));
        info.findViewById(R.id.sczw).performClick();
        // The crops come back as Item rows under "text"; the test expects them stored joined as
        // "苹果,桃" in sczwms.
        answer(1000, new Intent().putExtra("text", new ArrayList<>(Arrays.asList(new Item(Item.ITEM, "苹果"), new Item(Item.ITEM, "桃")))));
    }

    @Test
    public void applyInFourSteps() throws Exception {
        signIn("1");
        // setup() runs the activity through create, start and resume, so all pages are in the
        // container before step(0) reads it.
        a = Robolectric.buildActivity(ApplyExpertActivity_.class).setup().get();

        View info = step(0);
        fillInfo(info);
        info.findViewById(R.id.next).performClick();

        View card = step(1);
        card.findViewById(R.id.iv_one).performClick();
        answer(100, photos(photo("front.jpg")));
        card.findViewById(R.id.iv_two).performClick();
        answer(100, photos(photo("back.jpg")));
        // The pictures appear asynchronously, so both ImageViews are polled for a drawable before
        // next is pressed; pressing earlier would meet the empty-picture toasts.
        waitUntil("ID pictures", () -> ((ImageView) card.findViewById(R.id.iv_one)).getDrawable() != null
                && ((ImageView) card.findViewById(R.id.iv_two)).getDrawable() != null);
        card.findViewById(R.id.next).performClick();

        View head = step(2);
        String me = photo("me.jpg");
        head.findViewById(R.id.set_head).performClick();
        answer(100, photos(me));
        // The photo page needs two answers: the picked file, then a cropped result holding JPEG
        // bytes of an 8x8 bitmap under "bitmap" along with the same path.
        ByteArrayOutputStream cropped = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, cropped);
        answer(10000, new Intent().putExtra("bitmap", cropped.toByteArray()).putExtra("path", me));
        head.findViewById(R.id.next).performClick();

        View intro = step(3);
        // Moves the looper three seconds past the previous next click, so the send click is not
        // swallowed by the double-tap guard.
        later();
        type(intro, R.id.grjj, "长期从事苹果和桃的栽培技术推广工作。");
        intro.findViewById(R.id.send).performClick();

        // The wait requires all three picture fields to be non-empty, not just that the row
        // exists, so the assertions below read a finished record.
        waitUntil("application with pictures", () -> {
            List<Map<String, Object>> l = backend.store.where("applications", "userid", "1");
            return l.size() == 1 && !"".equals(l.get(0).get("zjzmzp")) && !"".equals(l.get(0).get("zjfmzp"))
                    && !"".equals(l.get(0).get("usertx"));
        });
        Map<String, Object> app = backend.store.where("applications", "userid", "1").get(0);
        assertEquals("刘农", app.get("xm"));
        assertEquals("1003", app.get("zjlxid"));
        assertEquals("苹果,桃", app.get("sczwms"));
        // Status "1" is the state in which ExpertRouteTest expects the Discover entry to show
        // ExpertExamineDialog instead of opening a screen.
        assertEquals("1", app.get("status"));
        assertNotNull(backend.store.file((String) app.get("zjzmzp")));
        assertNotNull(backend.store.file((String) app.get("usertx")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExpertExamineDialog);
    }

    @Test
    public void eachStepChecksItsFields() throws Exception {
        signIn("1");
        a = Robolectric.buildActivity(ApplyExpertActivity_.class).setup().get();
        View info = step(0);
        // Each pair gives the toast expected while that field is empty and the id name to fill
        // next; the order matters because the page reports only the first empty field.
        String[][] fields = {{"姓名不能为空", "name"}, {"电话号码不能为空", "phone"}, {"地址不能为空", "address"},
                {"工作单位不能为空", "gzdw"}};
        for (String[] f : fields) {
            info.findViewById(R.id.next).performClick();
            assertEquals(f[0], ShadowToast.getTextOfLatestToast());
            // The id is looked up by name, so each pass fills the field just reported and the next
            // click reports the following one.
            type(info, a.getResources().getIdentifier(f[1], "id", a.getPackageName()), "某某");
        }
        info.findViewById(R.id.next).performClick();
        // Age is never filled, yet the page moves on to the expert type, so an empty age is not
        // reported before it.
        assertEquals("专家类型不能为空", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.expert_type).performClick();
        answer(100, new Intent().putExtra("type", new ExpertTypeBeen("1001", "植保专家")));
        info.findViewById(R.id.next).performClick();
        assertEquals("擅长作物不能为空", ShadowToast.getTextOfLatestToast());

        // The card page is used although the info page never passed, since all four pages sit in
        // the container at once.
        View card = step(1);
        card.findViewById(R.id.next).performClick();
        assertEquals("身份证正面照不能为空", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.iv_one).performClick();
        answer(100, photos(photo("front.jpg")));
        waitUntil("front picture", () -> ((ImageView) card.findViewById(R.id.iv_one)).getDrawable() != null);
        card.findViewById(R.id.next).performClick();
        assertEquals("身份证反面照不能为空", ShadowToast.getTextOfLatestToast());
        // No head picture was ever picked, so the photo page refuses at once.
        step(2).findViewById(R.id.next).performClick();
        assertEquals("个人照片不能为空", ShadowToast.getTextOfLatestToast());

        View intro = step(3);
        later();
        intro.findViewById(R.id.send).performClick();
        assertEquals("个人简介不能为空", ShadowToast.getTextOfLatestToast());
        // A second later() is needed because the first send click restarted the double-tap guard.
        later();
        // Four characters, under the ten the toast below asks for.
        type(intro, R.id.grjj, "我懂种树");
        intro.findViewById(R.id.send).performClick();
        assertEquals("不能少于10个字", ShadowToast.getTextOfLatestToast());
        // Neither refused send may leave a stored application for user 1.
        assertTrue(backend.store.where("applications", "userid", "1").isEmpty());
    }
}
