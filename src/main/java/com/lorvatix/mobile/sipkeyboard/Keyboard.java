/*
 * Builds one keyboard's keys from a KeyboardLayout's parallel arrays and holds the colours
 * BaseKeyboardView draws with. Each index of keyCodes becomes one KeyboardKey, so the other layout
 * arrays must be at least as long. The starting codes are kept aside so setDisorderType can
 * restore them before handing the keys to KeyboardLayout.shuffleWithSet.
 */
package com.lorvatix.mobile.sipkeyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一种键盘（字母、符号或数字）的按键与配色，按KeyboardLayout的数据建出按键，可按乱序类型打乱按键内容。
 */
public class Keyboard {
    private static final float KEY_GAP_RATIO = 0.01f;

    public final SIPKeyboardType keyboardType;
    public int width;
    public int height;
    public final List<KeyboardKey> keys = new ArrayList<>();
    public boolean shuffleEnabled;
    public int keyTextColor;
    public int normalKeyColor;
    public int normalKeyPressedColor;
    public int functionKeyColor;
    public int functionKeyPressedColor;
    public int functionKeyTextColor;
    /**
     * 未打乱时各按键的键码，用于恢复顺序。
     */
    private final int[] originalCodes;

    public Keyboard(SIPKeyboardType keyboardType, int screenWidth, int screenHeight, boolean randomized,
                           KeyboardLayout layout, int keyTextColor, int keyBackgroundColor,
                           int specialKeyBackgroundColor, int functionKeyColor) {
        this.keyboardType = keyboardType;
        this.shuffleEnabled = randomized;
        this.keyTextColor = keyTextColor;
        this.normalKeyColor = keyBackgroundColor;
        // A pressed normal key takes the special background and a pressed function key takes the
        // normal background, so the two colours trade places on press; the last argument sets the
        // function-key text colour.
        this.normalKeyPressedColor = specialKeyBackgroundColor;
        this.functionKeyColor = specialKeyBackgroundColor;
        this.functionKeyPressedColor = keyBackgroundColor;
        this.functionKeyTextColor = functionKeyColor;
        // The gap is 1% of the screen width, truncated: 1080 px gives 10 px, and widths under 100
        // px give 0.
        int gap = (int) (screenWidth * KEY_GAP_RATIO);
        float bottom = 0;
        // Cloned, so the restore in setDisorderType does not depend on the layout's array staying
        // unchanged.
        originalCodes = layout.keyCodes.clone();
        for (int i = 0; i < layout.keyCodes.length; i++) {
            int code = layout.keyCodes[i];
            // A key counts as a function key only when its flag equals FLAG_FUNCTION; any other
            // value draws it as a normal key.
            keys.add(new KeyboardKey(code, KeyboardLayout.getKeyLabel(code), layout.keyXs[i], layout.keyYs[i],
                    layout.keyWidths[i], layout.keyHeights[i], gap,
                    layout.keyFlagsA[i] == KeyboardLayoutData.FLAG_FUNCTION));
            // Tracks the lowest key edge; the height is that value truncated, so keys ending at
            // 486.4 px give 486.
            bottom = Math.max(bottom, layout.keyYs[i] + layout.keyHeights[i]);
        }
        // Width is the full screen width regardless of how far the keys reach.
        width = screenWidth;
        height = (int) bottom;
    }

    /**
     * Linear search returning the first key holding the code, or null; after shuffling this is the
     * key that currently holds it, not its starting slot.
     */
    public KeyboardKey findKeyByCode(int code) {
        for (KeyboardKey key : keys) {
            if (key.code == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * 先恢复原顺序，再按类型打乱：ONLY_DIGITAL只打乱数字键，ALL打乱所有字符键；功能键不动。
     */
    public void setDisorderType(DisorderType disorderType) {
        for (int i = 0; i < keys.size(); i++) {
            KeyboardKey key = keys.get(i);
            // Restoring by index resets every label from getKeyLabel, so a space text from
            // setDefaultText is replaced; set it again after changing the order.
            key.code = originalCodes[i];
            key.label = KeyboardLayout.getKeyLabel(key.code);
        }
        if (disorderType == null || disorderType == DisorderType.NONE) {
            return;
        }
        // The set holds codes, not positions. Negative codes are always fixed; ONLY_DIGITAL also
        // fixes every non-digit, so on the letter keyboard only the ten digit keys change places.
        // Any other type fixes only negative codes.
        Set<Integer> fixed = new HashSet<>();
        for (KeyboardKey key : keys) {
            boolean digit = key.code >= '0' && key.code <= '9';
            if (key.code < 0 || (disorderType == DisorderType.ONLY_DIGITAL && !digit)) {
                fixed.add(key.code);
            }
        }
        // The filter pairs a key with a fixed code by comparing key.code with it.
        com.lorvatix.mobile.textmeasure.KeyboardLayout.shuffleWithSet(keys, fixed,
                new com.lorvatix.mobile.textmeasure.KeyboardLayout.BiFilter<KeyboardKey, Integer>() {
                    @Override
                    public boolean matches(KeyboardKey key, Integer code) {
                        return key.code == code;
                    }
                });
    }

    /**
     * 空格键（32）上显示的文字。
     */
    public void setDefaultText(String text) {
        // Does nothing when no key has code 32.
        KeyboardKey space = findKeyByCode(32);
        if (space != null) {
            space.label = text;
        }
    }

    /**
     * Colour setters only store values; the view shows them after its next invalidate.
     */
    public void setNormalKeyBackgroundColor(int color, int clickedColor) {
        normalKeyColor = color;
        normalKeyPressedColor = clickedColor;
    }

    public void setFunctionKeyBackgroundColor(int color, int clickedColor) {
        functionKeyColor = color;
        functionKeyPressedColor = clickedColor;
    }
}
