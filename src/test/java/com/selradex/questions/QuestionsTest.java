/*
 * Drives the question screens end to end: each test signs in as a seeded user or stays a guest,
 * builds the activities with Robolectric, taps their views, and checks both what the screen shows
 * and the rows the test backend stored. Moves between screens are replayed by hand. The intent a
 * screen started is read from its shadow, the next activity is built from that intent, and its
 * result is fed back with receiveResult. Loads that finish later are awaited with waitUntil
 * conditions, and newTap is called before each submit so the double-tap guard does not swallow it.
 */
package com.selradex.questions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;
import com.selradex.R;
import com.selradex.activity.AllAnswerActivity_;
import com.selradex.activity.CollectActivity_;
import com.selradex.activity.CropKindAvtivity_;
import com.selradex.activity.HomeItemAnswerActivity_;
import com.selradex.activity.LoginActivity_;
import com.selradex.activity.MainActivity;
import com.selradex.activity.MainActivity_;
import com.selradex.activity.MessageActivity_;
import com.selradex.activity.MyStateActivity_;
import com.selradex.activity.QuestionActivity_;
import com.selradex.activity.ShowImageActivity_;
import com.selradex.bean.Item;
import com.selradex.adapter.FragmentAdapter;
import com.selradex.bean.QuestionBeen;
import com.selradex.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask, the feed, a question's answers, collect it, accept, like, reply, my Q&A, messages, pictures. */
public class QuestionsTest extends QuestionsTestBase {

    /** The home tab of the main screen. */
    static HomeFragment home(MainActivity main) throws Exception {
        // Reads the private homeFragment field by reflection, so renaming that field in
        // MainActivity breaks every test that calls home.
        Field f = MainActivity.class.getDeclaredField("homeFragment");
        f.setAccessible(true);
        return (HomeFragment) f.get(main);
    }

    @Test
    public void askWithTwoPhotosAndSeeItFirstInTheFeed() throws Exception {
        signIn("1");
        // The two PNGs are written before the picker is built, so the picker's grid can list them
        // as its positions 0 and 1.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(new File(pictures, name).toPath(), png.toByteArray());
        }
        QuestionActivity_ ask = Robolectric.buildActivity(QuestionActivity_.class).setup().get();
        ask.editTextQuestion.setText("西瓜叶子发黄");
        ask.crop_name.setText("西瓜");
        // Tapping cell 0 of the photo grid launches the picker for a result; the test takes that
        // intent and builds the picker from it itself.
        ask.noScrollgridview.performItemClick(null, 0, 0);
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        picker.gridView.performItemClick(null, 0, 0);
        picker.gridView.performItemClick(null, 1, 1);
        picker.confirm.performClick();
        // Hands the picker's result code and intent back to the ask screen, as the framework
        // would, which is what fills ask.selected with the two photos.
        shadowOf(ask).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, ask.selected.size());
        // Without resetting the guard, a tap within two seconds of an earlier one would be ignored
        // and no question would be sent.
        newTap();
        ask.tv.performClick();
        waitUntil("sent", () -> "问题提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored question is found by its description; it keeps the crop name and both image
        // names, and the second name must resolve to an uploaded file.
        List<Map<String, Object>> asked = backend.store.where("questions", "wtms", "西瓜叶子发黄");
        assertEquals("西瓜", asked.get(0).get("zwmc"));
        List<?> images = (List<?>) asked.get(0).get("images");
        assertEquals(2, images.size());
        assertNotNull(backend.store.file(String.valueOf(images.get(1))));

        // After a successful submit the ask screen starts the main screen; building it from that
        // intent gives the feed a user would land on.
        Intent back = shadowOf(ask).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), back.getComponent().getClassName());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, back).setup().get();
        ListView feed = (ListView) home(main).getView().findViewById(R.id.listview);
        // The feed is awaited until it holds ten question rows, and the new question must be the
        // first of them, with both pictures.
        waitUntil("feed", () -> rows(feed, QuestionBeen.class).size() == 10);
        assertEquals("西瓜叶子发黄", rows(feed, QuestionBeen.class).get(0).getWtms());
        assertEquals(2, rows(feed, QuestionBeen.class).get(0).getImages().size());
        // Opening the first row passes the stored question id as wtid and its list position 0.
        tapFirst(feed, QuestionBeen.class);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(asked.get(0).get("id"), open.getStringExtra("wtid"));
        assertEquals(0, open.getIntExtra("position", -1));
    }

    @Test
    public void openAQuestionAndSeeItsAnswers() {
        // Question 1 has two answers in the seed data; open waits until both answer rows are
        // present.
        AllAnswerActivity_ a = open("1", 2);
        assertEquals("小麦叶片发黄是什么原因？", text(a.listview, R.id.answer_ques_text));
        assertEquals("可能是缺氮，建议追施尿素。", answers(a).get(0).getHdnr());
        assertEquals("李教授", answers(a).get(0).getXm());
        assertEquals(2, answers(a).get(0).getReList().size());
        a.finish();
        // Finishing reports result code 0x2710, with count set to the number of answers loaded,
        // here 2.
        assertEquals(0x2710, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("count", -1));
    }

    @Test
    public void acceptAnAnswer() {
        signIn("1");
        AllAnswerActivity_ a = open("1", 2);
        // Signed in as user 1, the second answer (index 1) offers the accept button; the confirm
        // button of the dialog must be tapped before anything is sent.
        View row = row(a.listview, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.accept).getVisibility());
        row.findViewById(R.id.accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mConfirmButt).performClick();
        // Acceptance shows in three places: the row bean's iscn becomes 1, a toast appears, and
        // answer 2 in the store has iscn 1; row 0 then hides its accept button.
        waitUntil("accepted", () -> "1".equals(answers(a).get(1).getIscn()));
        assertEquals("采纳成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", backend.store.byId("answers", "2").get("iscn"));
        assertEquals(View.GONE, row(a.listview, 0).findViewById(R.id.accept).getVisibility());
    }

    @Test
    public void likeAnAnswer() {
        signIn("3");
        AllAnswerActivity_ a = open("1", 2);
        // User 3 likes the first answer: the bean's isdz becomes 1, dzcs becomes "1", and exactly
        // one like row for answer 1 and user 3 is stored.
        row(a.listview, 0).findViewById(R.id.praise).performClick();
        waitUntil("liked", () -> answers(a).get(0).getIsdz() == 1);
        assertEquals("1", answers(a).get(0).getDzcs());
        assertEquals(1, backend.store.where("likes", l -> "1".equals(l.get("hfid")) && "3".equals(l.get("userid"))).size());
    }

    @Test
    public void replyToAReply() throws Exception {
        signIn("1");
        AllAnswerActivity_ a = open("1", 2);
        // The first answer's row holds its own list of replies; tapping reply 1 opens the reply
        // screen for a result, with that reply's author named in the hint.
        ListView replies = (ListView) row(a.listview, 0).findViewById(R.id.listview);
        replies.performItemClick(null, 1, 1);
        Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
        HomeItemAnswerActivity_ reply = Robolectric.buildActivity(HomeItemAnswerActivity_.class, in).setup().get();
        assertEquals("回复李教授", reply.answer_text.getHint().toString());
        reply.answer_text.setText("好的，谢谢");
        newTap();
        reply.findViewById(R.id.send_button).performClick();
        // The reply screen finishes once the send goes through; the saved row records the
        // replied-to id 2 and that author's name.
        waitUntil("replied", reply::isFinishing);
        Map<String, Object> saved = backend.store.where("replies", "replaytext", "好的，谢谢").get(0);
        assertEquals("2", saved.get("rr_id"));
        assertEquals("李教授", saved.get("rr_name"));
        // Passing the reply screen's result back makes the answers screen reload, so the first
        // answer grows from two replies to three.
        shadowOf(a).receiveResult(in, shadowOf(reply).getResultCode(), null);
        waitUntil("reloaded", () -> answers(a).get(0).getReList().size() == 3);
    }

    @Test
    public void viewTheQuestionsPictures() {
        AllAnswerActivity_ a = open("1", 2);
        // The question's pictures sit in a grid inside the answers list; tapping picture 1 opens
        // the viewer with prefix tw, two pages, and page 1 showing.
        GridView photos = (GridView) a.listview.findViewById(R.id.answer_ques_gridv);
        photos.performItemClick(null, 1, 1);
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals("tw", in.getStringExtra("prefix"));
        ShowImageActivity_ show = Robolectric.buildActivity(ShowImageActivity_.class, in).setup().get();
        assertEquals(2, show.pager.getAdapter().getCount());
        assertEquals(1, show.pager.getCurrentItem());
    }

    @Test
    public void myQuestionsAndMyAnswers() {
        signIn("1");
        MyStateActivity_ mine = Robolectric.buildActivity(MyStateActivity_.class).setup().get();
        // A tab's page is null until its fragment and view exist, so each wait checks for null
        // before counting rows: six questions on tab 0, one answered question on tab 1.
        waitUntil("my questions", () -> page(mine, 0) != null && rows(page(mine, 0), QuestionBeen.class).size() == 6);
        mine.pager.setCurrentItem(1);
        waitUntil("my answers", () -> page(mine, 1) != null && rows(page(mine, 1), QuestionBeen.class).size() == 1);
        tapFirst(page(mine, 1), QuestionBeen.class);
        // The one question user 1 answered is question 4, which the tap passes as wtid.
        assertEquals("4", shadowOf(mine).getNextStartedActivity().getStringExtra("wtid"));
    }

    /**
     * Finds a pager tab's fragment by the tag FragmentPagerAdapter gives it,
     * android:switcher:<pager id>:<position>, and returns its list, or null while the fragment or
     * its view is not created yet.
     */
    static ListView page(FragmentActivity a, int n) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + n);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview);
    }

    @Test
    public void readMyMessages() throws Exception {
        signIn("1");
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        View dot = home(c.get()).getView().findViewById(R.id.message_point);
        // The unread dot on the home tab turns visible once user 1's unread messages have been
        // counted.
        waitUntil("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        home(c.get()).getView().findViewById(R.id.top_bar_message).performClick();
        Intent in = shadowOf(c.get()).getNextStartedActivity();
        // Opening the message list marks all of user 1's messages read in the store; pausing and
        // resuming the main screen makes the home tab check again and hide the dot.
        MessageActivity_ messages = Robolectric.buildActivity(MessageActivity_.class, in).setup().get();
        waitUntil("messages", () -> messages.listview.getAdapter().getCount() == 2);
        assertEquals("新的回答", text(row(messages.listview, 0), R.id.message_title));
        assertEquals(0, backend.store.where("messages", m -> "1".equals(m.get("userid")) && "0".equals(m.get("isread"))).size());
        c.pause().resume();
        waitUntil("no dot", () -> dot.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void askChecksDescriptionAndCrop() throws Exception {
        signIn("1");
        QuestionActivity_ ask = Robolectric.buildActivity(QuestionActivity_.class).setup().get();
        // Submits are checked in order: an empty description is refused first, then an empty crop,
        // and neither stores a question.
        newTap();
        ask.tv.performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        ask.editTextQuestion.setText("西瓜叶子发黄");
        newTap();
        ask.tv.performClick();
        assertEquals("作物类型不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store.where("questions", "wtms", "西瓜叶子发黄").size());
        // the crop picker hands its pick back to the crop field
        ask.go_choose_crop.performClick();
        Intent crop = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(CropKindAvtivity_.class.getName(), crop.getComponent().getClassName());
        ArrayList<Item> picked = new ArrayList<>();
        picked.add(new Item(Item.ITEM, "西瓜"));
        // The crop screen's result, code 1000 with a text extra holding a list of Item, fills the
        // crop field with the item's text.
        shadowOf(ask).receiveResult(crop, 1000, new Intent().putExtra("text", picked));
        assertEquals("西瓜", ask.crop_name.getText().toString());
    }

    @Test
    public void collectAQuestionThenDropIt() {
        // User 2 has not collected question 1, so the button starts in its add state; one tap
        // collects the question and a second tap drops it.
        signIn("2");
        AllAnswerActivity_ a = open("1", 2);
        TextView sc = a.findViewById(R.id.sc_text);
        assertEquals("加收藏", sc.getText().toString());
        a.findViewById(R.id.ll_shoucang).performClick();
        waitUntil("collected", () -> sc.getText().toString().equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A freshly opened screen for the same question reads the collected state back from the
        // server.
        assertEquals("已收藏", text(open("1", 2).getWindow().getDecorView(), R.id.sc_text));

        Activity c = Robolectric.buildActivity(CollectActivity_.class).setup().get();
        ViewPager pager = c.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // Tab 2 of the favourites pager lists questions; the fragment comes from the adapter, and
        // the wait also covers its view not being created yet.
        Fragment f = ((FragmentAdapter) pager.getAdapter()).getItem(2);
        waitUntil("the favourite questions", () -> f.getView() != null && rows(f.getView().findViewById(R.id.listview), QuestionBeen.class).size() == 1);
        assertEquals("1", rows(f.getView().findViewById(R.id.listview), QuestionBeen.class).get(0).getId());

        a.findViewById(R.id.ll_shoucang).performClick();
        waitUntil("dropped", () -> sc.getText().toString().equals("加收藏"));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // Dropping removes user 2's only favourite question row.
        assertTrue(backend.store.where("question_favourites", "userid", "2").isEmpty());
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        // With no one signed in, the message button, praise and collect each send the user to the
        // login screen, and accept is hidden.
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        home(c.get()).getView().findViewById(R.id.top_bar_message).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        AllAnswerActivity_ a = open("1", 2);
        assertEquals(View.GONE, row(a.listview, 0).findViewById(R.id.accept).getVisibility());
        row(a.listview, 0).findViewById(R.id.praise).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_shoucang).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The final null shows that the two taps started exactly two activities.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void askAgainAfterTheNetworkFailed() throws Exception {
        signIn("1");
        QuestionActivity_ ask = Robolectric.buildActivity(QuestionActivity_.class).setup().get();
        ask.editTextQuestion.setText("西瓜叶子发黄");
        ask.crop_name.setText("西瓜");
        // Stopping the backend makes the submit fail, and the submit button must be enabled again
        // so the user can retry.
        backend.stop();
        newTap();
        ask.tv.performClick();
        waitUntil("the failure", () -> ShadowToast.shownToastCount() > 0);
        assertTrue(ask.tv.isEnabled());
    }

    @Test
    public void leaveMyQuestionsWhileAPullToRefreshWaits() {
        signIn("1");
        ActivityController<MyStateActivity_> c = Robolectric.buildActivity(MyStateActivity_.class).setup();
        waitUntil("my questions", () -> page(c.get(), 0) != null && rows(page(c.get(), 0), QuestionBeen.class).size() == 6);
        // The screen is destroyed while the refresh waits; idling the main looper for three
        // seconds then runs any delayed work, and the test passes as long as that throws nothing.
        pullToRefresh(c.get(), 0);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
