/*
 * Runs one card-issue request through the shared IssueProgress and hands the outcome to the
 * main-thread handler as a SuccessNotifier or FailureNotifier, so the callback runs on that
 * handler. It clears the ErrorMapper busy flag on both paths before posting.
 */
package app.bluetooth.device;

import com.privevia.btlib.listener.LogicCallback;
import com.privevia.rechargesdk.entity.ActiveResult;

import app.sdk.support.thread.MainThreadPoster;

public class LogicTask implements Runnable {
    public final String requestData;
    public final String requestKey;
    public final LogicCallback callback;
    public final int requestCode;
    public final ErrorMapper session;

    public LogicTask(ErrorMapper session, String requestKey, String requestData, int requestCode, LogicCallback callback) {
        this.session = session;
        this.requestKey = requestKey;
        this.requestData = requestData;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Shared engine taken from its holder class; the request key, data and code are passed
            // through unchanged.
            IssueProgress commandEngine = IssueProgress.InstanceHolder.instance;
            ActiveResult issueResult = commandEngine.issueCard(requestKey, requestData, requestCode);

            // Busy is reset before the post, so the callback already sees busy as false when it
            // runs.
            session.busy = false;
            MainThreadPoster.getInstance().handler.post(new SuccessNotifier(session, callback, issueResult));
        } catch (Exception e) {
            // Any exception, checked or not, goes to FailureNotifier, which chooses the code from
            // the exception type.
            e.printStackTrace();
            session.busy = false;
            MainThreadPoster.getInstance().handler.post(new FailureNotifier(session, e, callback));
        }
    }
}
