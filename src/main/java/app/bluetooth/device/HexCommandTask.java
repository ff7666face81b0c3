/*
 * Runnable that turns a hex string into bytes and wraps them in a data command built by the
 * manager's protocol. It sends the command over BLE and posts the reply to the callback only when
 * the manager's isValidReply accepts it.
 */
package app.bluetooth.device;

import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.listener.CallBack;

public class HexCommandTask implements Runnable {
    public final BtDeviceManager manager;
    public final String hexData;
    public final CallBack callback;

    public HexCommandTask(BtDeviceManager manager, String hexData, CallBack callBack) {
        this.manager = manager;
        this.hexData = hexData;
        this.callback = callBack;
    }

    @Override
    public void run() {
        // The hex string must decode with BaseUtil.hexStringToBytes before a command can be built.
        String response = manager.sendBleCommand(manager.protocol.buildDataCommand(BaseUtil.hexStringToBytes(hexData)));
        if (manager.isValidReply(response)) {
            manager.postSuccess(callback, response);
        }
    }
}
