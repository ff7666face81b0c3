/*
 * Two static lookups for server and device result codes: a set of codes that get special handling
 * and a map from code to Chinese message. Both are public, mutable and filled in static blocks.
 * getResultMessage returns "未定义" for any code not in the map.
 */
package app.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResultCodes {
    /**
     * The special codes are 1, 51, 61, 73, 76, 77, 300, 301, 352 to 359, 998 and 999. Of these,
     * 998 has no entry in resultMessages, so its message is the fallback.
     */
    public static Set<Integer> specialCodes = new HashSet<>();

    static {
        specialCodes.add(1);
        specialCodes.add(300);
        specialCodes.add(301);
        specialCodes.add(352);
        specialCodes.add(353);
        specialCodes.add(354);
        specialCodes.add(355);
        specialCodes.add(356);
        specialCodes.add(357);
        specialCodes.add(358);
        specialCodes.add(359);
        specialCodes.add(998);
        specialCodes.add(999);
        specialCodes.add(51);
        specialCodes.add(61);
        specialCodes.add(73);
        specialCodes.add(76);
        specialCodes.add(77);
    }
    /**
     * Returns a boxed Boolean. The result is never null, so unboxing it at the call site is fine.
     */
    public static Boolean isSpecialCode(int code) {
        if(specialCodes.contains(code)) {
            return true;
        }
        return false;
    }

    /**
     * Declared after the first static block. Java runs static initializers in textual order, so
     * this map exists before the second block fills it. A block that touched it earlier would see
     * null.
     */
    public static Map<Integer, String> resultMessages = new HashMap<>();

    static  {
        resultMessages.put(0, "成功");
        resultMessages.put(1, "内部错误");
        resultMessages.put(11, "参数不对");
        resultMessages.put(12, "充值金额低于充值下限");
        resultMessages.put(13, "充值金额大于充值上限");
        resultMessages.put(14, "验mac失败");

        resultMessages.put(21, "充值单不存在");
        resultMessages.put(22, "充值单状态不对");
        resultMessages.put(23, "终端证书验证不通过");
        resultMessages.put(24, "签名随机数验证不通过");
        resultMessages.put(25, "无效的会话");
        resultMessages.put(26, "无效的共享主密钥（E1）");
        resultMessages.put(27, "认证失败");
        resultMessages.put(28, "不支持的算法");

        // The parenthesized note is part of the message text shown for code 30.
        resultMessages.put(30, "卡无效(联合电子要求改为：系统繁忙，请稍后再试)");
        resultMessages.put(31, "卡编码错误");
        resultMessages.put(32, "无卡注销");
        resultMessages.put(33, "有卡注销");
        resultMessages.put(34, "黑名单卡");
        resultMessages.put(35, "挂失卡");
        resultMessages.put(36, "测试卡");
        resultMessages.put(37, "地标卡");
        resultMessages.put(38, "记账卡");
        resultMessages.put(39, "卡区域不对");
        resultMessages.put(41, "卡未绑定空充账户，或账户不存在");
        resultMessages.put(42, "账户资金不足");
        resultMessages.put(43, "账户状态异常");
        resultMessages.put(44, "账户发生变动");
        resultMessages.put(45, "需要设置分账");
        resultMessages.put(46, "分账金额小于圈存金额");

        resultMessages.put(70, "已锁卡");
        resultMessages.put(71, "卡校验失败");
        resultMessages.put(72, "金额格式不对");
        resultMessages.put(83, "卡号与登记的卡号不一致");
        resultMessages.put(84, "消费单圈存状态不对");
        resultMessages.put(85, "未发行该设备");
        resultMessages.put(86, "该用户未绑定此设备");
        resultMessages.put(87, "该用户未绑定此卡");

        // Codes 51, 61, 73, 76 and 77 are also in specialCodes; 74 is not.
        resultMessages.put(51, "表示存在半条记录，需要补全半条记录");
        resultMessages.put(61, "表示存在写卡失败单据，需要重新进行写卡流程");
        resultMessages.put(73, "存在没有进行写卡的单据");
        resultMessages.put(74, "存在其他机构未完成的订单");
        resultMessages.put(76, "指令响应信息无法解析");
        resultMessages.put(77, "指令响应信息有误");

        resultMessages.put(78, "卡余额格式不对");
        resultMessages.put(81, "消费单不存在");
        resultMessages.put(82, "消费单交易状态不对");
        resultMessages.put(300, "网络超时");
        resultMessages.put(301, "服务器异常");
        resultMessages.put(302, "卡号不一致");

        resultMessages.put(350, "不支持NFC");
        resultMessages.put(351, "不支持蓝牙BLE");
        resultMessages.put(352, "设备未开启");
        resultMessages.put(353, "设备未连接(或断开连接)");
        resultMessages.put(354, "设备没接触卡(NFC)");
        resultMessages.put(355, "设备超时");
        resultMessages.put(356, "正在操作，请稍后");
        resultMessages.put(357, "发送数据错误(参数错误、长度错误、命令错误、无效命令)");
        resultMessages.put(358, "接收数据错误(分包、长度、执行失败) ");
        resultMessages.put(359, "蓝牙设备错误(BCC、CRC、FIFO、奇偶错误、位冲突、无应答错误) ");
        resultMessages.put(360, "设备验证错误(auth、验证错误) ");
        resultMessages.put(361, "蓝牙分包最大长度未设定");
        resultMessages.put(362, "充值金额格式不对");

        resultMessages.put(400, "你的卡片在使用APP前已经被锁，请联系客服！");
        resultMessages.put(401, "卡片识别码校验失败，请不要继续操作！\n继续操作将被锁卡！");

        // Code 999 maps to the same text as the fallback, so callers cannot tell it apart from an
        // unknown code by its message.
        resultMessages.put(999, "未定义");
    }

    public static String getResultMessage(int code) {
        if(resultMessages.containsKey(code)) {
            return resultMessages.get(code);
        }

        return "未定义";
    }
}
