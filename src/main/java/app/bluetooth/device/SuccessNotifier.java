/*
 * Runnable that hands a stored result to the callback's onSuccess on whichever thread runs it;
 * LogicTask posts it to the main-thread handler.
 */
package app.bluetooth.device;

import com.privevia.btlib.listener.LogicCallback;

public class SuccessNotifier implements Runnable {
    public final LogicCallback callback;
    public final Object result;

    public SuccessNotifier(ErrorMapper session, LogicCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // The result is passed through as a plain Object; the callback must cast it.
        callback.onSuccess(result);
    }
}
