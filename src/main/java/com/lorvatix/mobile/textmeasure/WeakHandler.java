/*
 * Handler subclass that holds its target only through a WeakReference, so queued messages do not
 * keep the target alive; handleMessage drops a message once the target is collected and otherwise
 * passes it with the target to onMessage.
 */
package com.lorvatix.mobile.textmeasure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 可以作为内部类使用的安卓{@link Handler}子类。
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T t) {
        reference = new WeakReference<T>(t);
    }

    public WeakHandler(T t, Looper looper) {
        super(looper);
        reference = new WeakReference<T>(t);
    }

    private T getReference() {
        return reference.get();
    }

    @Override
    public void handleMessage(Message msg) {
        T t = reference.get();
        if (t == null) return;
        onMessage(msg, t);
    }

    protected abstract void onMessage(Message msg, T t);
}
