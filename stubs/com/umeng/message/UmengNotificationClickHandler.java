// Stand-in for the umeng push SDK (com.umeng.message, not served): what a click on a push notification does,
// chosen by the message's after_open (go_app, go_url, go_activity, go_custom).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

/**
 * Routes a notification click by the message's after_open: go_url views the link, go_activity
 * starts the named class, go_custom reaches an empty hook, anything else (null included) launches
 * the app.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if ("go_url".equals(msg.after_open)) {
            openUrl(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openUrl(Context context, UMessage msg) {
        if (msg == null || msg.url == null || msg.url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openActivity(Context context, UMessage msg) {
        if (msg == null || msg.activity == null || msg.activity.isEmpty()) return;
        Intent intent = new Intent();
        intent.setClassName(context, msg.activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
