/*
 * Runnable that runs a whole list of PBOC commands through the manager on the thread that runs it,
 * then posts the result list to the callback on the main thread through MainThreadPoster's
 * handler.
 */
package app.bluetooth.device;

import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.CallBack;

import app.sdk.support.thread.MainThreadPoster;

import java.util.List;

public class ExecutePbocCmdsTask implements Runnable {
    public final BtDeviceManager manager;
    public final List cmds;
    public final ChannelType channel;
    public final CmdType cmdType;
    public final CallBack callback;

    public ExecutePbocCmdsTask(BtDeviceManager manager, List cmds, ChannelType channel, CmdType cmdType, CallBack callBack) {
        this.manager = manager;
        this.cmds = cmds;
        this.channel = channel;
        this.cmdType = cmdType;
        this.callback = callBack;
    }

    @Override
    public void run() {
        List results = manager.executePbocCmds(cmds, channel, cmdType);
        // A null result means no callback at all: neither onSuccess nor any other callback method
        // is called.
        if (results != null) {
            MainThreadPoster.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(results);
                }
            });
        }
    }
}
