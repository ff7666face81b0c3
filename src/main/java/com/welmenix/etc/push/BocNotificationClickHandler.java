/*
 * Turns taps on Umeng push notifications into app navigation. Each of the four click callbacks
 * first passes the message to the base class's dealWithCustomAction, returns on a null message,
 * and sends the raw JSON to dispatchPush. dispatchPush reads url, activity and custom from the
 * body object into a Push and picks a type from them. For the type message it opens LoginActivity
 * when UserSession has no token, or MainActivity otherwise. A single handler instance is created
 * lazily through Companion.getInstance.
 */
package com.welmenix.etc.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welmenix.etc.base.mvp.model.SerializableMarker;
import com.welmenix.etc.mvp.login.view.LoginActivity;
import com.welmenix.etc.mvp.view.MainActivity;
import com.welmenix.etc.util.UserSession;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class BocNotificationClickHandler extends UmengNotificationClickHandler {
    public static final BocNotificationClickHandler.Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static BocNotificationClickHandler instance;

    private BocNotificationClickHandler() {
    }

    public BocNotificationClickHandler(DefaultConstructorMarker marker) {
        this();
    }

    public static final BocNotificationClickHandler getInstance() {
        return instance;
    }

    public static final void setInstance(BocNotificationClickHandler handler) {
        instance = handler;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.dealWithCustomAction(context, msg);
        if (msg == null) return;
        Log.e("TEST", "BocNotificationClickHandler*********dealWithCustomAction*********** ");
        JSONObject raw = msg.getRaw();
        // Throws if getRaw returned null, so dispatchPush never receives a null object.
        Intrinsics.checkExpressionValueIsNotNull(raw, "msg.raw");
        this.dispatchPush(raw, context);
    }
    @Override
    public void launchApp(Context context, UMessage msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // This callback, like openActivity and openUrl, calls the base dealWithCustomAction rather
        // than its own base method before dispatching.
        super.dealWithCustomAction(context, msg);
        Log.e("TEST", "BocNotificationClickHandler*********launchApp*********** ");
        if (msg == null) return;
        JSONObject raw = msg.getRaw();
        Intrinsics.checkExpressionValueIsNotNull(raw, "msg.raw");
        this.dispatchPush(raw, context);
    }
    @Override
    public void openActivity(Context context, UMessage msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.dealWithCustomAction(context, msg);
        Log.e("TEST", "BocNotificationClickHandler*********openActivity*********** ");
        if (msg == null) return;
        JSONObject raw = msg.getRaw();
        Intrinsics.checkExpressionValueIsNotNull(raw, "msg.raw");
        this.dispatchPush(raw, context);
    }
    @Override
    public void openUrl(Context context, UMessage msg) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.dealWithCustomAction(context, msg);
        Log.e("TEST", "BocNotificationClickHandler*********openUrl*********** ");
        if (msg == null) return;
        JSONObject raw = msg.getRaw();
        Intrinsics.checkExpressionValueIsNotNull(raw, "msg.raw");
        this.dispatchPush(raw, context);
    }

    /**
     * Holds the three body fields; dispatchPush fills absent keys with the markers push.url,
     * push.activity and push.custom so that getType can tell an absent key from a present one.
     */
    public final class Push extends SerializableMarker {
        private String activity = "";
        private String custom = "";
        private String url = "";

        public final String getActivity() {
            return this.activity;
        }

        public final String getCustom() {
            return this.custom;
        }

        public final String getType() {
            // Checks url, then activity, then custom, returning the first that is not its marker,
            // else empty. For a body of {"activity":"message"}, url stays push.url, so the type is
            // message; a body with "url":"" returns the empty url and the search stops there.
            if (!Intrinsics.areEqual(this.url, "push.url")) {
                return this.url;
            } else if (!Intrinsics.areEqual(this.activity, "push.activity")) {
                return this.activity;
            } else {
                return !Intrinsics.areEqual(this.custom, "push.custom") ? this.custom : "";
            }
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setActivity(String activity) {
            this.activity = activity;
        }

        public final void setCustom(String custom) {
            this.custom = custom;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }

    public final void dispatchPush(JSONObject obj, Context context) {
        Intrinsics.checkParameterIsNotNull(obj, "map");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Push pushData = new Push();
        // optJSONObject gives null when body is missing or is not an object; getType then returns
        // the empty url and no activity is started.
        JSONObject body = obj.optJSONObject(PushKeys.getBodyKey());
        try {
            pushData.setUrl(body.optString(PushKeys.getUrlKey(), "push.url"));
            pushData.setActivity(body.optString(PushKeys.getActivityKey(), "push.activity"));
            pushData.setCustom(body.optString(PushKeys.getCustomKey(), "push.custom"));
        } catch (Exception e) {
            // a missing body leaves the push fields empty
        }
        boolean hasType;
        String type = pushData.getType();
        if (type == null) {
            Intrinsics.throwNpe();
        }
        // An empty type skips the switch, so nothing is opened.
        if (type.length() > 0) {
            hasType = true;
        } else {
            hasType = false;
        }

        if (hasType) {
            // There is only one case, and it confirms the match with equals, so only the exact
            // type message goes on; any other type does nothing.
            switch (pushData.getType().hashCode()) {
                case 954925063:
                    if (!pushData.getType().equals("message")) {
                        return;
                    }

                    // Without a stored token the user is sent to log in first; both targets
                    // receive the extra umeng_notify_click set to true.
                    if (!UserSession.INSTANCE.hasToken()) {
                        Intent intent = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("umeng_notify_click", true);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, MainActivity.class);
                        intent.putExtra("umeng_notify_click", true);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Synchronized on the Companion object, so concurrent first calls share one handler; the
         * log line is written on every call.
         */
        public synchronized BocNotificationClickHandler getInstance() {
            Log.e("TEST", "BocNotificationClickHandler*********onMessage*********** ");
            if (BocNotificationClickHandler.getInstance() == null) {
                BocNotificationClickHandler.setInstance(new BocNotificationClickHandler((DefaultConstructorMarker) null));
            }
            BocNotificationClickHandler handler = BocNotificationClickHandler.getInstance();
            if (handler == null) {
                Intrinsics.throwNpe();
            }
            return handler;
        }
    }
}
