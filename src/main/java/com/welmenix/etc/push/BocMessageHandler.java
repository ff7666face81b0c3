/*
 * Supplies one lazily created Umeng message handler whose notification building and custom-message
 * handling go straight to the UmengMessageHandler base class. Callers obtain it through
 * Companion.getInstance, which creates it on first use and keeps it in the static instance field
 * through the static getter and setter.
 */
package com.welmenix.etc.push;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BocMessageHandler extends UmengMessageHandler {
    public static final BocMessageHandler.Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Set by Companion.getInstance on first use and returned on each later call.
     */
    private static BocMessageHandler instance;

    private BocMessageHandler() {
    }

    public BocMessageHandler(DefaultConstructorMarker marker) {
        this();
    }

    public static final BocMessageHandler getInstance() {
        return instance;
    }

    public static final void setInstance(BocMessageHandler handler) {
        instance = handler;
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        return super.getNotification(context, msg);
    }
    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        super.dealWithCustomMessage(context, msg);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Synchronized on the Companion object, so concurrent first calls create only one handler;
         * the log line is written on every call, not only when the handler is created.
         */
        public synchronized BocMessageHandler getInstance() {
            Log.e("TEST", "BocMessageHandler*********onMessage*********** ");
            if (BocMessageHandler.getInstance() == null) {
                BocMessageHandler.setInstance(new BocMessageHandler((DefaultConstructorMarker) null));
            }
            BocMessageHandler handler = BocMessageHandler.getInstance();
            if (handler == null) {
                Intrinsics.throwNpe();
            }
            return handler;
        }
    }
}
