/*
 * Exercises the screen for correcting a rejected application, opened for user 3 with zjid 2.
 * open() signs in and waits for the stored name before returning, so every test starts from loaded
 * data. The revise screens are built by hand from the intent the correction screen recorded, and
 * their saves are checked in the applications table. The last test deletes the application before
 * uploading, so each picture upload is refused and must close its progress dialog and show a
 * failure toast.
 */
package com.selradex.experts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.photoselector.ui.PhotoModel;
import com.selradex.R;
import com.selradex.activity.ApplyExpertErrorActivity_;
import com.selradex.revise.ReviseExpertAgeActivity_;
import com.selradex.revise.ReviseExpertNameActivity_;
import com.selradex.revise.ReviseExpertSynopsisActivity_;
import com.selradex.view.ExpertExamineDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Correct a rejected expert application and send it again (user 3, application 2). */
public class ExpertCorrectionTest extends ExpertsTestBase {

    private ApplyExpertErrorActivity_ open() {
        signIn("3");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyExpertErrorActivity_.class).putExtra("zjid", "2");
        ApplyExpertErrorActivity_ a = Robolectric.buildActivity(ApplyExpertErrorActivity_.class, i).setup().get();
        // Waiting on the stored name ensures the backend answer has filled the screen before any
        // click.
        waitUntil("application", () -> "王店主".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
        return a;
    }

    @Test
    public void correctAFieldAndResubmit() {
        ApplyExpertErrorActivity_ a = open();
        assertEquals(R.drawable.expert_error_spot, shadowOf(a.iv_one.getBackground()).getCreatedFromResId());

        a.findViewById(R.id.age).performClick();
        // The revise screen is started without a result request, and it is built from that very
        // intent so it receives whatever extras the correction screen set.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ReviseExpertAgeActivity_.class.getName(), edit.getComponent().getClassName());
        ReviseExpertAgeActivity_ age = Robolectric.buildActivity(ReviseExpertAgeActivity_.class, edit).setup().get();
        later();
        age.nickname.setText("46");
        age.tv.performClick();
        waitUntil("age saved", age::isFinishing);
        // The same age screen writes into applications here but into experts in ExpertEditTest,
        // depending on where it was opened from.
        assertEquals("46", row("applications", "2").get("zjnl"));

        a.send.performClick();
        // Sending again sets the status to "1", the under-review state, before the notice dialog
        // is awaited.
        waitUntil("sent for review", () -> "1".equals(row("applications", "2").get("status")));
        waitUntil("review notice", () -> ShadowDialog.getLatestDialog() instanceof ExpertExamineDialog);
    }

    @Test
    public void reviseScreensCheckLengths() {
        ApplyExpertErrorActivity_ a = open();
        a.findViewById(R.id.name).performClick();
        ReviseExpertNameActivity_ name = Robolectric.buildActivity(ReviseExpertNameActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        later();
        // Six characters, one more than the five the toast allows.
        name.nickname.setText("欧阳农艺师傅");
        name.tv.performClick();
        assertEquals("长度不能超过5个字", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.revise_grjj).performClick();
        ReviseExpertSynopsisActivity_ intro = Robolectric.buildActivity(ReviseExpertSynopsisActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        later();
        ((EditText) intro.findViewById(R.id.nickname)).setText("卖农资十年");
        intro.tv.performClick();
        assertEquals("个人简介不能少于10个字", ShadowToast.getTextOfLatestToast());
        // Neither refused edit may reach the store, and both screens must stay open.
        assertEquals("王店主", row("applications", "2").get("xm"));
        assertEquals("卖农资", row("applications", "2").get("zjjs"));
        assertTrue(!name.isFinishing() && !intro.isFinishing());
    }

    @Test
    public void aRefusedPictureUploadEndsItsProgress() throws Exception {
        ApplyExpertErrorActivity_ a = open();
        backend.store.remove("applications", r -> "2".equals(r.get("id"))); // withdrawn meanwhile: uploads are refused
        ViewGroup pages = a.findViewById(R.id.main_content); // info, ID card, photo, introduction
        View card = pages.getChildAt(1), head = pages.getChildAt(2);
        card.findViewById(R.id.iv_one).performClick();
        uploadFails(a, 100, photos(photo("front.jpg")));
        card.findViewById(R.id.iv_two).performClick();
        uploadFails(a, 100, photos(photo("back.jpg")));
        String me = photo("me.jpg");
        head.findViewById(R.id.rl_head).performClick();
        // Picking the head file is not expected to upload, so it is answered directly; only the
        // cropped result below goes through uploadFails.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 100, photos(me));
        ByteArrayOutputStream cropped = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, cropped);
        uploadFails(a, 10000, new Intent().putExtra("bitmap", cropped.toByteArray()).putExtra("path", me));
    }

    private static Intent photos(String path) {
        PhotoModel p = new PhotoModel();
        p.setOriginalPath(path);
        return new Intent().putExtra("photos", new ArrayList<>(Arrays.asList(p)));
    }

    /** Answers the picker the screen just started; the upload that follows must end with its dialog gone and a notice. */
    private static void uploadFails(ApplyExpertErrorActivity_ a, int resultCode, Intent data) {
        // Counting toasts first makes the wait pass only on a new toast; otherwise the earlier
        // "提交失败" would satisfy the second and third calls at once.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode, data);
        waitUntil("upload refused", () -> ShadowToast.shownToastCount() > toasts && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }
}
