/*
 * Runs push delivery through the app's own services and its tap broadcast without a real push
 * connection. Each message JSON goes to BocPushIntentService as the "body" extra; that service
 * must start BocNotificationService, which posts the notification. Each notification's content
 * intent is then delivered by hand to BocNotificationBroadcast. The click handler registered on
 * PushAgent records which message each tap reached.
 */
package com.welmenix.etc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.welmenix.etc.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushNotificationTest {

    /**
     * The second message is made from this one by replacing the title and the custom value
     * "message" with "news"; both keep msg_id "m1".
     */
    private static final String MESSAGE = "{\"msg_id\":\"m1\",\"display_type\":\"notification\","
            + "\"body\":{\"title\":\"通行账单\",\"text\":\"您有一笔新的通行记录\",\"after_open\":\"go_custom\",\"custom\":\"message\"}}";

    @Test
    public void deliveredMessagesAreShownAndEachClickReachesTheClickHandlerWithItsOwnMessage() {
        Application app = RuntimeEnvironment.getApplication();
        final List<UMessage> clicked = new ArrayList<>();
        PushAgent agent = PushAgent.getInstance(app);
        // The app's own message handler is kept, while the click handler is replaced by one that
        // records each message.
        agent.setMessageHandler(BocMessageHandler.Companion.getInstance());
        agent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                clicked.add(msg);
            }
        });

        // the push service hands each message JSON to the intent service as "body"
        for (String message : new String[]{MESSAGE, MESSAGE.replace("通行账单", "资讯").replace("message", "news")}) {
            Intent delivery = new Intent(app, BocPushIntentService.class).putExtra("body", message);
            // startCommand with flags 0 and start id 1 runs onStartCommand once.
            Robolectric.buildService(BocPushIntentService.class, delivery).create().startCommand(0, 1);
            // getNextStartedService consumes the recorded intent, so each pass of the loop sees
            // only its own delivery.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(BocNotificationService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(BocNotificationService.class, started).create().startCommand(0, 1);
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<>(shadowOf(manager).getAllNotifications());
        assertEquals(2, shown.size());
        // Sorts by title in descending order so the order is fixed: '通' (U+901A) is above '资'
        // (U+8D44), so the 通行账单 notification comes first.
        shown.sort((a, b) -> shadowOf(b).getContentTitle().toString().compareTo(shadowOf(a).getContentTitle().toString()));
        assertEquals("通行账单", shadowOf(shown.get(0)).getContentTitle().toString());

        // a tap fires the content intent: a broadcast to BocNotificationBroadcast with ACTION 10; each opens its own message
        for (Notification notification : shown) {
            // getSavedIntent gives the intent wrapped in the PendingIntent, which is handed
            // straight to onReceive.
            Intent broadcast = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(10, broadcast.getIntExtra("ACTION", -1));
            new BocNotificationBroadcast().onReceive(app, broadcast);
        }

        // Clicks arrive in the sorted order, so the first carries custom "message" and the second
        // "news".
        assertEquals(2, clicked.size());
        assertNotNull(clicked.get(0).getRaw());
        assertEquals("message", clicked.get(0).custom);
        assertEquals("news", clicked.get(1).custom);
    }
}
