/*
 * Runs on its own thread, started from closeDevice or disConnectDevice. It shares the manager's
 * busy flag with sendBleCommand, and a send already in progress makes it post 353 to the manager's
 * current callback instead.
 */
package app.bluetooth.device;

import com.privevia.log.LogUtil;

import app.crypto.ApduCodec;
import app.config.ResultCodes;

// Writes the protocol's check command to the device without waiting for a reply
public class CloseDeviceTask implements Runnable {
    private final BtDeviceManager outer;

    public CloseDeviceTask(BtDeviceManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        String cmd = outer.protocol.getCheckCommand();
        if (outer.bleService != null) {
            if (outer.isBusy()){
                outer.postFailure(outer.callBack,353, ResultCodes.getResultMessage(353), ResultCodes.isSpecialCode(353));
                return;
            }
        }
        LogUtil.i("BtDeviceManager","发送过去的指令:" + cmd);
        // busy is toggled even when no service is bound and nothing is written.
        outer.busy =true;
        if (outer.bleService != null)
            outer.bleService.writeBytesNoResponse(ApduCodec.hexToBytes(cmd));
        outer.busy =false;
    }
}
