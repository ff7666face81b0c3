package app.sdk.apdu;

import com.privevia.cards.BaseUtil;

// 国标ETC用户卡的APDU指令
public class ApduCommandFactory {

    // 选择MF 3F00
    public static String getSelectCommand() {
        return "00A40000023F00";
    }

    // 读0016持卡人基本数据文件
    public static String getCheckCommand() {
        return "00B0960037";
    }

    // 选择ADF 1001
    public static String getInitCommand() {
        return "00A40000021001";
    }

    // 读0015发行基本数据文件
    public static String getReadCommand() {
        return "00B095002B";
    }

    // 读余额(0002电子钱包)
    public static String getQueryCommand() {
        return "805C000204";
    }

    // 读0019复合消费文件
    public static String read0019Command() {
        return "00B201CC2B";
    }

    // 校验PIN
    public static String buildReadCommand(String pinHex) {
        return "00200000" + BaseUtil.intToHexString(pinHex.length() / 2, 2) + pinHex;
    }

    // 圈存初始化:密钥标识01,金额,终端机编号
    public static String buildIndexCommand(byte[] terminalNo, int amount) {
        return "805000020B01" + BaseUtil.intToHexString(amount, 8) + BaseUtil.bytesToHexString(terminalNo);
    }

    // 消费初始化:密钥标识01,金额,终端机编号
    public static String buildRecordCommand(byte[] terminalNo, int amount) {
        return "805001020B01" + BaseUtil.intToHexString(amount, 8) + BaseUtil.bytesToHexString(terminalNo);
    }
}
