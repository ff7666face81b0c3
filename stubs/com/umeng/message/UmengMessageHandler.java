// Stand-in for the umeng push SDK (com.umeng.message, not served): builds the notification of a message.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        return builder.build();
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
