/*
 * Edits the signed-in user's profile through the real screens. The nickname, area, job, crops and
 * avatar are each changed, and the result is checked both on screen and in backend.store's users
 * row 1. Robolectric records started intents and results but does not deliver them, so each child
 * screen is built from the recorded intent. Its result is then handed back with receiveResult, in
 * the order the app would see it.
 */
package com.selradex.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.photoselector.ui.PhotoSelectorActivity;
import com.selradex.R;
import com.selradex.activity.CropKindAvtivity_;
import com.selradex.activity.HeadSculptureActivity_;
import com.selradex.activity.ImageCropperActivity_;
import com.selradex.activity.UserInfoActivity_;
import com.selradex.app.MyApplication;
import com.selradex.bean.Item;
import com.selradex.revise.ReviseCultivatedAreaActivity_;
import com.selradex.revise.ReviseJobActivity_;
import com.selradex.revise.ReviseNicknameActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, its nickname, avatar and crops. */
public class ProfileTest extends AccountTestBase {

    /**
     * Signs in as user 1 and waits until the seeded nickname is shown, so callers start from a
     * loaded profile. The controller is returned so that tests can drive the lifecycle later.
     */
    private ActivityController<UserInfoActivity_> openProfile() {
        signIn("1");
        ActivityController<UserInfoActivity_> c = Robolectric.buildActivity(UserInfoActivity_.class).setup();
        waitUntil("profile", () -> text(c.get(), R.id.name).equals("张三"));
        return c;
    }

    @Test
    public void editTheNickname() throws Exception {
        ActivityController<UserInfoActivity_> c = openProfile();
        // The stored area "20" is shown with the unit appended, and the area editor later shows
        // the bare "20".
        assertEquals("20亩", text(c.get(), R.id.area));
        c.get().findViewById(R.id.name).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        ReviseNicknameActivity_ revise = Robolectric.buildActivity(ReviseNicknameActivity_.class, next).setup().get();
        assertEquals("张三", text(revise, R.id.nickname));

        type(revise, R.id.nickname, "小张");
        newTap();
        revise.findViewById(R.id.activity_selectimg_send).performClick();
        waitUntil("saved", revise::isFinishing);
        assertEquals("小张", backend.store.byId("users", "1").get("xm"));

        // Pausing and resuming the profile is how the test makes it show the saved nickname "小张"
        // from the store.
        c.pause().resume();
        waitUntil("reloaded", () -> text(c.get(), R.id.name).equals("小张"));
    }

    @Test
    public void nicknameOverFiveCharacters() throws Exception {
        signIn("1");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ReviseNicknameActivity_.class).putExtra("nickname", "张三");
        ReviseNicknameActivity_ revise = Robolectric.buildActivity(ReviseNicknameActivity_.class, in).setup().get();
        // Six characters exceed the five-character limit, so the save is refused with a toast and
        // column "xm" keeps "张三".
        type(revise, R.id.nickname, "张三李四王五");
        newTap();
        revise.findViewById(R.id.activity_selectimg_send).performClick();
        assertEquals("昵称不能超过5个字", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", backend.store.byId("users", "1").get("xm"));
    }

    @Test
    public void editTheAreaWithinSixDigits() throws Exception {
        ActivityController<UserInfoActivity_> c = openProfile();
        c.get().findViewById(R.id.area).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        ReviseCultivatedAreaActivity_ revise = Robolectric.buildActivity(ReviseCultivatedAreaActivity_.class, next).setup().get();
        assertEquals("20", text(revise, R.id.nickname));

        // Seven digits are refused with the six-digit toast and "zzmj" stays "20"; the two-digit
        // "35" is then saved.
        type(revise, R.id.nickname, "1234567");
        newTap();
        revise.findViewById(R.id.activity_selectimg_send).performClick();
        waitUntil("refused", () -> "不能大于6位数".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", backend.store.byId("users", "1").get("zzmj"));

        type(revise, R.id.nickname, "35");
        newTap();
        revise.findViewById(R.id.activity_selectimg_send).performClick();
        waitUntil("saved", revise::isFinishing);
        assertEquals("35", backend.store.byId("users", "1").get("zzmj"));
    }

    @Test
    public void uploadAnAvatarFromThePicker() throws Exception {
        // Writes a 40x40 single-colour PNG into the public Pictures directory so that the photo
        // picker's grid has an item at position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<UserInfoActivity_> c = openProfile();
        UserInfoActivity_ info = c.get();

        info.findViewById(R.id.head).performClick();
        Intent toHead = shadowOf(info).getNextStartedActivity();
        HeadSculptureActivity_ head = Robolectric.buildActivity(HeadSculptureActivity_.class, toHead).setup().get();
        head.findViewById(R.id.answer_ques_send).performClick();
        Intent toPicker = shadowOf(head).getNextStartedActivity();
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, toPicker).setup().get();
        // Clicking position 0 with a null view selects the picture written above, and confirm sets
        // the picker's result, which is handed to the avatar screen by hand.
        picker.gridView.performItemClick(null, 0, 0);
        picker.confirm.performClick();
        ShadowActivity p = shadowOf(picker);
        shadowOf(head).receiveResult(toPicker, p.getResultCode(), p.getResultIntent());

        Intent toCropper = shadowOf(head).getNextStartedActivity();
        // The avatar screen passes the picked file's path on to the cropper in the extra
        // "picture".
        assertEquals(new File(pictures, "me.png").getPath(), toCropper.getStringExtra("picture"));
        ImageCropperActivity_ cropper = Robolectric.buildActivity(ImageCropperActivity_.class, toCropper).setup().get();
        waitUntil("picture shown", () -> cropper.crop_image.getDrawable() != null);
        cropper.findViewById(R.id.answer_ques_send).performClick();
        shadowOf(head).receiveResult(toCropper, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // After the crop result the avatar screen finishes. Its own result, delivered to the
        // profile, is what triggers the upload.
        assertTrue(head.isFinishing());
        shadowOf(info).receiveResult(toHead, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());

        waitUntil("uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new "usertx" value must name a file the backend stored, and the app's static user_tx
        // must hold the same value.
        String stored = String.valueOf(backend.store.byId("users", "1").get("usertx"));
        assertNotNull(backend.store.file(stored));
        assertEquals(stored, MyApplication.user_tx);

        backend.stop(); // offline now: the same picture again fails, and says so
        shadowOf(info).receiveResult(toHead, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
        waitUntil("the failure", () -> "上传头像失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickTheCrops() {
        ActivityController<UserInfoActivity_> c = openProfile();
        c.get().findViewById(R.id.crop).performClick();
        Intent toPicker = shadowOf(c.get()).getNextStartedActivity();
        CropKindAvtivity_ picker = Robolectric.buildActivity(CropKindAvtivity_.class, toPicker).setup().get();
        ListView list = picker.findViewById(R.id.custom_lv);
        // All 12 crops are listed first. Typing "huang" narrows the list to 2, and row 1 is "黄瓜".
        waitUntil("crops", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);

        type(picker, R.id.search_view, "huang");
        waitUntil("filtered", () -> list.getAdapter().getCount() == 2);
        ListAdapter adapter = list.getAdapter();
        assertEquals("黄瓜", ((Item) adapter.getItem(1)).getText());
        // getView builds a fresh row for position 1 and its checkbox is tapped, so the confirm
        // label counts one choice, "(1)确定".
        adapter.getView(1, null, list).findViewById(R.id.cropkind_cb).performClick();
        assertEquals("(1)确定", text(picker, R.id.cropkind_tv_one));
        picker.findViewById(R.id.op_right).performClick();

        shadowOf(c.get()).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil("saved", () -> text(c.get(), R.id.crop).equals("黄瓜"));
        // The chosen crop's text is saved to column "zzzw" and shown on the profile.
        assertEquals("黄瓜", backend.store.byId("users", "1").get("zzzw"));
    }

    @Test
    public void pickAJobOnTheJobScreenOpenedWithoutOne() throws Exception {
        signIn("1");
        // An empty intent opens the job screen with no current job. Choosing job_jsy and saving
        // stores "技术员" in "jsylx".
        ReviseJobActivity_ revise = Robolectric.buildActivity(ReviseJobActivity_.class, new Intent()).setup().get();
        revise.findViewById(R.id.job_jsy).performClick();
        newTap();
        revise.findViewById(R.id.activity_selectimg_send).performClick();
        waitUntil("saved", revise::isFinishing);
        assertEquals("技术员", backend.store.byId("users", "1").get("jsylx"));
    }
}
