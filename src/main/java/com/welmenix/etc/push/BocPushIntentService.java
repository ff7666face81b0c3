/*
 * Receives Umeng push messages and forwards each message's body string to BocNotificationService,
 * starting that service with the body under the UmengMsg extra key; no parsing happens here.
 */
package com.welmenix.etc.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;

import kotlin.jvm.internal.Intrinsics;

public final class BocPushIntentService extends UmengMessageService {
    private final String tag = BocPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        Log.e("TEST", "BocPushIntentService*********onMessage*********** ");
        Log.i(this.tag, "onMessage");
        // If the body extra is absent, null is forwarded under the extra.
        String msg = intent.getStringExtra("body");
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, BocNotificationService.class);
        serviceIntent.putExtra(PushKeys.getUmengTag(), msg);
        context.startService(serviceIntent);
    }
}
