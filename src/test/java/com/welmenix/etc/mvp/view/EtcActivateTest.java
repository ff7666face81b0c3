package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.serve.ServeTestSupport;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ETC activation from the home grid: the install hint, then the shipped order of a plate found for the photo step. */
@RunWith(RobolectricTestRunner.class)
public class EtcActivateTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomeEntryLeadsToTheShippedOrderOfThePlate() throws Exception {
        server = ApiTestSupport.startBackend();
        UserSession.INSTANCE.setPermission(null);
        AccountTestSupport.loginAs(server, server.users.get("13800000001"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("首页").getView().findViewById(R.id.recycler_model);
        ServeTestSupport.row(grid, R.id.tv_title, "ETC激活").performClick();
        Intent hint = shadowOf(main).getNextStartedActivity();
        assertEquals(EtcOfflineInstallHintActivity.class.getName(), hint.getComponent().getClassName());

        EtcOfflineInstallHintActivity hintScreen = Robolectric.buildActivity(EtcOfflineInstallHintActivity.class, hint).setup().get();
        hintScreen.findViewById(R.id.btn_start_activate).performClick();
        Intent info = shadowOf(hintScreen).getNextStartedActivity();
        EtcActivateInfoActivity infoScreen = Robolectric.buildActivity(EtcActivateInfoActivity.class, info).setup().get();
        View next = infoScreen.findViewById(R.id.bt_next_step);
        TextView plate = infoScreen.findViewById(R.id.tv_etcactivate_num);
        ApiTestSupport.await(() -> plate.getText().length() > 0);
        assertEquals("粤A·67890", plate.getText().toString());
        assertEquals("蓝色", ((TextView) infoScreen.findViewById(R.id.tv_etcactivate_color)).getText().toString());

        next.performClick();
        ApiTestSupport.await(() -> shadowOf(infoScreen).peekNextStartedActivity() != null);
        Intent upload = shadowOf(infoScreen).getNextStartedActivity();
        assertEquals(EtcActivateUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("L20261118002", upload.getStringExtra("listNo"));
        assertEquals("粤A67890", upload.getStringExtra("plateNum"));
        assertEquals("0", upload.getStringExtra("plateColor"));
    }
}
