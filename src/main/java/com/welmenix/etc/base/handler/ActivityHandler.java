/*
 * Handler that holds its activity only weakly, so queued messages do not keep it alive, and drops
 * messages once it is gone.
 */
package com.welmenix.etc.base.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ActivityHandler<T> extends Handler {

    public ActivityHandler(Activity activity) {
        // Uses the no-argument Handler constructor, so it binds to the creating thread's Looper.
        this.activityRef = new WeakReference(activity);
    }

    private WeakReference<Activity> activityRef;

    public final T getActivity() {
        if (this.activityRef.get() == null) {
            return null;
        } else {
            // Unchecked cast: T must be the activity's type or callers get a ClassCastException.
            return (T) this.activityRef.get();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the activity is collected, onHandleMessage is never called.
        if (this.getActivity() == null) {
            return;
        }
        this.onHandleMessage(msg);
    }


    /**
     * override methods
     */
    public abstract void onHandleMessage(Message msg);
}
