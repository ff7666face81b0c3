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
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.setting.view.NewRealNameActivity;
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

    /** Taps the mine tab's wallet entry once it can be tapped; returns the dialog it opened. */
    private static Dialog tapWallet(MainActivity main) throws Exception {
        ((CommonTabLayout) main.findViewById(R.id.bottom_layout)).getTabView(4).performClick();
        View wallet = main.findViewById(R.id.rl_electronic_wallet);
        ApiTestSupport.await(wallet::isClickable);
        wallet.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void guestsGoToLoginAndUnverifiedUsersToRealName() throws Exception {
        BackendServer server = ApiTestSupport.startBackend();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Dialog guest = tapWallet(Robolectric.buildActivity(MainActivity.class).setup().get());
            assertEquals("当前为游客，请使用账号密码登录后查看。立刻跳转登录页面？", ((TextView) guest.findViewById(R.id.tv_content)).getText().toString());
            while (shadowOf(app).getNextStartedActivity() != null) {
                // screens the main screen opened on its own are passed over
            }
            guest.findViewById(R.id.tv_right_btn).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            AccountTestSupport.loginAs(server, server.users.get("13800000001"));
            Dialog unverified = tapWallet(Robolectric.buildActivity(MainActivity.class).setup().get());
            assertEquals("您还未实名，请成为实名用户后查看。", ((TextView) unverified.findViewById(R.id.tv_content)).getText().toString());
            while (shadowOf(app).getNextStartedActivity() != null) {
                // as above
            }
            unverified.findViewById(R.id.tv_right_btn).performClick();
            assertEquals(NewRealNameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
