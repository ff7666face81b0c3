/*
 * Checks key shuffling on the QWERT keyboard by comparing the key codes in order before and after
 * each disorder setting. Twenty rounds repeat the random shuffles, and setting NONE at the end
 * must bring back the original order.
 */
package com.lorvatix.mobile.sipkeyboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Disorder (key shuffling) keeps function keys, and with ONLY_DIGITAL every non-digit, in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardTest {

    private static List<Integer> codes(Keyboard keyboard) {
        List<Integer> codes = new ArrayList<>();
        for (KeyboardKey key : keyboard.keys) {
            codes.add(key.code);
        }
        return codes;
    }

    /**
     * The sorted copy lets two lists compare as multisets of codes, whatever their order.
     */
    private static List<Integer> sorted(List<Integer> codes) {
        List<Integer> copy = new ArrayList<>(codes);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void shuffleMovesOnlyTheKeysItsTypeAllowsAndNoneRestoresTheOrder() {
        Keyboard letters = new Keyboard(SIPKeyboardType.QWERT_KEYBOARD, 1000, 2000, true,
                KeyboardLayout.createFirstKeyboard(1000, 2000), 0, 0, 0, 0);
        List<Integer> original = codes(letters);
        for (int round = 0; round < 20; round++) {
            letters.setDisorderType(DisorderType.ONLY_DIGITAL);
            List<Integer> shuffled = codes(letters);
            // With ONLY_DIGITAL, the first ten codes may change order only among themselves, and
            // positions 10 to 38 must not move, so the keyboard has at least 39 keys.
            assertEquals(sorted(original.subList(0, 10)), sorted(shuffled.subList(0, 10)));
            assertEquals(original.subList(10, 39), shuffled.subList(10, 39));

            letters.setDisorderType(DisorderType.ALL);
            shuffled = codes(letters);
            assertEquals(sorted(original), sorted(shuffled));
            for (int i = 0; i < original.size(); i++) {
                // Negative codes mark the keys that ALL must leave in place.
                if (original.get(i) < 0) {
                    assertEquals(original.get(i), shuffled.get(i));
                }
            }
            // Labels follow the moved codes: the key at index 12 shows the label of its new code.
            assertEquals(KeyboardLayout.getKeyLabel(shuffled.get(12)), letters.keys.get(12).label);
        }
        letters.setDisorderType(DisorderType.NONE);
        assertEquals(original, codes(letters));
    }
}
