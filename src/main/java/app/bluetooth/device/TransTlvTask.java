package app.bluetooth.device;

import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;
import com.privevia.rechargesdk.listener.CallBack;

//TLV message related processing
public class TransTlvTask implements Runnable {
    private final BtDeviceManager outer;
    private final String tlv;
    private final ChannelType channel;
    private final CmdType cmdType;
    private final CallBack<String> callback;

    public TransTlvTask(BtDeviceManager outer, String tlv, ChannelType channel, CmdType cmdType, CallBack<String> callback) {
        this.outer = outer;
        this.tlv = tlv;
        this.channel = channel;
        this.cmdType = cmdType;
        this.callback = callback;
    }

    /**
     * Parses and sends the TLV-framed box command on the calling thread.
     */
    @Override
    public void run() {
        String result =  outer.processBoxCommand(tlv,channel, cmdType);
        // A null result, from an unparseable command or a batch the box didn't answer, has had
        // its failure posted to callback already.
        if(result!=null){
            outer.postSuccess(callback,result);
        }
    }
}
