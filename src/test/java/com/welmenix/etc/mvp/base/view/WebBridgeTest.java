/*
 * Exercises the JavaScript bridge that WebActivity registers under the name android, against a
 * backend started afresh for each test with the user session cleared. In the first test the page
 * asks for a login; the test answers with a signed-in user and reads the session the page is
 * called back with. It then checks that the bridge hides the session once a page on another host
 * starts. The second test has the page download a template, which should open a viewer, and then
 * ask to save a picture that cannot be saved.
 */
package com.welmenix.etc.mvp.base.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.webkit.WebView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.view.WebActivity;
import com.welmenix.etc.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J17: a web page asks the app to log in through its bridge and is called back with the new session. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startBackend();
        // UserSession is one shared instance, so it is cleared here to start each test signed out.
        UserSession.INSTANCE.clearUserData();
    }

    @After
    public void tearDown() {
        // The backend is started per test in setUp, so each test stops its own.
        server.stop();
    }

    @Test
    public void aPageAsksForALoginAndGetsTheSessionBack() throws Exception {
        // The page URL points at the test backend's root; the title extra names the screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.rootUrl() + "etc-h6/#/activity").putExtra("title", "活动");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The bridge is an inner class of BaseWebViewActivity, so it is read back from the WebView
        // under the name it was registered with and cast to that type.
        BaseWebViewActivity<?, ?>.JsBridge bridge = (BaseWebViewActivity<?, ?>.JsBridge) shadowOf(web).getJavascriptInterface("android");
        // Reporting the start of the page at the URL it really loaded lets the bridge hand out the
        // session. A later start on another host makes getToken and getUid return null.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

        bridge.startLoginActivity("onLogin");
        // Runs what the bridge call queued on the main looper before the started activity is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is opened with its from extra set to setting.
        assertEquals("setting", login.intent.getStringExtra("from"));

        BackendServer.User user = server.users.get("13800000001");
        ApiTestSupport.signIn(server, user);
        // RESULT_OK with no data is enough, because the session comes from the sign-in just made.
        // The page is then called back by loading a javascript: URL naming the given function,
        // with uid and token as JSON.
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:onLogin({\"uid\":\"" + user.uid + "\",\"token\":\"" + user.token + "\"})",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(user.token, bridge.getToken());

        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/etc-h6/", null);
        assertNull(bridge.getToken());
        assertNull(bridge.getUid());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTemplateThePageDownloadsOpensAndAPictureThatCannotBeSavedIsSaidSo() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", server.rootUrl() + "etc-h6/#/templates").putExtra("title", "模板");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        BaseWebViewActivity<?, ?>.JsBridge bridge = (BaseWebViewActivity<?, ?>.JsBridge) shadowOf(web).getJavascriptInterface("android");

        bridge.downTemplate(server.rootUrl() + "files/plan.xlsx");
        // The download finishes off the test thread, so the test waits until some activity has
        // been started before taking it.
        ApiTestSupport.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());

        bridge.saveStrImage("data:image/png;base64,");
        // Saving also reports back asynchronously, so the test waits for a toast before reading
        // its text.
        ApiTestSupport.await(() -> AccountTestSupport.toast() != null);
        assertEquals("图片保存失败", AccountTestSupport.toast());
    }
}
