/*
 * Handles broadcasts sent when a push notification is clicked or dismissed. Each intent carries
 * the message JSON under the MSG key and an action code under ACTION. onReceive rebuilds the
 * UMessage; a dismissal is reported to UTrack, while a click is passed to
 * BocNotificationService.Companion.dispatchMessage and then reported as a click. The Companion
 * exposes the same keys and codes, so code that builds these intents uses the values onReceive
 * reads.
 */
package com.welmenix.etc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

public final class BocNotificationBroadcast extends BroadcastReceiver {

    public static final String getActionKey() {
        return actionKey;
    }

    public static final String getMsgKey() {
        return msgKey;
    }

    public static final int getClickActionCode() {
        return clickActionCode;
    }

    public static final int getDismissActionCode() {
        return dismissActionCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra(msgKey);
        // A missing ACTION extra yields -1, which matches neither branch, so such a broadcast is
        // ignored.
        int action = intent.getIntExtra(actionKey, defaultActionCode);
        try {
            // Malformed JSON throws JSONException, caught below, so neither dismissal nor click is
            // reported for that broadcast.
            UMessage entity = new UMessage(new JSONObject(msg));
            if (action == dismissActionCode) {
                Log.e(tag, "dismiss_notification");
                // Both branches turn on setClearPrevMessage before reporting to UTrack.
                UTrack.getInstance(context).setClearPrevMessage(true);
                UTrack.getInstance(context).trackMsgDismissed(entity);

            } else if(action == clickActionCode) {
                Log.e(tag, "click_notification");
                UTrack.getInstance(context).setClearPrevMessage(true);
                BocNotificationService.Companion.dispatchMessage(entity);

                UTrack.getInstance(context).trackMsgClick(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final String tag = BocNotificationBroadcast.class.getName();
    private static String actionKey = "ACTION";
    private static String msgKey = "MSG";
    /**
     * Click is 10 and dismiss is 11; any other code, including the default -1, is ignored by
     * onReceive.
     */
    private static int clickActionCode = 10;
    private static int dismissActionCode = 11;
    private static int defaultActionCode = -1;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getActionKey() {
            return BocNotificationBroadcast.getActionKey();
        }

        public final String getMsgKey() {
            return BocNotificationBroadcast.getMsgKey();
        }

        public final int getClickActionCode() {
            return BocNotificationBroadcast.getClickActionCode();
        }

        public final int getDismissActionCode() {
            return BocNotificationBroadcast.getDismissActionCode();
        }
    }
}
