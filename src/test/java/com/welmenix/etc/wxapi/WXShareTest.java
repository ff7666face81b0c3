/*
 * openShareSheet builds a new SettingActivity on each call, taps its share entry and returns the
 * dialog shown last. The test first uses the app's real WeChat API, which reports no WeChat
 * installed, and waits for the toast saying so. It then swaps MyApplication.wxApi for a dynamic
 * proxy that reports WeChat as installed and records each sendReq instead of sending it. All other
 * calls go to the saved real API. Because wxApi is static and shared by every test, it is restored
 * in finally before the backend is stopped.
 */
package com.welmenix.etc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.AccountTestSupport;
import com.welmenix.etc.mvp.setting.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * J19: the settings screen's share sheet hands the app invitation to the WeChat API; without WeChat on the phone
 * it says so instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXShareTest {

    private static Dialog openShareSheet() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.share_view).performClick();
        // Returns whichever dialog was shown most recently, which here is the share sheet the tap
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void inviteGoesToTheMomentsAndNeedsWeChat() throws Exception {
        BackendServer server = ApiTestSupport.startBackend();
        // Kept both to restore the static field afterwards and as the target the proxy forwards
        // other calls to.
        IWXAPI sdk = MyApplication.wxApi;
        try {
            // the real SDK finds no WeChat on this phone
            Dialog sheet = openShareSheet();
            sheet.findViewById(R.id.ll_friends).performClick();
            ApiTestSupport.await(() -> "您还没有安装微信".equals(AccountTestSupport.toast()));
        assertEquals("您还没有安装微信", AccountTestSupport.toast());

            // with WeChat there, the request reaches the API: what WeChat would receive is recorded
            final List<BaseReq> sent = new ArrayList<>();
            // Methods are matched by name only, so every overload with either name is intercepted.
            MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("isWXAppInstalled")) {
                            return true;
                        }
                        if (method.getName().equals("sendReq")) {
                            // List.add returns true, which serves as sendReq's boolean result; the
                            // real sendReq is never called.
                            return sent.add((BaseReq) args[0]);
                        }
                        // Calls other than the two above reach the real API with the same
                        // arguments.
                        return method.invoke(sdk, args);
                    });
            // A new activity and sheet are built, since the first sheet was used for the failed
            // attempt.
            sheet = openShareSheet();
            sheet.findViewById(R.id.ll_friends_circle).performClick();
            // The request must be recorded during the click itself; if it were sent later the list
            // would be empty and get(0) would throw.
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            // The friends-circle entry must target the timeline scene, not a chat.
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(server.rootUrl() + "etc-h5/#/share/sharePage", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("赶快来体验畅行高速吧～", req.message.title);
            // Only the prefix is checked, since the rest of the transaction id is not fixed.
            assertTrue(req.transaction.startsWith("webpage"));
            // within the SDK's own limits (thumbnail size, title and description length)
            assertTrue(req.checkArgs());
            // The sheet must be dismissed once the request has been handed over.
            assertFalse(sheet.isShowing());
        } finally {
            // Restored before the server stops, so a failure above cannot leave the proxy in place
            // for later tests.
            MyApplication.wxApi = sdk;
            server.stop();
        }
    }
}
