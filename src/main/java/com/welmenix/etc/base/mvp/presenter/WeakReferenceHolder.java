/*
 * Holds one object by weak reference, so getRef returns null once it is cleared or
 * garbage-collected; setRef replaces any earlier reference.
 */
package com.welmenix.etc.base.mvp.presenter;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHolder<T> {
    protected WeakReference<T> ref;

    public void setRef(T obj) {
        ref = new WeakReference<T>(obj);
    }

    public T getRef() {
        return (ref != null) ? ref.get() : null;
    }

    public void clearRef() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }
}
