/*
 * Asks the connected device for its version with the protocol's query command and posts it as
 * text. The reply format depends on which builder the manager holds, and the two builder checks
 * are separate ifs, so a builder of neither type gets nothing posted.
 */
package app.bluetooth.device;

import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.listener.CallBack;

import app.command.AlternateCommandBuilder;
import app.command.StandardCommandBuilder;
import app.config.ResultCodes;

public class DeviceVersionTask implements Runnable {
    private final BtDeviceManager outer;
    private final CallBack callback;

    public DeviceVersionTask(BtDeviceManager outer, CallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(!outer.connecting){
            outer.postFailure(callback, 353, ResultCodes.getResultMessage(353), ResultCodes.isSpecialCode(353));
            return;
        }

        //获取版本号
        String result = outer.sendBleCommand(outer.protocol.getQueryCommand());
        // A failed send has already been reported by sendBleCommand.
        if(!outer.isValidReply(result)){
            return;
        }
        int version=0;
        if(outer.protocol instanceof AlternateCommandBuilder){
            // Needs status 00 in chars 2-3 and more than the 10-char header.
            if (result!=null && ( result.length() > 4 && result.substring(2, 4).equals("00") && result.length()>10)  ){
                // The digits after char 10 are parsed as decimal; non-digit text gets 359. For
                // example, 49 becomes 1 and 48 stays 48.
                int versionNumber;
                try {
                    versionNumber= Integer.valueOf(result.substring(10,result.length()));
                } catch (NumberFormatException e) {
                    outer.postFailure(callback, 359, ResultCodes.getResultMessage(359), ResultCodes.isSpecialCode(359));
                    return;
                }
                if(versionNumber>48){
                    version=versionNumber-48;
                }else{
                    version=versionNumber;
                }
                outer.postSuccess(callback,String.valueOf(version));
            }else {
                outer.postFailure(callback, 359, ResultCodes.getResultMessage(359), ResultCodes.isSpecialCode(359));
            }
        }
        // For StandardCommandBuilder it posts chars 8-11 as text, or 359.
        if(outer.protocol instanceof StandardCommandBuilder){
            // Needs status 00 and at least 12 chars, so that chars 8-11 exist.
            if(result != null && (result.length() > 4 && "00".equals(result.substring(2,4)))  && result.length() >= 12){
                String versionHex=result.substring(8,12);
                // The four hex chars become two bytes, which are turned into text with the
                // platform default charset.
                String versionText=new String(BaseUtil.hexToBin(versionHex));
                outer.postSuccess(callback, versionText);
            }else{
                outer.postFailure(callback, 359, ResultCodes.getResultMessage(359), ResultCodes.isSpecialCode(359));
            }
        }

    }
}
