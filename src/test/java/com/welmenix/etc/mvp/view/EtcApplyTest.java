/*
 * Walks from the ETC apply navigation screen into the web apply screen and exercises the
 * JavaScript bridge that screen registers. The test starts the backend itself, signs in an account
 * with realtype 1, and stores an e-wallet status of 1 in the session before any screen exists. At
 * first the web screen is only created, so the URL it loads can be read. It is then brought to
 * visible before the bridge is fetched from the WebView's shadow.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.webkit.WebView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.etc.view.EtcOrderDetailActivity;
import com.welmenix.etc.mvp.ewallet.view.EWalletActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ETC apply: the navigation's apply button opens the H5 apply pages, whose bridge knows the user only on its own host. */
@RunWith(RobolectricTestRunner.class)
public class EtcApplyTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theApplyPagesLoadFromTheH5BaseAndTheirBridgeServesOnlyThatHost() throws Exception {
        server = ApiTestSupport.startBackend();
        BackendServer.User user = server.users.get("13800000001");
        user.realtype = 1;
        ApiTestSupport.signIn(server, user);
        UserSession.INSTANCE.setEwalletStatus(1).syncUserData();

        EtcApplyNavigationActivity navigation = Robolectric.buildActivity(EtcApplyNavigationActivity.class).setup().get();
        navigation.findViewById(R.id.btn_inquire_order).performClick();
        assertEquals(EtcOrderDetailActivity.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());
        navigation.findViewById(R.id.btn_apply_etc).performClick();
        Intent open = shadowOf(navigation).getNextStartedActivity();

        // Only create() runs here, so the first loaded URL can be read: the backend root followed
        // by etc-h6/#/.
        ActivityController<EtcApplyWebActivity> controller = Robolectric.buildActivity(EtcApplyWebActivity.class, open).create();
        EtcApplyWebActivity apply = controller.get();
        WebView web = apply.findViewById(R.id.wv_etc_apply);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.rootUrl() + "etc-h6/#/", page);
        controller.start().resume().visible();
        // The bridge is the object registered on the WebView under the name "android".
        EtcApplyWebActivity.JsBridge bridge = (EtcApplyWebActivity.JsBridge) shadowOf(web).getJavascriptInterface("android");

        // The bridge answers according to the page last started. On the apply host it gives the
        // uid followed by "+1"; after a page on another host starts, it gives an empty string.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        assertEquals(user.uid + "+1", bridge.setUid());
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/etc-h6/#/", null);
        assertEquals("", bridge.setUid());

        bridge.jumpToOpenEWallet();
        assertEquals(EWalletActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        bridge.backtap();
        assertTrue(apply.isFinishing());
    }
}
