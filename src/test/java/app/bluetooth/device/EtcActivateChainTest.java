package app.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.util.DialogManager;
import com.welmenix.etc.mvp.view.ETCActivateSuccessActivity;
import com.welmenix.etc.mvp.view.EtcActivateChooseDeviceActivity;
import com.welmenix.etc.mvp.view.EtcActivateInfoActivity;
import com.welmenix.etc.mvp.view.EtcActivateUploadActivity;
import com.welmenix.etc.mvp.view.EtcOfflineInstallHintActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cardissue.CardIssueServer;
import obubox.ObuBox;

/** The offline activation screens one after the other, against the backend, the card-issue server and the OBU box. */
@RunWith(RobolectricTestRunner.class)
public class EtcActivateChainTest {
    /**
     * Started inside the test, so tearDown relies on the test having set it.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        // Open dialogs are closed and the Bluetooth link reset before the backend stops, so no
        // screen or SDK work is left pointing at a stopped server.
        DialogManager.dismissDialog();
        BoxLink.reset();
        backend.stop();
    }

    private static Intent next(Activity from) throws Exception {
        // Waits until the next started intent names a component, then takes it off the queue.
        ApiTestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void installHintLeadsThroughOrderPhotoAndDeviceToActivation() throws Exception {
        backend = ApiTestSupport.startBackend();
        // The user is looked up by phone number and signed in, so the screens' requests carry that
        // session.
        BackendServer.User user = backend.users.get("13800000001");
        ApiTestSupport.signIn(backend, user);
        // The card-issue server gets an order for the same list number and plate, which the device
        // screen later issues against.
        CardIssueServer.Order issueOrder = IssueHelperTest.server().addOrder("L20261118002", "L20261118002", "粤A67890", 0, "", "");
        // Camera, storage and location are granted up front so the photo and BLE screens proceed
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        Activity hint = Robolectric.buildActivity(EtcOfflineInstallHintActivity.class).setup().get();
        hint.findViewById(R.id.btn_start_activate).performClick();

        // step 1: the order awaiting activation, then its list number
        EtcActivateInfoActivity info = Robolectric.buildActivity(EtcActivateInfoActivity.class, next(hint)).setup().get();
        // The colour text is filled in after the backend replies, so the test waits for it before
        // reading it.
        ApiTestSupport.await(() -> ((TextView) info.findViewById(R.id.tv_etcactivate_color)).length() > 0);
        assertEquals("蓝色", ((TextView) info.findViewById(R.id.tv_etcactivate_color)).getText().toString());
        info.findViewById(R.id.bt_next_step).performClick();
        Intent toUpload = next(info);
        assertEquals("L20261118002", toUpload.getStringExtra("listNo"));
        // The plate colour passed on is the code "0", shown on the screen as 蓝色.
        assertEquals("0", toUpload.getStringExtra("plateColor"));

        // step 2: a car-head photo picked from the gallery, uploaded
        EtcActivateUploadActivity upload = Robolectric.buildActivity(EtcActivateUploadActivity.class, toUpload).setup().get();
        upload.findViewById(R.id.iv_car_head).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> items = new ArrayList<>();
        // The picker sheet is searched by its item text, as the sheet's views have no ids used
        // here.
        sheet.getWindow().getDecorView().findViewsWithText(items, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        Intent gallery = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // A real 64x48 JPEG is written so the screen can decode and upload an actual image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
        byte[] jpeg = image.toByteArray();
        File photo = new File(upload.getCacheDir(), "car_head.jpg");
        Files.write(photo.toPath(), jpeg);
        Uri picked = Uri.parse("content://gallery.photos/images/7");
        RoboCursor media = new RoboCursor();
        // The picked content URI answers both a DATA path query and an input stream, so the screen
        // can read the photo either way.
        media.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        media.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(upload.getContentResolver()).setCursor(picked, media);
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        upload.findViewById(R.id.bt_next_step).performClick();
        Intent toDevice = next(upload);
        @SuppressWarnings("unchecked")
        Map<String, Object> order = ((List<Map<String, Object>>) user.extra.get("etcOrders")).get(1);
        assertNotNull(order.get("activatePic3"));

        // step 3: the box found by the scan, picked, connected; card read, card and OBU issued, activation reported
        BoxLink link = new BoxLink(new ObuBox(ObuBox.Link.SHORT_FRAME).withCard(BtDeviceHelperTest.CARD_NO, 0x16, 0x40, "")
                .withObu("0102030405060708", 1, 1));
        EtcActivateChooseDeviceActivity choose = Robolectric.buildActivity(EtcActivateChooseDeviceActivity.class, toDevice).setup().get();
        // advertise needs the scan callback, so the test waits until the device screen has started
        // its scan.
        BoxLink.waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 5000);
        link.advertise();
        RecyclerView devices = choose.findViewById(R.id.rv_bank_card_list);
        // The list row appears only after the adapter binds it, so the test waits for the view
        // holder at position 0.
        BoxLink.waitFor(() -> devices.findViewHolderForAdapterPosition(0) != null, 5000);
        View row = devices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ETC-BOX", ((TextView) row.findViewById(R.id.tv_card_num)).getText().toString());
        row.performClick();
        choose.findViewById(R.id.bt_next_step).performClick();
        // The GATT connection is answered after the next-step click, which is what starts the
        // connect.
        link.accept();
        Intent done;
        do { // the gallery request of step 2 is passed over
            // Up to 30 s, as connecting, reading, issuing both card and OBU and reporting all
            // happen before the success screen starts.
            BoxLink.waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null, 30000);
            done = shadowOf(choose).getNextStartedActivity();
        } while (done.getComponent() == null);
        assertEquals(ETCActivateSuccessActivity.class.getName(), done.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, Object> activated = (Map<String, Object>) order.get("activated");
        // The activation report carries the card number read from the box and the OBU serial.
        assertEquals(BtDeviceHelperTest.CARD_NO, activated.get("etcCardId"));
        assertEquals("0102030405060708", activated.get("obuId"));
        assertEquals(0, issueOrder.nextInterface);
    }
}
