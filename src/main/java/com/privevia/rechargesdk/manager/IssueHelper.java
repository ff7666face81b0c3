/*
 * Starts a card issuing run in the background and reports the outcome through a LogicCallback. A
 * busy flag on the shared ErrorMapper instance refuses a new run while one is marked in progress.
 */
package com.privevia.rechargesdk.manager;

import app.sdk.support.thread.BackgroundExecutor;
import app.bluetooth.device.ErrorMapper;
import app.bluetooth.device.LogicTask;

import com.privevia.btlib.listener.LogicCallback;
import com.privevia.rechargesdk.entity.ActiveResult;

// 配合btsdk，以callback形式返回结果
public class IssueHelper {

    public IssueHelper() {}

    public static IssueHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void issue(String cardNo, String cardType, int agrisType, LogicCallback<ActiveResult> callback) {
        ErrorMapper im = ErrorMapper.Holder.instance;
        if (im.busy) {
            callback.onFail(358, "正在忙,请稍候重试...");
        } else {
            // The flag is set before the task is queued, so a call arriving meanwhile gets the 358
            // busy failure on its own thread.
            im.busy = true;
            BackgroundExecutor.execute(new LogicTask(im, cardNo, cardType, agrisType, callback));
        }
    }


    /**
     * The holder class is initialised on the first getInstance call, which the JVM does once.
     */
    private static class SingletonHolder {
        public static final IssueHelper instance = new IssueHelper();
    }
}
