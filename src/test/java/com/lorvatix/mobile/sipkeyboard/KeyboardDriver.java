/*
 * Drives a secure keyboard from tests. open clicks a password box, idles the main looper and picks
 * the keyboard out of the activity's window manager views, then measures it so taps can be placed
 * by position. tap splits the keyboard into equal columns and four rows, then sends a down and an
 * up at the centre of a cell, and typeDigits maps each digit to its cell. decrypt lets tests
 * compare an encrypted value with the plain text that was typed.
 */
package com.lorvatix.mobile.sipkeyboard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test helper: opens a password box's secure keyboard as a user does and touches its keys.
 */
public final class KeyboardDriver {
    private final Activity activity;
    private final MainKeyboardView keyboard;

    private KeyboardDriver(Activity activity, MainKeyboardView keyboard) {
        this.activity = activity;
        this.keyboard = keyboard;
    }

    /** Clicks the box and finds the keyboard window it opened (the newest one shown). */
    public static KeyboardDriver open(Activity activity, View box) {
        box.performClick();
        // Idling runs the click's posted work so the keyboard window has been added before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        MainKeyboardView keyboard = null;
        for (View view : windows.getViews()) {
            MainKeyboardView found = find(view);
            // Later windows overwrite earlier matches, so the last keyboard with at least one
            // listener wins, and keyboards with no listeners are skipped.
            if (found != null && !found.listeners.isEmpty()) {
                keyboard = found;
            }
        }
        if (keyboard == null) {
            fail("no keyboard window");
        }
        // The width is fixed to the screen width and the height left unspecified, so the keyboard
        // chooses its own height, which tap then divides into rows.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(width(activity), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new KeyboardDriver(activity, keyboard);
    }

    private static int width(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private static MainKeyboardView find(View view) {
        if (view instanceof MainKeyboardView) return (MainKeyboardView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MainKeyboardView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public int height() {
        return keyboard.getMeasuredHeight();
    }

    public void touch(int action, float x, float y) {
        // Down time and event time are both 0 and metaState is 0; only the action and position
        // vary.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the cell at (column, row) of a keyboard divided into columns x 4 rows. */
    public void tap(float column, int row, int columns) {
        // Aims at the cell centre. With width 1080 and 3 columns, column 1 gives x = 1.5 * 1080 /
        // 3 = 540; row 2 of a 600-pixel-high keyboard gives y = 2.5 * 600 / 4 = 375.
        float x = (column + 0.5f) * width(activity) / columns;
        float y = (row + 0.5f) * height() / 4;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Types on the number keyboard (1-9 in three rows, 0 under 8). */
    public void typeDigits(String digits) {
        for (char c : digits.toCharArray()) {
            // '1' to '9' become 0 to 8 and '0' becomes 10. So '5' gives 4, which is column 1 row
            // 1, and '0' lands at column 1 row 3.
            int index = c == '0' ? 10 : c - '1';
            tap(index % 3, index / 3, 3);
        }
    }

    /** The backend's side of the cipher: AES/CBC with the SHA-256 of the random it issued. */
    public static String decrypt(String encrypted, String random) throws Exception {
        // The key is the first 16 bytes of the SHA-256 of the random's UTF-8 bytes, which makes
        // this AES-128. The IV is a fixed 16-character ASCII string, and the input is Base64.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(random.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec("PLACEHOLDER_IV16".getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }
}
