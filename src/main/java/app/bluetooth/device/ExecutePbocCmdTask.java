/*
 * Runnable that sends one PBOC command through the manager's list-based executePbocCmds by
 * wrapping it in a one-element list. It then posts the first returned entry to the callback on the
 * main thread through MainThreadPoster's handler. A null result posts nothing.
 */
package app.bluetooth.device;

import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.CallBack;

import app.sdk.support.thread.MainThreadPoster;

import java.util.ArrayList;
import java.util.List;

public class ExecutePbocCmdTask implements Runnable {
    public final BtDeviceManager manager;
    public final PbocCmd cmd;
    public final ChannelType channel;
    public final CmdType cmdType;
    public final CallBack callback;

    public ExecutePbocCmdTask(BtDeviceManager manager, PbocCmd cmd, ChannelType channel, CmdType cmdType, CallBack callBack) {
        this.manager = manager;
        this.cmd = cmd;
        this.channel = channel;
        this.cmdType = cmdType;
        this.callback = callBack;
    }

    @Override
    public void run() {
        List<PbocCmd> cmds = new ArrayList<>();
        cmds.add(cmd);
        List<PbocCmd> execute = manager.executePbocCmds(cmds, channel, cmdType);
        if (execute != null) {
            // Index 0 is the reply to the only command sent, so its position matches the single
            // input.
            PbocCmd result = execute.get(0);
            // The result is computed on the running thread; only the callback is moved to the main
            // thread.
            MainThreadPoster.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }
}
