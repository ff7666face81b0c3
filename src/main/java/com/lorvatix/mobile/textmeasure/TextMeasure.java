/*
 * Measures text with Paint.getTextBounds and caches single-character results, keyed by character,
 * typeface and integer text size, so repeated sample-glyph queries avoid measuring again. Heights
 * and widths have separate caches, each guarded by its own lock, and each cache owns the Rect that
 * getTextBounds fills, so a shared Rect is written only inside its lock. getStringWidth is not
 * cached and measures the whole string on each call under the stringBounds lock.
 */
package com.lorvatix.mobile.textmeasure;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * 封装了{@link Paint#getTextBounds(String, int, int, Rect)}方法的效率瓶颈，缓存单个字符的测量结果。
 */
public final class TextMeasure {

    /**
     * 大写字母M的采样。
     */
    private final static char[] upperSample = {'M'};

    /**
     * 数字8的采样。
     */
    private final static char[] digitSample = {'8'};

    /**
     * 字符高度缓存。
     */
    private final static SparseArray<Float> heightCache = new SparseArray<Float>();

    private final static Rect heightBounds = new Rect();

    /**
     * 字符宽度缓存。
     */
    private final static SparseArray<Float> widthCache = new SparseArray<Float>();

    private final static Rect widthBounds = new Rect();

    private final static Rect stringBounds = new Rect();

    private TextMeasure() {

    }

    /**
     * 获取字符的高度。
     */
    private static float getCharHeight(char[] characters, Paint paint) {
        // Only characters[0] is measured and only it goes into the key, so callers pass
        // one-element arrays.
        int charCacheKey = getCacheKey(characters[0], paint);

        synchronized (heightCache) {
            Float h = heightCache.get(charCacheKey);
            if (h != null) {
                return h;
            }

            paint.getTextBounds(characters, 0, 1, heightBounds);
            float height = heightBounds.height();
            heightCache.put(charCacheKey, height);
            return height;
        }
    }

    /**
     * 获取字符的宽度。
     */
    private static float getCharWidth(char[] characters, Paint paint) {
        int charCacheKey = getCacheKey(characters[0], paint);

        synchronized (widthCache) {
            Float h = widthCache.get(charCacheKey);
            if (h != null) {
                return h;
            }

            paint.getTextBounds(characters, 0, 1, widthBounds);
            float width = widthBounds.width();
            widthCache.put(charCacheKey, width);
            return width;
        }
    }

    private static int getCacheKey(char character, Paint paint) {
        int textSize = (int) paint.getTextSize();
        Typeface typeface = paint.getTypeface();
        int typeCode = 0;
        // Typefaces are compared by reference; any other typeface, including null, keeps typeCode
        // 0 and shares cache entries with DEFAULT.
        if (typeface == Typeface.DEFAULT) {
            typeCode = 0;
        } else if (typeface == Typeface.DEFAULT_BOLD) {
            typeCode = 4096;
        } else if (typeface == Typeface.MONOSPACE) {
            typeCode = 8192;
        }
        // Example: 'M' is 77, so with DEFAULT_BOLD at text size 40 the key is 77 << 15 + 4096 + 40
        // = 2523136 + 4136 = 2527272; fractional sizes are truncated, so 40.0 and 40.9 share an
        // entry.
        return (character << 15) + typeCode + textSize;
    }

    /**
     * 获取大写字母的高度。
     */
    public static float getUpperHeight(Paint paint) {
        return getCharHeight(upperSample, paint);
    }

    /**
     * 获取大写字母的宽度
     */
    private static float getUpperWidth(Paint paint) {
        return getCharWidth(upperSample, paint);
    }

    /**
     * 获取数字的宽度。
     */
    private static float getDigitWidth(Paint paint) {
        return getCharWidth(digitSample, paint);
    }

    /**
     * 获取字符串的宽度。
     */
    public static float getStringWidth(String s, Paint paint) {
        synchronized (stringBounds) {
            // The lock guards the shared stringBounds Rect, which getTextBounds overwrites, and
            // the width is read before the lock is released.
            paint.getTextBounds(s, 0, s.length(), stringBounds);
            return stringBounds.width();
        }
    }
}
