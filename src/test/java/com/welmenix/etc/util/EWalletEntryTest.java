package com.welmenix.etc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.base.view.tabbar.CommonTabLayout;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.mvp.view.OpenEWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** J10: the mine tab's e-wallet entry for a real-name user without a wallet: the agreement, then the opening page. */
@RunWith(RobolectricTestRunner.class)
public class EWalletEntryTest {

    @Test
    public void agreementMustBeAcceptedBeforeTheOpeningPage() throws Exception {
        BackendServer server = ApiTestSupport.startBackend();
        try {
            BackendServer.User user = server.users.get("13800000001");
            user.realtype = 1;
            AccountTestSupport.loginAs(server, user);
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getTabView(4).performClick();
            View wallet = main.findViewById(R.id.rl_electronic_wallet);
            ApiTestSupport.await(wallet::isClickable);
            wallet.performClick();

            Dialog agreement = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.str_weaillet_agreement), ((TextView) agreement.findViewById(R.id.tv_content)).getText().toString());
            View next = agreement.findViewById(R.id.btn_next_step);
            assertFalse(next.isEnabled());
            agreement.findViewById(R.id.ll_consent).performClick();
            assertTrue(next.isEnabled());
            while (shadowOf(app).getNextStartedActivity() != null) {
                // screens the main screen opened on its own are passed over
            }
            next.performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(OpenEWalletActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(0, opened.getIntExtra("ewalletstatus", -1));
            assertFalse(agreement.isShowing());
        } finally {
            server.stop();
        }
    }
}
