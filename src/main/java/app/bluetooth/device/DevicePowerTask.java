/*
 * Reports the manager's balance reading through the given callback on the main thread. It posts
 * 353 when not connected and 359 when readBalance returns -1, which it also does after any caught
 * exception; otherwise a value such as 1200 is posted as "1200".
 */
package app.bluetooth.device;

import com.privevia.rechargesdk.listener.CallBack;

import app.config.ResultCodes;

public class DevicePowerTask implements Runnable {
    private final BtDeviceManager outer;
    private final CallBack callback;

    public DevicePowerTask(BtDeviceManager outer, CallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(!outer.connecting){
            outer.postFailure(callback, 353, ResultCodes.getResultMessage(353), ResultCodes.isSpecialCode(353));
            return;
        }
        long result =outer.readBalance();
        if(result==-1){
            outer.postFailure(callback, 359, ResultCodes.getResultMessage(359), ResultCodes.isSpecialCode(359));
        }else {
            outer.postSuccess(callback,result+"");
        }
    }
}
