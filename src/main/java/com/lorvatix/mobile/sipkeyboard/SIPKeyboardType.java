/*
 * Lists the three soft keyboard layouts; findKeyAt chooses its hit-test grid by this type. getAll
 * returns a copied array, and fromName throws IllegalArgumentException for a name matching no
 * constant.
 */
package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.textmeasure.annotation.Keep;

/**
 * 软键盘类型
 */
@Keep
public enum SIPKeyboardType {

    /**
     * QWERT(字母)键盘
     */
    QWERT_KEYBOARD,

    /**
     * 数字键盘
     */
    NUMBER_KEYBOARD,

    /**
     * 符号键盘
     */
    SYMBOL_KEYBOARD;

    /**
     * 获得所有支持的软件盘列表
     *
     * @return 软件盘列表
     */
    public static SIPKeyboardType[] getAll() {
        return SIPKeyboardType.values().clone();
    }

    private static SIPKeyboardType fromName(String name) {
        return Enum.valueOf(SIPKeyboardType.class, name);
    }
}
