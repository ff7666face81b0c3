/*
 * Enum of the three key-shuffling modes; getAll hands out a fresh copy of the constants, and
 * fromName throws IllegalArgumentException for an unknown name.
 */
package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.textmeasure.annotation.Keep;

/**
 * 键盘乱序类型
 */
@Keep
public enum DisorderType {

    /**
     * 无乱序
     */
    NONE,

    /**
     * 仅数字乱序
     */
    ONLY_DIGITAL,

    /**
     * 所有按键乱序
     */
    ALL;

    private static DisorderType fromName(String name) {
        return Enum.valueOf(DisorderType.class, name);
    }

    public static DisorderType[] getAll() {
        return DisorderType.values().clone();
    }
}
