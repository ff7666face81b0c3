/*
 * Maps numeric device and operation error codes to Chinese user messages. The 1xxx codes are NFC,
 * 2xxx are Bluetooth and 3xxx are business operations, with 4001 a card check. getErrorMessage
 * returns "未定义" for any code not in the map.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public class NfcErrorMessages {
    /**
     * The map is public and mutable, and is filled once by the static block. Because it is a
     * HashMap, insertion order does not matter; 1007, added last, is found like any other.
     */
    public static Map<Integer, String> messages = new HashMap<>();

    static  {
        messages.put(1001, "卡接触不良,已经离开");
        messages.put(1002, "没有贴卡");
        messages.put(1003, "nfc不能处理空指令");
        messages.put(1004, "nfc交互错误");
        messages.put(1006, "指令结果集有误");
        messages.put(1005, "不支持nfc");
        messages.put(1010, "nfc其他错误");

        messages.put(2001, "蓝牙设备忙");
        messages.put(2002, "蓝牙发送指令超时");
        messages.put(2003, "蓝牙BLE搜索不到设备");
        messages.put(2004, "蓝牙BLE没有连接上设备");
        messages.put(2005, "蓝牙BLE不支持");
        messages.put(2010, "蓝牙其他错误");
        messages.put(2006, "蓝牙设备认证失败");

        messages.put(3001, "上次业务操作没有完成");
        messages.put(3002, "读取卡信息错误");
        messages.put(3003, "读取交易记录错误");

        messages.put(4001, "不是广东卡");
        messages.put(1007, "NFC设备没有初始化");
    }

    public static String getErrorMessage(int code) {
        // An explicit containsKey check keeps unknown codes on the fallback text instead of
        // returning null.
        if(messages.containsKey(code)) {
            return messages.get(code);
        }

        return "未定义";
    }
}
