/*
 * Receives WeChat SDK callbacks after the app sends a request, shows a toast for share results and
 * then closes itself. onCreate and onNewIntent both pass the incoming intent to the application's
 * shared wxApi, which calls back onReq or onResp on this activity. onReq finishes at once, while
 * onResp posts a message whose handler finishes the activity through a weak reference.
 */
package com.welmenix.etc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welmenix.etc.R;
import com.welmenix.etc.application.MyApplication;
import com.welmenix.etc.base.util.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

/**
 * 微信分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate before the intent is handled, because onResp uses it.
     */
    private ActivityHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        handler = new ActivityHandler(this);
        try {
            Intent intent = getIntent();
            MyApplication.wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent delivered to the running activity.
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    //微信向我们应用发送请求时，会调用该方法
    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    //我们应用发送到微信的请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        //分享
        if (resp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Only send-message responses show a toast. ERR_USER_CANCEL shows the cancel text;
            // ERR_OK shows the success text; any other code shows the failure text.
            if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
                ToastUtil.showToast(WXEntryActivity.this, "取消分享");
            } else if (BaseResp.ErrCode.ERR_OK == resp.errCode) {
                ToastUtil.showToast(WXEntryActivity.this, "分享成功");
            } else {
                ToastUtil.showToast(WXEntryActivity.this, "分享失败");
            }
        }

        // Finishing is posted to the handler, so it runs after onResp returns.
        handler.sendEmptyMessage(1);
    }

    private static class ActivityHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding the activity in memory.
         */
        private final WeakReference<WXEntryActivity> activityRef;

        public ActivityHandler(WXEntryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // 1 is the only message this activity posts.
            if (msg.what == 1) {
                activityRef.get().finish();//关闭当前的activity
            }
        }
    }
}
