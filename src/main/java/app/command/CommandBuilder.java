/*
 * Common API for the protocol variants. Each method here throws instead of returning, so callers
 * must hold a subclass that overrides the method they call. AlternateCommandBuilder and
 * StandardCommandBuilder override all thirteen.
 */
package app.command;

import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;

import java.util.List;

public class CommandBuilder {
    /**************************************/
    /* 生成APDU命令
    /**************************************/
    public String getResetCommand(){
        // `throw null` raises a NullPointerException at runtime. The same holds for every other
        // method of this class.
        throw null;
    }

    public String getInitCommand(){
        throw null;
    }

    public String getReadCommand(){
        throw null;
    }

    public String getCheckCommand(){
        throw null;
    }

    public String getQueryCommand(){
        throw null;
    }

    public String buildIndexCommand(int index) {
        throw null;
    }

    public String buildDataCommand(byte[] data) {
        throw null;
    }

    public String buildApduCommand(CmdType mode, String command) {
        throw null;
    }

    public String buildChannelCommand(List<PbocCmd> commands, ChannelType channelType, CmdType cmdType) {
        throw null;
    }

    public String getPaddingMarker() {
        throw null;
    };

    public List<PbocCmd> parseResponse(String commands, List<PbocCmd> cmds){
        throw null;
    }

    public String decodeText(String hex) {
        throw null;
    }

    public long parseBalance(String hex) {
        throw null;
    }
}
