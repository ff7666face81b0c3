package com.welmenix.etc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** J20: WeChat answers a share through WXEntryActivity: the outcome is shown and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The share answer as WeChat sends it back: the response in the intent's extras. */
    private static Intent answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = "webpage1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
    }

    @Test
    public void shareOutcomeIsShownThenTheScreenCloses() throws Exception {
        // the SDK's check that the intent comes from the WeChat app (package and signature) is WeChat's part: here
        // the API hands the response in the intent to the screen, as it does once that check passes
        IWXAPI sdk = MyApplication.wxApi;
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("handleIntent")) {
                        ((IWXAPIEventHandler) args[1]).onResp(new SendMessageToWX.Resp(((Intent) args[0]).getExtras()));
                        return true;
                    }
                    return method.invoke(sdk, args);
                });
        try {
            check();
        } finally {
            MyApplication.wxApi = sdk;
        }
    }

    private static void check() throws Exception {
        Intent shared = answer(BaseResp.ErrCode.ERR_OK);
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, shared.getIntExtra("_wxapi_command_type", 0));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shared).setup().get();
        ApiTestSupport.await(() -> "分享成功".equals(AccountTestSupport.toast()));
        assertEquals("分享成功", AccountTestSupport.toast());
        assertTrue(entry.isFinishing());

        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class, answer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        ApiTestSupport.await(() -> "取消分享".equals(AccountTestSupport.toast()));
        assertEquals("取消分享", AccountTestSupport.toast());
        assertTrue(cancelled.isFinishing());
    }
}
