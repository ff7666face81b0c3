/*
 * Turns a push message, passed to the service as JSON in an intent extra, into a system
 * notification. Tapping or swiping away that notification sends a broadcast to
 * BocNotificationBroadcast carrying the same JSON and an action code. The service keeps static
 * state for the whole process: onStartCommand stores the application context, and showNotification
 * stores the last shown message. Companion.dispatchMessage later reads both, so it does nothing
 * until the service has started once in the process.
 */
package com.welmenix.etc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把推送消息显示为通知；点击与删除由 BocNotificationBroadcast 接收，点击后交给注册的点击处理器。
 */
public class BocNotificationService extends Service {

    private static final String TAG = BocNotificationService.class.getName();

    public static final Companion Companion = new Companion();

    private static Context appContext;
    private static UMessage shownMessage;
    /**
     * Counts up once per shown notification. It is both the notification id and the base of the
     * two PendingIntent request codes.
     */
    private static int notificationId = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplicationContext();
        String json = intent == null ? null : intent.getStringExtra(PushKeys.getUmengTag());
        if (json != null) {
            try {
                showNotification(new UMessage(new JSONObject(json)), json);
            } catch (JSONException e) {
                Log.e(TAG, "bad message " + json);
            }
        }
        // Malformed JSON is only logged. START_NOT_STICKY keeps the system from recreating the
        // service after killing it.
        return START_NOT_STICKY;
    }

    private void showNotification(UMessage msg, String json) {
        Notification notification = PushAgent.getInstance(this).getMessageHandler().getNotification(this, msg);
        notificationId++;
        // Click and dismiss get distinct request codes, 2n and 2n+1 (id 3 gives 6 and 7), so with
        // FLAG_UPDATE_CURRENT neither PendingIntent overwrites the other or one from an earlier
        // notification.
        notification.contentIntent = broadcast(json, BocNotificationBroadcast.getClickActionCode(), notificationId * 2);
        notification.deleteIntent = broadcast(json, BocNotificationBroadcast.getDismissActionCode(), notificationId * 2 + 1);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, notification);
        }
        // Set only after posting, so a later dispatchMessage(null) hands this message on.
        shownMessage = msg;
    }

    private PendingIntent broadcast(String json, int action, int requestCode) {
        Intent intent = new Intent(this, BocNotificationBroadcast.class);
        intent.putExtra(BocNotificationBroadcast.getActionKey(), action);
        intent.putExtra(BocNotificationBroadcast.getMsgKey(), json);
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Hands a clicked message to the registered click handler; null stands for the message of the
         * notification shown last.
         */
        public void dispatchMessage(UMessage msg) {
            UMessage target = msg != null ? msg : shownMessage;
            if (target == null || appContext == null) return;
            // Any dispatch clears the stored message, so a second dispatch with null finds nothing
            // and the same message is not handled twice.
            shownMessage = null;
            PushAgent.getInstance(appContext).getNotificationClickHandler().handleMessage(appContext, target);
        }
    }
}
