/*
 * Exercises the recipe screens under Robolectric and checks both what each screen shows and the
 * rows that land in backend.store. A test signs in when it needs a user, builds one activity, and
 * acts on its views. When a screen opens another, the test reads the started Intent from the
 * activity's shadow and builds the next screen from it. Picker answers are fed back with
 * receiveResult, so no real picker ever runs. Send buttons are tapped through clickLater, because
 * the screens ignore a second tap that comes too soon.
 */
package com.selradex.articles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.ui.PhotoModel;
import com.selradex.AppTestBase;
import com.selradex.R;
import com.selradex.activity.AddFormulaActivity_;
import com.selradex.activity.AnswerRecipeCommentActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MyRecipeActivity_;
import com.selradex.activity.RecipeActivity_;
import com.selradex.activity.RecipeDetailsActivity_;
import com.selradex.bean.CropKindBean;
import com.selradex.bean.Item;
import com.selradex.bean.RecipeBeen;
import com.selradex.server.Store;
import com.selradex.view.PraiseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse, read, like, comment, reply, publish, my recipes; and the screens' checks. */
public class RecipesTest extends AppTestBase {

    /** Send buttons ignore a second tap within 2 s (FileUtil.isFastClick, on the looper's clock). */
    private static void clickLater(Activity a, int id) {
        // Moving the main looper's clock 2100 ms puts each tap 100 ms past the 2 s window. Because
        // of this, back-to-back calls in one test, as in publishChecks, each count as a fresh tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.findViewById(id).performClick();
    }

    /**
     * Opens the details screen for one recipe id, passed as the "pfid" extra. The screen fills its
     * title only after the recipe loads, so a non-empty title is the signal that loading is done
     * before the caller starts asserting.
     */
    private static Activity details(String pfid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailsActivity_.class).putExtra("pfid", pfid);
        Activity a = Robolectric.buildActivity(RecipeDetailsActivity_.class, i).setup().get();
        TextView title = a.findViewById(R.id.details_top_bar_tv);
        waitUntil("the recipe", () -> title.getText().length() > 0);
        return a;
    }

    /** Picks the crop the way CropKindAvtivity answers. */
    private static void pickCrop(Activity a) {
        // The click on syzw makes the screen start the crop picker. Its Intent is then taken from
        // the shadow, so the answer below can be matched to that request.
        a.findViewById(R.id.syzw).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        CropKindBean crop = new CropKindBean();
        crop.setId("1");
        crop.setClassname("小麦");
        crop.setBigclassid("1");
        crop.setBigclassname("粮食作物");
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item(Item.ITEM, crop, "小麦"));
        // The answer carries result code 1000 and a one-element Item list under "text". The crop
        // id "1" is what later shows up as the recipe's twoclassid.
        shadowOf(a).receiveResult(picker, 1000, new Intent().putExtra("text", items));
    }

    /**
     * Writes an 8×8 ARGB PNG under the public Pictures directory and returns it, so photo paths
     * handed to the form point at real, decodable files.
     */
    private static File png(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the directory first so that the FileOutputStream below can open the file.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Full publish path: fill the form, attach two photos, send, then follow the finish into the
     * recipe list. Both uploaded images must be stored, and the new recipe must be first in the
     * list.
     */
    @Test
    public void publishWithTwoPhotosShowsFirst() throws Exception {
        signIn("1");
        Activity a = Robolectric.buildActivity(AddFormulaActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.et_pfmc)).setText("小麦纹枯病配方");
        ((EditText) a.findViewById(R.id.et_pfms)).setText("井冈霉素兑水喷雾茎基部");
        pickCrop(a);
        // Taps fzbh before sending; publishChecks shows the send fails without this step.
        a.findViewById(R.id.fzbh).performClick();
        GridView grid = a.findViewById(R.id.noScrollgridview);
        // Tapping grid position 0 opens the photo picker, whose Intent is read on the next line.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(a).getNextStartedActivity();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String name : new String[]{"pf_a.png", "pf_b.png"}) {
            PhotoModel p = new PhotoModel();
            p.setOriginalPath(png(name).getAbsolutePath());
            photos.add(p);
        }
        // Answers the picker with result code 100 and both PhotoModel paths under "photos".
        shadowOf(a).receiveResult(picker, 100, new Intent().putExtra("photos", photos));
        clickLater(a, R.id.answer_ques_send);

        // A successful send finishes the form and starts the recipe list.
        waitUntil("the list screen", () -> a.isFinishing());
        assertEquals("配方提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = backend.store.where("recipes", "pfmc", "小麦纹枯病配方").get(0);
        // The stored row carries type "2" and twoclassid "1", which is the id of the crop chosen
        // in pickCrop.
        assertEquals("2", String.valueOf(row.get("type")));
        assertEquals("1", String.valueOf(row.get("twoclassid")));
        List<?> images = (List<?>) row.get("images");
        assertEquals(2, images.size());
        // The second image name must resolve to a stored file, not just appear in the row.
        assertTrue(backend.store.file(String.valueOf(images.get(1))) != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecipeActivity_.class.getName(), next.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(RecipeActivity_.class, next).setup().get();
        ListView lv = list.findViewById(R.id.listview);
        // Polls until the list holds at least one data row beyond its header and footer views.
        waitUntil("the recipes", () -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        RecipeBeen first = (RecipeBeen) lv.getItemAtPosition(lv.getHeaderViewsCount());
        assertEquals("小麦纹枯病配方", first.getPfmc());
        // Clicking the first data row must pass that recipe's id as "pfid" to the details screen.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(first.getId(), shadowOf(list).getNextStartedActivity().getStringExtra("pfid"));
    }

    /**
     * User 2 opens recipe 2, which starts with zero likes, two photos and one comment, then likes
     * it and adds a comment.
     */
    @Test
    public void readLikeAndComment() {
        signIn("2");
        Activity a = details("2");
        assertEquals("小麦蚜虫一喷三防", ((TextView) a.findViewById(R.id.details_top_bar_tv)).getText().toString());
        TextView likes = a.findViewById(R.id.praise_num);
        assertEquals("0", likes.getText().toString());
        assertEquals(2, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
        ListView lv = a.findViewById(R.id.listview);
        assertEquals(1, lv.getCount() - lv.getHeaderViewsCount());

        a.findViewById(R.id.praise).performClick();
        // The like count changes only after the request returns, so the test polls for "1" instead
        // of checking right after the click.
        waitUntil("the like", () -> likes.getText().toString().equals("1"));
        assertTrue(((PraiseView) a.findViewById(R.id.praise)).isChecked());
        assertEquals(1, backend.store.where("recipe_likes", "pfid", "2").size());

        ((EditText) a.findViewById(R.id.answer_text)).setText("确实有效");
        // The like tap just before this may fall within the 2 s window, so the send goes through
        // clickLater.
        clickLater(a, R.id.send);
        waitUntil("the comment", () -> lv.getCount() - lv.getHeaderViewsCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((PraiseView) a.findViewById(R.id.praise)).isChecked()); // the reload keeps my like
        // get(1) is the new comment: the recipe's earlier comment is row 0, and the new one
        // follows it in the store's order.
        assertEquals("确实有效", backend.store.where("recipe_comments", "pf_id", "2").get(1).get("commenttext"));
    }

    /**
     * User 1 replies to the first reply under the first comment of recipe 1. The result then
     * reloads that comment's reply list from one reply to two.
     */
    @Test
    public void replyToAReply() {
        signIn("1");
        Activity a = details("1");
        ListView lv = a.findViewById(R.id.listview);
        waitUntil("the comments", () -> lv.getCount() > lv.getHeaderViewsCount());
        // Binds a fresh view for the first data row from the adapter; its ll_listview holds one
        // child per reply.
        LinearLayout replies = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.ll_listview);
        replies.getChildAt(0).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(AnswerRecipeCommentActivity_.class.getName(), reply.getComponent().getClassName());

        Activity r = Robolectric.buildActivity(AnswerRecipeCommentActivity_.class, reply).setup().get();
        EditText text = r.findViewById(R.id.answer_text);
        // The hint is "回复" followed by the name of the reply's author. The same name must come
        // back as rr_name in the stored row.
        assertEquals("回复李教授", text.getHint().toString());
        text.setText("好的，谢谢");
        clickLater(r, R.id.tv_send);
        waitUntil("the reply", () -> r.isFinishing());
        // The reply screen finishes with RESULT_OK, and the details screen uses that to decide to
        // reload.
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        Map<String, Object> row = backend.store.where("recipe_replies", "replaytext", "好的，谢谢").get(0);
        assertEquals("1", row.get("rr_id"));
        assertEquals("李教授", row.get("rr_name"));

        // Feeding RESULT_OK back to the details screen triggers the reload that the next wait
        // observes.
        shadowOf(a).receiveResult(reply, Activity.RESULT_OK, null);
        waitUntil("the reloaded replies", () -> ((LinearLayout) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
                .findViewById(R.id.ll_listview)).getChildCount() == 2);
    }

    /**
     * User 2 owns two recipes. The first data row is checked by name, and the second row must open
     * recipe "1".
     */
    @Test
    public void myRecipes() {
        signIn("2");
        Activity a = Robolectric.buildActivity(MyRecipeActivity_.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        waitUntil("my recipes", () -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        // The count leaves out header and footer views, so 2 means exactly two recipes.
        assertEquals(2, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertEquals("黄瓜霜霉病配方", ((RecipeBeen) lv.getItemAtPosition(lv.getHeaderViewsCount())).getPfmc());
        // Position header+1 is the second data row.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("pfid"));
    }

    /**
     * Each send fills one more field and checks that the toast names the next missing one, in this
     * order: title, details, crop, then the fzbh content. Nothing is written until all four are
     * set.
     */
    @Test
    public void publishChecks() {
        signIn("1");
        Activity a = Robolectric.buildActivity(AddFormulaActivity_.class).setup().get();
        // All four sends come within moments of each other, so each must go through clickLater or
        // the guard would swallow it.
        clickLater(a, R.id.answer_ques_send);
        assertEquals("配方标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_pfmc)).setText("配方");
        clickLater(a, R.id.answer_ques_send);
        assertEquals("配方详情不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_pfms)).setText("详情");
        clickLater(a, R.id.answer_ques_send);
        assertEquals("适应作物不能为空", ShadowToast.getTextOfLatestToast());
        pickCrop(a);
        clickLater(a, R.id.answer_ques_send);
        assertEquals("防治内容不能为空", ShadowToast.getTextOfLatestToast());
        // None of the four refusals may create a recipe row.
        assertTrue(backend.store.where("recipes", "pfmc", "配方").isEmpty());
    }

    /**
     * Sending an empty comment on recipe 3 must neither store a row nor show any toast.
     */
    @Test
    public void emptyCommentIgnored() {
        signIn("1");
        Activity a = details("3");
        clickLater(a, R.id.send);
        // Runs whatever the click posted before the checks, so a delayed write or toast would
        // still be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.store.where("recipe_comments", "pf_id", "3").isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without signIn, three actions must each start the login screen: the list's edit button, the
     * like button, and a tap on a comment.
     */
    @Test
    public void guestIsSentToLogIn() {
        Activity list = Robolectric.buildActivity(RecipeActivity_.class).setup().get();
        list.findViewById(R.id.edit).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Activity a = details("1");
        a.findViewById(R.id.praise).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ListView lv = a.findViewById(R.id.listview);
        waitUntil("the comments", () -> lv.getCount() > lv.getHeaderViewsCount());
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Recipe 1 keeps the single like it already had, so the guest tap wrote nothing.
        assertEquals(1, backend.store.where("recipe_likes", "pfid", "1").size());
    }

    /**
     * No signIn here, so the backend refuses the otherwise complete form.
     */
    @Test
    public void aRefusedRecipeCanBeSentAgain() {
        Activity a = Robolectric.buildActivity(AddFormulaActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.et_pfmc)).setText("小麦纹枯病配方");
        ((EditText) a.findViewById(R.id.et_pfms)).setText("井冈霉素兑水喷雾茎基部");
        pickCrop(a);
        a.findViewById(R.id.fzbh).performClick();
        clickLater(a, R.id.answer_ques_send);
        // the stand-in refuses a form sent without a login
        waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the send button must be enabled again, so the user can retry.
        assertTrue(a.findViewById(R.id.answer_ques_send).isEnabled());
    }
}
