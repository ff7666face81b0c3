/*
 * Builds hex command strings for one reader protocol and parses the reader's hex replies,
 * overriding every method of CommandBuilder. The reset, index and data commands, and the channel
 * commands for ICC, SE and AC, are assembled as byte arrays through ApduCodec. BaseUtil then turns
 * each one into hex. The other fixed commands are literal hex strings. Replies are cut at fixed
 * hex offsets before being decoded or handed to ApduCodec.
 */
package app.command;

import app.crypto.ApduCodec;
import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;

import java.util.List;

public class AlternateCommandBuilder extends CommandBuilder {
    /**************************************/
    /* 生成APDU命令
    /**************************************/
    @Override
    public String getResetCommand(){
        return ApduCodec.buildPacket(0x01, null);
    }

    @Override
    public String getInitCommand(){
        return "A501C2";
    }

    @Override
    public String getReadCommand() {
        return "A501C0";
    }

    @Override
    public String getCheckCommand(){
        return "A501C3";
    }

    @Override
    public String getQueryCommand() {
        return "A501C1";
    }

    public String buildIndexCommand(int index) {
        // The int is cast to a byte, so only its low 8 bits survive; for example, index 300 is
        // sent as 0x2C.
        byte[] cmd = ApduCodec.wrapByteTag((byte)0xCC, new byte[] {(byte) index});
        return BaseUtil.bytesToHexString(cmd);
    }

    public String buildDataCommand(byte[] data) {
        return ApduCodec.buildPacket(0x02, data);
    }

    public String buildApduCommand(CmdType mode, String command) {
        // tag 0xA3, cipher flag, then the length-prefixed command
        int method = mode == CmdType.CIPHER ? 0x01 : 0x00;
        byte[] cmdBytes = BaseUtil.hexStringToBytes(command);
        byte[] buffer = new byte[4 + cmdBytes.length];
        buffer[0] = (byte)0xA3;
        buffer[1] = (byte)method;
        byte[] length = ApduCodec.withLength(cmdBytes, 2);
        System.arraycopy(length, 0, buffer, 2, length.length);
        return BaseUtil.bytesToHexString(buffer);
    }

    public String buildChannelCommand(List<PbocCmd> commands, ChannelType channelType, CmdType cmdType) {
        // The commands are serialized once to hex, and each branch converts that hex back to bytes
        // before wrapping it.
        String resultHex = BaseUtil.bytesToHexString(ApduCodec.serialize(commands));
        byte[] cmd = null;
        // ICC uses tag 0xA3 and SE uses 0xA4, each with a cipher flag from cmdType and a 2-byte
        // length width. AC uses tag 0xAC, a fixed flag of 0x01 and a 1-byte width.
        if(channelType == ChannelType.ICC) {
            byte[] commandBytes = BaseUtil.hexStringToBytes(resultHex);
            cmd = ApduCodec.wrapByteTag((byte)0xA3, ApduCodec.concat(new byte[] {(byte)(cmdType == CmdType.CIPHER ? 0x01 : 0x00)}, ApduCodec.withLength(commandBytes, 2)));
        }
        else if(channelType == ChannelType.SE){
            byte[] commandBytes = BaseUtil.hexStringToBytes(resultHex);
            cmd = ApduCodec.wrapByteTag((byte)0xA4, ApduCodec.concat(new byte[] {(byte)(cmdType == CmdType.CIPHER ? 0x01 : 0x00)}, ApduCodec.withLength(commandBytes, 2)));

        }
        else if(channelType == ChannelType.AC){
            byte[] commandBytes = BaseUtil.hexStringToBytes(resultHex);
            cmd = ApduCodec.wrapByteTag((byte)0xAC, ApduCodec.concat(new byte[] {(byte)0x01}, ApduCodec.withLength(commandBytes, 1)));
        }

        // Any other channel type, including null, leaves cmd null, and that null is passed to
        // bytesToHexString.
        return BaseUtil.bytesToHexString(cmd);
    }

    @Override
    public String getPaddingMarker() {
        return "A2";
    }

    /**************************************/
    /* 解析PBOC命令的时候可能需要解密数据
    /**************************************/
    public String decodeText(String hex) {
        // At least 40 hex characters are needed. Characters 8 to 39, which are 16 bytes after a
        // 4-byte prefix, are decoded with the platform default charset. Null or shorter input
        // gives null.
        if(hex!=null && hex.length() >= 40) {
            String text = new String(BaseUtil.hexStringToBytes(hex.substring(8, 40)));
            return text;
        }
        return null;
    }
    public List<PbocCmd> parseResponse(String commands, List<PbocCmd> cmds){
        // The first 10 hex characters (5 bytes) are dropped. Null or shorter input throws here and
        // is not caught.
        commands = commands.substring(10);
        byte[] response = BaseUtil.hexStringToBytes(commands);
        return ApduCodec.parseCommands(response, cmds);
    }

    public long parseBalance(String hex) {
        try {
            hex = hex != null ? hex.toLowerCase() : hex;
            // A reply counts as valid only when hex characters 2 and 3 are "00". The value from
            // character 8 to the end is then parsed by hexToTen. For example, "a100000000000064"
            // passes the check and parses "00000064". Any other status, null input or exception
            // gives -1.
            if(hex != null && hex.substring(2, 4).equals("00")) {
                long balance = BaseUtil.hexToTen(hex.substring(8, hex.length()));
                return balance;
            }
        }
        catch (Exception ex) {
        }

        return -1l;
    }
}
