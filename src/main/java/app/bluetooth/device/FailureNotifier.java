/*
 * Main-thread Runnable that maps the stored exception through ErrorMapper and reports the
 * resulting code and message to the callback's onFail.
 */
package app.bluetooth.device;

import com.privevia.btlib.listener.LogicCallback;
import com.privevia.rechargesdk.entity.BaseModel;

public class FailureNotifier implements Runnable {
    public final LogicCallback callback;
    public final Exception exception;
    public final ErrorMapper session;

    public FailureNotifier(ErrorMapper session, Exception e, LogicCallback callback) {
        this.session = session;
        exception = e;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseModel baseModel = session.toModel(exception);
        // parseInt cannot fail here because toModel only ever sets the codes 302, 303, 505 or 100.
        callback.onFail(Integer.parseInt(baseModel.getErrorCode()), baseModel.getMessage());
    }
}
