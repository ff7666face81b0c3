/*
 * Drives OpenEWalletActivity under Robolectric against a local test backend that is started before
 * each test and stopped after it. The single test reads the URL the activity's WebView last loaded
 * and checks that it lies under the backend's root with a redirectUrl carrying an etcssp address.
 * It then hands that same address to the WebView's client and checks that the activity passes it
 * on as an ACTION_VIEW intent and finishes itself.
 */
package com.welmenix.etc.mvp.view;

import android.content.Intent;
import android.webkit.WebView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.welmenix.etc.base.net.ApiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the e-wallet: the bank's H5 page from the e-wallet base, and its return address closes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OpenEWalletActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started first so that server.rootUrl() is known when the loaded page URL is compared
        // with it.
        server = ApiTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheOpeningPageAndLeavesOnItsReturnAddress() {
        OpenEWalletActivity activity = Robolectric.buildActivity(OpenEWalletActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.e_web);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The assertion message is the loaded URL itself, so a failure shows what was actually
        // loaded.
        assertTrue(loaded, loaded.startsWith(server.rootUrl() + "appserver/zxkh_single/index.html#/?"));
        assertTrue(loaded, loaded.contains("redirectUrl=etcssp://e_wallet_setting_pwd_page"));

        // Calling the client's shouldOverrideUrlLoading directly is how the page's return
        // navigation is driven here.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "etcssp://e_wallet_setting_pwd_page");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("etcssp://e_wallet_setting_pwd_page", next.getDataString());
        assertTrue(activity.isFinishing());
    }
}
