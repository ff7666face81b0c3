/*
 * Runnable that sends the manager's protocol reset command over BLE and passes the reply to the
 * callback through postSuccess, but only when the manager's isValidReply accepts it.
 */
package app.bluetooth.device;

import com.privevia.rechargesdk.listener.CallBack;

public class CommandResultTask implements Runnable {
    public final BtDeviceManager manager;
    public final CallBack callback;

    public CommandResultTask(BtDeviceManager manager, CallBack callBack) {
        this.manager = manager;
        this.callback = callBack;
    }

    @Override
    public void run() {
        String response = manager.sendBleCommand(manager.protocol.getResetCommand());
        if (manager.isValidReply(response)) {
            manager.postSuccess(callback, response);
        }
    }
}
