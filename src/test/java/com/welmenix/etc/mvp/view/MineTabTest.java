/*
 * Tests the mine tab of MainActivity and the profile editor it opens, in Robolectric against a
 * local backend. setUp signs in the seeded account with realtype 1 and copies its nickname and sex
 * into the session. mainOnMine then builds the main screen, switches to the mine tab and waits
 * until the profile is bound. The editor, EditPersonalInfoActivity, works with the picture picker
 * and the round cropper through activity results, which the tests pass back by hand. Saved values
 * are checked both on the backend record and in the session.
 */
package com.welmenix.etc.mvp.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvatix.mobile.sipkeyboard.KeyboardDriver;
import com.luck.picture.lib.PictureSelectorActivity;
import com.welmenix.etc.R;
import com.welmenix.etc.base.util.Base64FileUtils;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.bankcard.view.MyBankCardListActivity;
import com.welmenix.etc.mvp.lab.activity.LabActivity;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.message.view.MessageListActivity;
import com.welmenix.etc.mvp.setting.view.SettingActivity;
import com.welmenix.etc.mvp.traffic.view.NewPassHistoryActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.BackendServer;

import static com.welmenix.etc.mvp.serve.ServeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the signed-in user's details and counts, its entries (the lab for a lab user), and editing the profile it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private BackendServer server;
    private BackendServer.User user;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        user = server.users.get("13800000001");
        user.realtype = 1;
        ApiTestSupport.signIn(server, user);
        // the login screen keeps the profile the server answered
        UserSession.INSTANCE.setNickname(user.nickname).setSex(user.sex).syncUserData();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the main screen and clicks the bottom bar's tab at index 4, whose fragment is then
     * found by tag. The wait ends when the masked phone row starts with 138, the first digits of
     * the seeded number. The controller is returned so callers can pause and resume the activity.
     */
    private ActivityController<MainActivity> mainOnMine() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getTabView(4).performClick();
        View mine = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
        ApiTestSupport.await(() -> text(mine, R.id.tv_plate).startsWith("138"));
        return controller;
    }

    @Test
    public void showsTheUsersDetailsAndCountsAndEachEntryOpensItsScreen() throws Exception {
        ActivityController<MainActivity> controller = mainOnMine();
        MainActivity main = controller.get();
        View mine = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
        // Going by the ids, tv_telphone holds the nickname and tv_plate the phone number masked as
        // 138****0001, keeping the first three and last four digits.
        assertEquals("老张", text(mine, R.id.tv_telphone));
        assertEquals("138****0001", text(mine, R.id.tv_plate));
        assertEquals("3条", text(mine, R.id.tv_messageCount));
        assertEquals("去开通", text(mine, R.id.tv_wallet_balance));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_lognin).getVisibility());
        // The lab row stays hidden for this account, unlike for the account signed in through the
        // login screen in the next test.
        assertEquals(View.GONE, mine.findViewById(R.id.rl_lab).getVisibility());

        // Two parallel arrays: entries[i] is clicked and must start opens[i], so both must keep
        // the same order and length.
        int[] entries = {R.id.rl_etcs, R.id.rl_message, R.id.rl_cards, R.id.rl_passing, R.id.iv_setting, R.id.iv_headImg};
        Class<?>[] opens = {EtcListActivity.class, MessageListActivity.class, MyBankCardListActivity.class,
                NewPassHistoryActivity.class, SettingActivity.class, EditPersonalInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aLabUserSignedInOnTheLoginScreenFindsTheLabRow() throws Exception {
        // This test signs in through the real login screen with another seeded number, on top of
        // the account from setUp.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.passwordLogin_line).performClick();
        ((EditText) login.findViewById(R.id.register_phone)).setText("13800000005");
        // The password is entered through the keyboard driver rather than setText. Each digit c is
        // tapped as key c - '1', so '2' is key 1 and '1' is key 0, with 0 and 10 as the other two
        // arguments.
        KeyboardDriver keyboard = KeyboardDriver.open(login, login.findViewById(R.id.login_password));
        for (char c : "24681357".toCharArray()) {
            keyboard.tap(c - '1', 0, 10);
        }
        login.findViewById(R.id.register_button).performClick();
        // Login finishes in the background; the session's mobile number changing to the typed one
        // marks the end.
        ApiTestSupport.await(() -> "13800000005".equals(UserSession.INSTANCE.getMobi()));

        MainActivity main = mainOnMine().get();
        View lab = main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.rl_lab);
        assertEquals(View.VISIBLE, lab.getVisibility());
        lab.performClick();
        assertEquals(LabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileEditorSavesANewNicknameAndMineShowsIt() throws Exception {
        ActivityController<MainActivity> controller = mainOnMine();
        MainActivity main = controller.get();
        View mine = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
        mine.findViewById(R.id.iv_headImg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class, open).setup().get();
        EditText nickname = edit.findViewById(R.id.et_nickname);
        assertEquals("老张", nickname.getText().toString());

        // The typed nickname contains a space and the saved one does not: "小 张" ends up as "小张" on
        // the backend and in the session.
        nickname.setText("小 张");
        edit.findViewById(R.id.btn_finish).performClick();
        ApiTestSupport.await(edit::isFinishing);
        assertEquals("小张", user.nickname);
        assertEquals("小张", UserSession.INSTANCE.getNickname());

        // Pausing and resuming the main screen is followed by waiting for the mine tab to show the
        // saved nickname.
        controller.pause().resume();
        ApiTestSupport.await(() -> text(mine, R.id.tv_telphone).equals("小张"));
        assertEquals("小张", text(mine, R.id.tv_telphone));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedRoundAndSaved() throws Exception {
        // The PNG is written into the picker's gallery directory before the picker opens, so it
        // can be the item at position 0 that is selected below.
        File dir = PictureSelectorActivity.galleryDir();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "head.png"))) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        edit.findViewById(R.id.rl_head_img).performClick();
        // In this dialog, tv_female leads to the picture picker, while tv_male, used in the camera
        // test, leads to the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        picker.findViewById(android.R.id.button1).performClick();
        // The picker was built as a separate activity, so its result code and intent are passed
        // back to the editor by hand, as is the cropper's result below.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The crop screen receives the picked file's absolute path.
        assertEquals(new File(dir, "head.png").getAbsolutePath(), crop.intent.getStringExtra("img_path"));
        ImageRoundCropActivity cropper = Robolectric.buildActivity(ImageRoundCropActivity.class, crop.intent).setup().get();
        // right_text confirms the crop; the cropper finishes with the cropped file's path in its
        // result.
        cropper.findViewById(R.id.right_text).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        edit.findViewById(R.id.btn_finish).performClick();
        ApiTestSupport.await(edit::isFinishing);
        // The value the editor saved must equal the Base64 text of the cropped file, both on the
        // backend and in the session. The length check rules out an empty or near-empty file.
        String sent = Base64FileUtils.readFileAsBase64(shadowOf(cropper).getResultIntent().getStringExtra("crop_path"));
        assertTrue(sent.length() > 100);
        assertEquals(sent, user.photo);
        assertEquals(sent, UserSession.INSTANCE.getPhoto());
    }

    @Test
    public void aPhotoFromACameraThatReturnsNoDataIsCroppedFromItsFile() throws Exception {
        // Camera and storage permissions are granted before the head image is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage roots it read first, from an earlier test's storage
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        edit.findViewById(R.id.rl_head_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_male).performClick();
        // Idling the main looper runs its queued tasks, so the camera request has been made by the
        // time it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // many cameras answer RESULT_OK with no data: the photo is in the file handed to them
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageRoundCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // With no data in the result, the crop is still given a path, and that path must be an
        // existing file.
        assertTrue(new File(crop.intent.getStringExtra("img_path")).isFile());
    }
}
