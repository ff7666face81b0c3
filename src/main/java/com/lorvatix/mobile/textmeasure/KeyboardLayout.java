/*
 * Gives keyboard sizes in pixels, each derived from the activity's screen width through fixed
 * ratios. It also has static helpers that shuffle lists of KeyInfo in place. The shuffles walk the
 * list backward, pick a random partner at or below the current position with SecureRandom, and
 * call swap on the pair. Filters built from a set and a matcher pin keys, because any pair
 * containing a key the filter accepts is skipped.
 */
package com.lorvatix.mobile.textmeasure;

import android.app.Activity;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class KeyboardLayout {

    public static interface Filter<T> {
        boolean matches(T t);
    }

    /**
     * Tests a key against one set element; the set-based filters report a match when any element
     * does.
     */
    public static interface BiFilter<T, S> {
        boolean matches(T t, S s);
    }

    private static final float KEY_WIDTH_RATIO = 0.736f;
    private static final float KEY_HEIGHT_RATIO = 1.2f;
    private static final float KEY_PADDING_RATIO = 0.16f;

    private static final float ROW_GAP_RATIO = 0.2f;
    private static final float KEY_MARGIN_RATIO = 0.008f;
    private static final float FULL_RATIO = 1.0f;

    private static float KEY_TEXT_RATIO = 0.59f;
    private static float SPECIAL_KEY_RATIO = 0.31f;
    private static float SPACE_RATIO = 0.7f;
    private static float ROW_HEIGHT_RATIO = 0.31f;

    private Activity activity;

    /**
     * Truncated toward zero; on a 1080-pixel screen the key width is 794.88, which gives 127.
     */
    public int getKeyPadding ()
    {
        return (int) (KEY_PADDING_RATIO * (getKeyWidth()));
    }

    public static <T extends KeyInfo, S> void shuffleWithSet(List<T> keyInfoList,
                                                             Set<S> keyInfoSet,
                                                             BiFilter<T, S> keyMatcher) {
        // Keys for which this filter returns true never take part in a swap.
        Filter<T> filter = new com.lorvatix.mobile.sipkeyboard.KeyboardLayout.KeyMatcherFilter(keyInfoSet, keyMatcher);
        Random random = new SecureRandom();
        // i is the bound of value of index
        for (int i = keyInfoList.size(); i > 1; i--) {
            // The index may equal i - 1, which pairs a key with itself.
            int index = random.nextInt(i);
            T t = keyInfoList.get(index);
            T t1 = keyInfoList.get(i - 1);
            if (filter.matches(t) || filter.matches(t1)) {
                continue;
            }
            t1.swap(t);
        }
    }
    private static <T extends KeyInfo> void shuffleWithFilter(List<T> keyInfoList, Filter<T> filter) {
        Random random = new SecureRandom();
        // i is the bound of value of index
        for (int i = keyInfoList.size(); i > 1; i--) {
            int index = random.nextInt(i);
            T t = keyInfoList.get(index);
            T t1 = keyInfoList.get(i - 1);
            if (filter.matches(t) || filter.matches(t1)) {
                continue;
            }
            t1.swap(t);
        }
    }


    // Shuffles the first ten keys freely, then the remaining keys with the filter
    public static <T extends KeyInfo, S> void shuffleSetTimes(List<T> keyInfoList,
                                                              Set<S> keyInfoSet,
                                                              BiFilter<T, S> keyMatcher, int times) {
        Random random = new SecureRandom();
        keyInfoList.size();
        // Indices 0 to 9 are shuffled with no filter, so the list needs at least ten entries, or
        // get throws IndexOutOfBoundsException.
        for (int i = 10; i > 1; i--) {
            int index = random.nextInt(i);
            T t1 = keyInfoList.get(i - 1);
            t1.swap(keyInfoList.get(index));
        }
        shuffleFromOffset(keyInfoList, 10, new SetMembershipFilter(keyInfoSet, keyMatcher));
    }
    public static <T extends KeyInfo> void shuffleFromOffset(List<T> keyInfoList, int start, Filter<T> filter) {
        Random random = new SecureRandom();
        // i is the bound of value of index
        for (int i = keyInfoList.size() - start; i > 1; i--) {
            int index = random.nextInt(i);
            T t = keyInfoList.get(index + start);
            T t1 = keyInfoList.get(i - 1 + start);
            if (filter.matches(t) || filter.matches(t1)) {
                continue;
            }
            t1.swap(t);
        }
    }
    /**
     * Shuffles only the first ten keys; like shuffleSetTimes, it needs at least ten entries.
     */
    public static <T extends KeyInfo, S> void shuffleTen(List<T> keyInfoList, int times) {
        Random random = new SecureRandom();
        keyInfoList.size();
        for (int i = 10; i > 1; i--) {
            int index = random.nextInt(i);
            T t1 = keyInfoList.get(i - 1);
            t1.swap(keyInfoList.get(index));
        }
    }

    public KeyboardLayout() {
    }

    public KeyboardLayout(Activity activity) {
        this.activity = activity;
    }

    public float getKeyWidth() {
        return KEY_WIDTH_RATIO * (getScreenWidth());
    }

    public float getKeyHeight() {
        // The height is 1.2 times the width, so getKeyGap comes to 0.2 times the key width, the
        // same ratio getRowGap uses.
        return KEY_HEIGHT_RATIO * (getKeyWidth());
    }

    public float getKeyGap() {
        return getKeyHeight() - getKeyWidth();
    }

    /**
     * This needs activity, which only the Activity constructor sets. Otherwise it throws
     * NullPointerException.
     */
    public float getScreenWidth() {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public float getRowGap() {
        return ROW_GAP_RATIO * (getKeyWidth());
    }

    public float getKeyMargin() {
        return KEY_MARGIN_RATIO * (getScreenWidth());
    }

    public float getKeyRowWidth() {
        // Takes 0.968 of the screen width and divides it by three, giving 348.48 on a 1080-pixel
        // screen.
        return 0.968f * (getScreenWidth()) / 3;
    }

    public float getSpecialKeyGap() {
        return getRowGap();
    }

    public float getSpecialKeyWidth() {
        // Takes 0.912 of the screen width and divides it by ten, giving 98.496 on a 1080-pixel
        // screen.
        return 0.912f * (getScreenWidth()) / 10;
    }

    public float getSpecialKeyMargin() {
        return getKeyMargin();
    }

    public float getSpecialRowWidth() {
        // One and a half special keys plus one margin: 147.744 + 8.64 = 156.384 on a 1080-pixel
        // screen.
        return getSpecialKeyWidth() / 2 * 3 + getSpecialKeyMargin();
    }

    public float getSpaceKeyWidth() {
        // Screen width minus two special rows and 7.5 margins, divided by five: (1080 - 312.768 -
        // 64.8) / 5 = 140.4864.
        return (float) ((getScreenWidth() - (getSpecialRowWidth() * 2) -
                        getSpecialKeyMargin() * 7.5)
                / 5);
    }

}
