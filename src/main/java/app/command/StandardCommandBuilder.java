/*
 * Builds hex command strings for a second reader protocol and parses its replies, overriding every
 * method of CommandBuilder. Most commands go through ApduCodec's encode, buildCommand or wrapTag
 * helpers rather than literal hex. Replies carrying text or a balance are decrypted with
 * ApduCodec.decrypt before being parsed. A decryption failure gives null in decodeText but an
 * IllegalStateException in parseBalance.
 */
package app.command;

import app.crypto.ApduCodec;
import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;

import java.util.List;

public class StandardCommandBuilder extends CommandBuilder {
    /**************************************/
    /* 生成APDU命令
    /**************************************/

    @Override
    public String getResetCommand(){
        // buildCommand is used here where the alternate protocol uses buildPacket; data commands
        // use it too, with 0x02.
        return ApduCodec.buildCommand(0x01, null);
    }

    @Override
    public String getInitCommand(){
        // Each single-byte opcode (C0 to C3) is passed through ApduCodec.encode rather than sent
        // as literal hex.
        return ApduCodec.encode(BaseUtil.hexStringToBytes("C2"));
    }

    @Override
    public String getReadCommand() {
        return ApduCodec.encode(BaseUtil.hexStringToBytes("C0"));
    }

    @Override
    public String getCheckCommand(){
        return ApduCodec.encode(BaseUtil.hexStringToBytes("C3"));
    }

    @Override
    public String getQueryCommand() {
        return ApduCodec.encode(BaseUtil.hexStringToBytes("C1"));
    }

    public String buildIndexCommand(int index) {
        byte[] cmd = ApduCodec.wrapByteTag((byte)0xCC, new byte[] {(byte) index});
        return BaseUtil.bytesToHexString(cmd);
    }

    public String buildDataCommand(byte[] data) {
        return ApduCodec.buildCommand(0x02, data);
    }

    public String buildApduCommand(CmdType mode, String command) {
        // Cipher mode uses tag 0x11 and every other mode uses 0x10, so a null mode also gives
        // 0x10.
        int tag = mode == CmdType.CIPHER ? 0x11 : 0x10;
        byte[] cmd = BaseUtil.hexStringToBytes(command);
        return ApduCodec.wrapTag(tag, cmd);
    }

    public String buildChannelCommand(List<PbocCmd> commands, ChannelType channelType, CmdType cmdType) {
        // channelType and cmdType are ignored; every channel command uses tag 0x10 around the
        // encoded command list.
        return ApduCodec.wrapTag(0x10, ApduCodec.encodeCommands(commands));
    }

    public String getPaddingMarker() {
        return BaseUtil.bytesToHexString(new byte[] {(byte)0x80});
    }

    /**************************************/
    /* 解析PBOC命令的时候可能需要解密数据
    /**************************************/
    public String decodeText(String hex) {
        String bin = "";
        // A failed decryption gives null.
        try {
            bin = ApduCodec.decrypt(BaseUtil.hexStringToBytes(hex));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        // The decrypted hex goes through hexToBin, is decoded with the default charset, and has
        // its leading and trailing whitespace trimmed.
        String text = new String(BaseUtil.hexToBin(bin)).trim();
        return text;
    }

    public List<PbocCmd> parseResponse(String commands, List<PbocCmd> cmds){
        String result = "";
        try {
            byte[] apdu = BaseUtil.hexStringToBytes(commands);
            String value = ApduCodec.extract(apdu, 0x92);
            // Skips the first 10 hex characters (5 bytes) of the 0x92 field. A missing or shorter
            // value throws, and the error is passed on to the caller.
            result = value.substring(8 + 2, value.length());
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }

        // By this point result is the 0x92 field without its first 5 bytes.
        byte[] response = BaseUtil.hexStringToBytes(result);
        return ApduCodec.parseCommands(response, cmds);
    }

    public long parseBalance(String hex) {
        String bin = "";
        // On a decryption failure the error is passed on to the caller.
        try {
            bin = ApduCodec.decrypt(BaseUtil.hexStringToBytes(hex));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        // There is no -1 fallback here, unlike the alternate protocol; a bad value surfaces as
        // whatever hexToTen throws.
        long balance = BaseUtil.hexToTen(bin);
        return balance;
    }
}
