/*
 * Unit tests for the byte-level codecs between the SDK and the box: the APDU batch encoding and
 * its parsing, the two command builders, short-frame splitting and reassembly, and the mapping of
 * issue exceptions to callback codes. Commands are built with cmd(), which turns hex into a
 * PbocCmd carrying whether its reply is returned and whether the batch continues after it. Batch
 * tests trace the bytes by hand: list tag, BER length, then per command a flag, a BER length and
 * the APDU. Reply parsing matches entries to commands by sequence number, so commands that return
 * nothing get a null reply.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privevia.btlib.listener.BtServiceCallBackListener;
import com.privevia.cards.BaseUtil;
import com.privevia.rechargesdk.cmd.PbocCmd;
import com.privevia.rechargesdk.entity.ChannelType;
import com.privevia.rechargesdk.entity.CmdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ble.protocol.GdProtocol;
import app.bluetooth.device.ErrorMapper;
import app.command.AlternateCommandBuilder;
import app.command.StandardCommandBuilder;
import app.error.ReaderException;
import app.error.ResponseException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApduCodecTest {

    /**
     * back marks a command whose reply is returned; continueRun is the second flag carried in the
     * command's flag byte.
     */
    private static PbocCmd cmd(String hex, boolean back, boolean continueRun) {
        return new PbocCmd(BaseUtil.hexStringToBytes(hex), back, continueRun);
    }

    @Test
    public void batchEncodingMatchesTheTradeRecordCommandOfTheBox() {
        // BtDeviceManager sends this AC-channel batch by hand: AC 01 09 | 80 07 01 05 00B232C400
        List<PbocCmd> cmds = Collections.singletonList(cmd("00B232C400", true, false));
        // One command gives 80, list length 07 (flag 1 + length 1 + APDU 5), flag 01 for back,
        // length 05 and the APDU.
        assertEquals("8007010500b232c400", BaseUtil.bytesToHexString(ApduCodec.serialize(cmds)));
        // The AC channel prefixes the 9-byte batch with ac, 01 and the length 09.
        assertEquals("ac01098007010500b232c400", new AlternateCommandBuilder().buildChannelCommand(cmds, ChannelType.AC, CmdType.PLAIN));
        // ICC channel: tag A3, cipher flag, 2-byte length; the standard builder uses tag 10 / 11
        assertTrue(new AlternateCommandBuilder().buildApduCommand(CmdType.CIPHER, "0084000004").startsWith("a3010005"));
        assertTrue(new StandardCommandBuilder().buildApduCommand(CmdType.CIPHER, "0084000004").startsWith("110005"));
    }

    @Test
    public void longCommandsUseMultiByteBerLengthsAndFlagsRoundTrip() {
        // A 200-byte APDU needs a BER length above 127, which forces the long form.
        byte[] apdu = new byte[200];
        apdu[0] = 0x04;
        byte[] batch = ApduCodec.encodeCommands(Arrays.asList(cmd("0084000004", false, true), new PbocCmd(apdu, true, false)));
        // 0x80, BER length of the list (0x81 xx), then per command flag, BER length, APDU
        assertEquals((byte) 0x81, batch[1]);
        // unwrap drops the BER length and returns the 210 list bytes.
        byte[] list = ApduCodec.unwrap(Arrays.copyOfRange(batch, 1, batch.length));
        assertEquals(1 + 1 + 5 + 1 + 2 + 200, list.length);
        assertFalse(ApduCodec.isBackFlag(list[0]));
        assertTrue(ApduCodec.isContinueFlag(list[0]));
        // The first entry takes 7 bytes (flag, length, 5-byte APDU), so the second starts at
        // offset 7.
        byte[] second = Arrays.copyOfRange(list, 7, list.length);
        assertTrue(ApduCodec.isBackFlag(second[0]));
        assertFalse(ApduCodec.isContinueFlag(second[0]));
        byte[] len = Arrays.copyOfRange(second, 1, second.length);
        // The length 200 is written as 81 C8, so readCmdLength gives 200 and readDataLength the 2
        // bytes it uses.
        assertEquals(200, ApduCodec.readCmdLength(len));
        assertEquals(2, ApduCodec.readDataLength(len));
        // a reply wrapped for the box is exactly one byte (its position) longer than the wrapped data
        byte[] wrapped = ApduCodec.wrapBytes(apdu);
        assertEquals(wrapped.length + 1, ApduCodec.wrapReply(null, 2, wrapped).length);
    }

    @Test
    public void repliesAreMatchedToCommandsBySequence() {
        // Of the four commands, only the second and fourth have back set, so only they expect
        // replies.
        List<PbocCmd> cmds = Arrays.asList(cmd("00A40000023F00", false, false), cmd("00B0960037", true, false),
                cmd("00A40000021001", false, false), cmd("805C000204", true, false));
        // reply entries [seq][status][len(2)][reply] for the commands that return data (2 and 4)
        byte[] body = BaseUtil.hexStringToBytes("02000003aa9000" + "0400000600002710" + "9000");
        List<PbocCmd> parsed = ApduCodec.parseCommands(body, cmds);
        assertEquals(4, parsed.size());
        // The first command returns nothing and the body has no entry for sequence 1, so its reply
        // stays null.
        assertNull(parsed.get(0).getReply());
        // Entry 02, status 00, length 0003 gives aa9000 as the second command's reply.
        assertEquals("aa9000", BaseUtil.bytesToHexString(parsed.get(1).getReply()));
        assertEquals("000027109000", BaseUtil.bytesToHexString(parsed.get(3).getReply()));
        // the standard box wraps the same entries in its 0x92 reply: header (4) + count (1) are skipped
        String standard = "a40000" + "00" + "920000" + String.format("%02x", 1 + body.length) + "02" + BaseUtil.bytesToHexString(body);
        List<PbocCmd> viaTag = new StandardCommandBuilder().parseResponse(standard, cmds);
        assertEquals("000027109000", BaseUtil.bytesToHexString(viaTag.get(3).getReply()));
    }

    @Test
    public void shortFramesCarryRemainingCountAndChecksumAndReassemble() {
        GdProtocol sender = new GdProtocol() {
            @Override
            public int getFrameSize() {
                return 14;
            }
        };
        byte[] data = new byte[30];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        List<byte[]> frames = sender.splitFrames(data);
        // 30 bytes at 14 bytes per frame gives three frames.
        assertEquals(3, frames.size());
        byte[] first = frames.get(0);
        assertEquals(0x33, first[0]);
        // The first frame sets the high bit and carries 2 in the low bits, the number of frames
        // still to come.
        assertEquals((byte) (0x80 | 2), first[2]);
        assertEquals(14, first[3]);
        byte xor = 0;
        // The last byte of a frame is the XOR of every byte between the leading 0x33 and it.
        for (int i = 1; i < first.length - 1; i++) {
            xor ^= first[i];
        }
        assertEquals(xor, first[first.length - 1]);
        // The third frame is the last, so its remaining-count byte is 0.
        assertEquals(0, frames.get(2)[2]);

        final byte[][] received = new byte[1][];
        GdProtocol receiver = new GdProtocol();
        // Only onRecvAllDataSuccess is recorded, which receives the reassembled payload once all
        // frames are in.
        receiver.init(new BtServiceCallBackListener() {
            public void onWriteCharacteristic(byte[] d) {}
            public void onWriteCharacteristics(List<byte[]> d) {}
            public void onWriteCharacteristicss(List<List<byte[]>> d) {}
            public void onRecvDataSuccess(byte[] d) {}
            public void onRecvAllDataSuccess(byte[] d) { received[0] = d; }
        });
        // Frames are fed in sending order; the receiver joins them back into the original 30
        // bytes.
        for (byte[] frame : frames) {
            receiver.recvProtoProcess(frame);
        }
        assertArrayEquals(data, received[0]);
    }

    @Test
    public void issueErrorsAreMappedToCallbackCodes() {
        ErrorMapper mapper = new ErrorMapper();
        // A ReaderException maps to 302 and keeps its message; a ResponseException maps to 303, a
        // socket timeout to 505 and any other exception to 100.
        assertEquals("302", mapper.toModel(new ReaderException("500", "服务器响应失败")).getErrorCode());
        assertEquals("服务器响应失败", mapper.toModel(new ReaderException("500", "服务器响应失败")).getMessage());
        assertEquals("303", mapper.toModel(new ResponseException("358", "指令执行失败")).getErrorCode());
        assertEquals("505", mapper.toModel(new SocketTimeoutException()).getErrorCode());
        assertEquals("100", mapper.toModel(new IllegalStateException("x")).getErrorCode());
    }
}
